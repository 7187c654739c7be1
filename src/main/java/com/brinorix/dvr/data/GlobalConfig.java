/*
 * Holds the shared "what" codes that DVRServiceListenerImpl stamps on the messages it sends to the
 * app's main handler. It also keeps two mutable static settings that any code can read and that
 * are changed through setters which log each change.
 */
package com.brinorix.dvr.data;

import com.brinorix.dvr.util.BLog;

public class GlobalConfig {

    /**
     * Every code here must stay distinct, because a handler tells messages apart only by
     * Message.what; the values run from 110 to 129 and from 300 to 301.
     */
    public static final int TAKE_PICTURE_MSG = 110;
    public static final int GET_REC_STATUS_MSG = 111;
    public static final int GET_DVR_VERSION_MSG = 112;
    public static final int GET_CARD_STATUS_MSG = 113;
    public static final int GET_CARD_SIZE_MSG = 114;
    public static final int DVR_STATE_MSG = 115;
    public static final int GET_AUTO_REC = 116;
    public static final int FILE_STATE_CHANGE_MSG = 117;
    public static final int FILE_UTIL_ST_MSG = 118;
    public static final int CFG_UPDATE_MSG = 119;
    public static final int GET_CFG_RECORD_TIME_MSG = 120;
    public static final int GET_REC_RESOLUTION_MSG = 121;
    public static final int GET_REC_VOICE_MSG = 122;
    public static final int FORMAT_CARD_MSG = 123;
    public static final int ON_FORMAT_CARD_MSG = 124;
    public static final int SERVICE_START_MSG = 125;
    
    public static final int ACTION_DISMISS_MSG  = 126;
    public static final int ACTION_REFRESH_TYPE_MSG  = 127;
    public static final int ACTION_CLEARING_MSG  = 128;
    public static final int ACTION_HOME_KEY_MSG  = 129;
    
    public static final int INIT_DVR_MSG  = 300;
    public static final int DISCONNECT_MSG = 301;
    

    /**
     * These are plain public statics, not volatile and not locked. Assigning them directly,
     * instead of through the setters, skips the log line.
     */
    public static int DVR_STATUS = 1;  // DVR状态  1:为默认状态,0配置状态
    public static int DVR_VIDEOPHOTOMODE = 1;  // 0:拍照1:短片  
    
    public static void setDvrStatus(int status){
        log("setDvrStatus:"+status);
        DVR_STATUS = status;
    }
    
    public static void setDvrVideoPhotoMode(int mode){
        log("setDvrVideoPhotoMode:"+mode);
        DVR_VIDEOPHOTOMODE = mode;
    }
    
    private static void log(String content){
        BLog.i("GlobalConfig-->"+content);
    }  
}
