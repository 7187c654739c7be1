/*
 * Shared constants: mode numbers, package and process identifiers, preference and extra keys,
 * broadcast action names, and numbered system power states.
 */
package com.brinorix.mainmanager.Utils;

public class ServerConstants {

    /**
     * Mode values are contiguous from 0 to 3 and distinct, so each one identifies a mode on its
     * own.
     */
    public static final int ENR_MODE = 0;
    public static final int WAKE_MODE = 1;
    public static final int PHONE_MODE = 2;
    public static final int RECORDE_MODE = 3;
    public static final String PHONESERVICE_PACKAGENAME = "com.brinorix.btservice";
    public static final String PHONE_PACKAGENAME = "com.android.bluetooth";
    /**
     * Despite its name, this holds an executable path rather than a package name.
     */
    public static final String MEDIA_PACKAGENAME = "/system/bin/mediaserver";
    public static final String NAVI_PACKAGENAME = "com.autonavi.amapauto";
    public static final String RADIO_PACKAGENAME = "com.brinorix.radioservice";
    public static final String KEY_TTSTYPE = "ttstype";
    public static final String KEY_MEDIATYPE = "mediatype";
    public static final String KEY_NAVITYPE = "navitype";
    public static final String KEY_TOUCHTYPE = "touchtype";
    public static final String KEY_PHONETYPE = "phonetype";
    public static final String KEY_SPEAKOUTTYPE = "speakouttype";
    public static final String SOURCE_REAL_CHANGE_ACTION =  "com.yf.action.sourcerealchange";
    public static final String Operation_Flag = "OperationType";
    public static final String SAVED_AUDIO_PRE = "saved_audio";
    public static final String POWER_STATE_ACTION = "com.brinorix.action.powerstate";
    public static final String POWER_STATE_FLAG = "PowerState";
    /**
     * System states are numbered from 1, so 0 matches none of them.
     */
    public static final int SYSTEM_STANDBY = 1;
    public static final int SYSTEM_SYSTEMON = 2;
    public static final int SYSTEM_SLEEP = 3;
    public static final int SYSTEM_VOLSTBY = 4;//access accstby 低功耗
    public static final int SYSTEM_TEST = 5;//hold on home and back 烧录测试 iot
    public static final int SYSTEM_OTA = 6;//hold on home and vol+
    public static final int SYSTEM_REMOTE = 7;//SWRC workingmode
    public static final int SYSTEM_REPEAT = 8;//长按返回键

}
