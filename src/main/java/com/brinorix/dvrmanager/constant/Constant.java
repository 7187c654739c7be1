/*
 * Shared numeric codes for the DVR: the default preview size, recording-state bytes, file-change
 * and file-operation codes, and the selectors and values used with the camera's UVC extension unit
 * controls. Byte constants fit one-byte command fields. Values from different groups overlap, so a
 * code only has meaning alongside its group.
 */
package com.brinorix.dvrmanager.constant;

public class Constant {
    /**
     * The default preview is 1280 by 720, a 16:9 frame.
     */
    public static final int DEFAULT_PREVIEW_WIDTH = 1280;
    public static final int DEFAULT_PREVIEW_HEIGHT = 720;


    // REC STATUS DEF
    public static final byte UVC_XU_REC_STOP = 0;
    public static final byte UVC_XU_REC_START = 1;
    public static final byte UVC_XU_REC_LOCK = 2;
    public static final byte UVC_XU_REC_UNLOCK = 3;

    /**
     * Change codes come in threes per kind, ordered lock, unlock, then the general change: videos
     * 1, 2, 3; photos 4, 5, 6; button videos 7, 8, 9; button photos 10, 11, 12.
     */
    public static final int VIDEOS_CHANGE = 3;
    public static final int LOCK_VIDEO_CHANGE = 1;
    public static final int UN_LOCK_VIDEO_CHANGE = 2;
    public static final int BUTTON_VIDEOS_CHANGE = 9;
    public static final int LOCK_BUTTON_VIDEO_CHANGE = 7;
    public static final int UN_LOCK_BUTTON_VIDEO_CHANGE = 8;

    public static final int PHOTOS_CHANGE = 6;
    public static final int LOCK_PHOTOS_CHANGE = 4;
    public static final int UN_LOCK_PHOTOS_CHANGE = 5;
    public static final int BUTTON_PHOTOS_CHANGE = 12;
    public static final int LOCK_BUTTON_PHOTOS_CHANGE = 10;
    public static final int UN_LOCK_BUTTON_PHOTOS_CHANGE = 11;

    /**
     * Operation codes run from 1 to 14 and reuse values of the change codes above. For example,
     * DO_LOCK_VIDEOS and LOCK_VIDEO_CHANGE are both 1, so the two sets must not be mixed.
     */
    public static final int DO_LOCK_VIDEOS = 1;
    public static final int DO_UN_LOCK_VIDEOS = 2;
    public static final int DO_LOCK_PHOTOS = 3;
    public static final int DO_UN_LOCK_PHOTOS = 4;
    public static final int DO_DEL_FILES = 5;
    public static final int DO_UP_LOAD_FILES = 6;
    public static final int DO_DEL_UNLOCK_VIDEOS = 7;
    public static final int DO_DEL_UNLOCK_PHOTOS = 8;
    public static final int DO_LOCK_BUTTON_VIDEOS = 9;
    public static final int DO_UN_LOCK_BUTTON_VIDEOS = 10;
    public static final int DO_LOCK_BUTTON_PHOTOS = 11;
    public static final int DO_UN_LOCK_BUTTON_PHOTOS = 12;
    public static final int DO_DEL_UNLOCK_BUTTON_VIDEOS = 13;
    public static final int DO_DEL_UNLOCK_BUTTON_PHOTOS = 14;


    // UVC extension unit control selectors
    public static final byte UVC_UNIT_ID = 6;
    public static final byte UVC_XU_AUTO_REC_CONTROL = 1;
    public static final byte UVC_XU_RECORDTIME_CONTROL = 2;
    public static final byte UVC_XU_SYNC_GPS_INFO_CONTROL = 3;
    public static final byte UVC_XU_SYNC_RTC_TIME_CONTROL = 4;
    public static final byte UVC_XU_SWITCH_POWER_OFF = 5;
    public static final byte UVC_XU_SWITCH_MSDC_MODE = 6;
    public static final byte UVC_XU_MMC_CONTROL = 7;
    public static final byte UVC_XU_FIRMWARE_CONTROL = 8;
    public static final byte UVC_XU_REC_STATUS_CONTROL = 9;
    public static final byte UVC_XU_AUDIO_CONTROL = 10;
    public static final byte UVC_XU_RECORDRES_CONTROL = 13;
    /**
     * Picture control is 12, which is below record resolution 13 even though it is listed after
     * it; selector values must stay unique.
     */
    public static final byte UVC_XU_PICTURE_CONTROL = 12;

    public static final byte UVC_XU_FACTORY_RESET_CONTROL = 17;
    public static final byte UVC_XU_WATCH_DOG_CONTROL = 18;
    public static final byte UVC_XU_SD_CARD_SIZE_CONTROL = 19;
    public static final byte UVC_XU_SMALL_VIDEO_CONTROL = 20;
    public static final byte UVC_XU_SHOOT_RECORD_CONTROL = 21;
    public static final byte UVC_XU_ALERT_VIDEO_CONTROL = 22;
    public static final byte UVC_XU_UPDATE_FW_STATE_CONTROL = 23;
    public static final byte UVC_XU_POWER_RESET_CONTROL = 24;
    public static final byte UVC_XU_UPDATE_FW_PROGRESS_CONTROL = 25;
    public static final byte UVC_XU_UPDATE_FW_RESULT_CONTROL = 26;

    public static final byte UVC_XU_MMC_ST_OK = 0;
    public static final byte UVC_XU_MMC_ST_NON_SDCARD = 1;
    public static final byte UVC_XU_MMC_ST_SDCARD_FULL = 2;
    public static final byte UVC_XU_MMC_ST_SDCARD_ERROR = 3;

    public static final byte UVC_XU_MMC_FORMAT = 1;

    /**
     * Mute is 1 and unmute is 0, and likewise auto-record on is 0 and off is 1, so these values
     * cannot be read as plain true/false flags.
     */
    public static final byte UVC_XU_AUDIO_MUTE = 1;
    public static final byte UVC_XU_AUDIO_UNMUTE = 0;

    public static final byte AUTO_REC_ON = 0;
    public static final byte AUTO_REC_OFF = 1;

    public final static byte UVC_XU_RECORDRES_1080P = 0;
    public final static byte UVC_XU_RECORDRES_720P = 1;

    /**
     * The 5-minute setting is 4, not 5, so these values are ordinal codes rather than minute
     * counts.
     */
    public final static byte RECORDTIME_1MIN = 1;
    public final static byte RECORDTIME_2MIN = 2;
    public final static byte RECORDTIME_3MIN = 3;
    public final static byte RECORDTIME_5MIN = 4;

    /**
     * GET_CUR and SET_CUR are the standard UVC request codes. 0x81 is 129, which is beyond byte
     * range, so the cast stores it as -127 while the bit pattern sent stays 0x81.
     */
    public static final byte GET_CUR = (byte) 0x81;
    public static final byte SET_CUR = (byte) 0x01;

    public static final int CMD_DATA_LEN = 16;
    public static final int TIME_LEN = 6;

    public static final byte SN_NUM_H = 1;
    public static final byte SN_NUM_L = 2;

    /**
     * 14 and 15 fall in the gap that the selectors above leave between 13 and 17.
     */
    public static final byte EU1_SET_MMP_CMD16 = 14;
    public static final byte EU1_GET_MMP_CMD16_RESULT = 15;

    public static final int U_DISK_MODE = 2;

    /**
     * Zero means neither connected nor disconnected.
     */
    public static final int DEVICE_DISCONNECT = -1;
    public static final int DEVICE_CONNECT = 1;

    public static final int UPLOAD_VIDEO_ALERT=1;
}
