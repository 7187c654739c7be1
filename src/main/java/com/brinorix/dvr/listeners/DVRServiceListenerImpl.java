/*
 * Receives callbacks from the DVR service and forwards the ones the UI needs to the app's main
 * handler as Messages tagged with GlobalConfig codes; the others are only logged. The result code
 * usually travels in arg1, a second integer in arg2, and strings, arrays or bundles in obj or
 * data, so each handler case must read exactly the fields set here. Because this class only posts
 * messages, all real work runs on the handler's thread, whatever thread delivers the callback.
 */
package com.brinorix.dvr.listeners;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.brinorix.dvr.data.GlobalConfig;
import com.brinorix.dvr.main.DvrApp;
import com.brinorix.dvrmanager.DvrServiceListener;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class DVRServiceListenerImpl implements DvrServiceListener {

    private static final String TAG = "DVRServiceListenerImpl";

    @Override
    public void onCameraConnect() {
        Log.d(TAG, "onCameraConnect");
    }

    @Override
    public void onCfgUpdate() {
        Log.d(TAG, "onCfgUpdate");
        // This message carries no data, so the handler has to fetch the new configuration itself.
        DvrApp.getInstance().getMainHandler().sendEmptyMessage(GlobalConfig.CFG_UPDATE_MSG);
    }

    /**
     * 自动录像
     */
    @Override
    public void onSetAutoRec(int ret) {
        Log.d(TAG, "onSetAutoRec , ret = " + ret);
    }

    @Override
    public void onGetAutoRec(int ret, int autoRecord) {
        Log.d(TAG, "onGetAutoRec , ret = " + ret + " , autoRecord = " + autoRecord);
        // Message.obtain takes a message from the shared pool, and sendMessage hands it to the
        // queue, so msg must not be changed after sending.
        Message msg = Message.obtain();
        msg.what = GlobalConfig.GET_AUTO_REC;
        msg.arg1 = ret;
        // The auto-record value goes in arg2, and the result code in arg1.
        msg.arg2 = autoRecord;
        DvrApp.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * 拍照
     */
    @Override
    public void onTakePicture(int ret) {
        Log.d(TAG, "onTakePicture , ret = " + ret);
        Message msg = Message.obtain();
        msg.what = GlobalConfig.TAKE_PICTURE_MSG;
        // Only the result code is forwarded; no file path goes with this message.
        msg.arg1 = ret;
        DvrApp.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * 录像时长
     */
    @Override
    public void onSetCfgRecordTime(int ret) {
        // Set results like this one are only logged, and the UI sees just the matching get reply.
        Log.d(TAG, "onSetCfgRecordTime , ret = " + ret);
    }

    @Override
    public void onGetCfgRecordTime(int ret, int cmd_data) {
        Log.d(TAG, "onGetCfgRecordTime , ret = " + ret + " , cmd_data = " + cmd_data);
        Message msg = Message.obtain();
        msg.what = GlobalConfig.GET_CFG_RECORD_TIME_MSG;
        msg.arg1 = ret;
        // cmd_data is passed on unchanged; this class does not interpret it.
        msg.arg2 = cmd_data;
        DvrApp.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * 配置录像分辨率
     */
    @Override
    public void onSetRecResolution(int ret) {
        Log.d(TAG, "onSetRecResolution , ret = " + ret);
    }

    @Override
    public void onGetRecResolution(int ret, int cmd_data) {
        Log.d(TAG, "onGetRecResolution , ret = " + ret + " , cmd_data = " + cmd_data);
        Message msg = Message.obtain();
        msg.what = GlobalConfig.GET_REC_RESOLUTION_MSG;
        msg.arg1 = ret;
        // The resolution value is forwarded raw in arg2, the same way as the record time.
        msg.arg2 = cmd_data;
        DvrApp.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * 配置录像声音
     */
    @Override
    public void onSetRecVoice(int ret) {
        Log.d(TAG, "onSetRecVoice , ret = " + ret);
    }

    @Override
    public void onGetRecVoice(int ret, int cmd_data) {
        Log.d(TAG, "onGetRecVoice , ret = " + ret + " , cmd_data = " + cmd_data);
        Message msg = Message.obtain();
        msg.what = GlobalConfig.GET_REC_VOICE_MSG;
        msg.arg1 = ret;
        // The voice setting is forwarded raw in arg2, and ret in arg1.
        msg.arg2 = cmd_data;
        DvrApp.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * 录像状态
     */
    @Override
    public void onSetRecStatus(int ret) {
        Log.d(TAG, "onSetRecStatus , ret = " + ret);
    }

    /**
     * 获取行车记录仪录像状态
     */
    @Override
    public void onGetRecStatus(int ret, int cmd_data) {
        //  ret:for Android Activity  send msg to Activity
        //  cmd_data:if byte[] is legal byte legal return 
        //  0:disabled d:recording
        Log.d(TAG, "onGetRecStatus , ret = " + ret + " , cmd_data = " + cmd_data);
        Message msg = Message.obtain();
        msg.what = GlobalConfig.GET_REC_STATUS_MSG;
        msg.arg1 = ret;
        // The recording status code is forwarded unchanged in arg2 for the handler to interpret.
        msg.arg2 = cmd_data;
        DvrApp.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * 获取行车记录仪版本号
     */
    @Override
    public void onGetDvrVersion(int ret, int cmd_data0, int cmd_data1, int cmd_data2,
            int cmd_data3, int cmd_data4) {
        //  ret=0x10 then cmd-data0~3 is char ,c0~c3 is DVR Version 
        Log.d(TAG, "onGetDvrVersion , ret = " + ret + " , cmd_data0 = " + cmd_data0
                + " , cmd_data1 = " + cmd_data1 + " , cmd_data2 = " + cmd_data2 + " , cmd_data3 = "
                + cmd_data3 + " , cmd_data4 = " + cmd_data4);
        // version stays null unless ret is 0x10, so for any other result the handler receives obj
        // as null and must check it before use.
        String version = null;
        if (ret == 0x10) {
            // Only the first four values form the string, and cmd_data4 is only logged. Each cast
            // keeps the low 8 bits of its int.
            byte[] versions = new byte[] {
                    (byte)cmd_data0, (byte)cmd_data1, (byte)cmd_data2, (byte)cmd_data3
            };
            try {
                // UTF-8 is a charset every Java platform must support, so this catch is not
                // expected to run.
                version = new String(versions, "UTF-8");
                Log.d(TAG, " , version = " + version);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        Message msg = Message.obtain();
        msg.what = GlobalConfig.GET_DVR_VERSION_MSG;
        // arg1 is not set, so the handler cannot see ret for this message, only the string or
        // null.
        msg.obj = version;
        DvrApp.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * 格式化存储卡
     */
    @Override
    public void onOnFormatCard(int ret) {
        Log.d(TAG, "onOnFormatCard , ret = " + ret);
        Message msg = Message.obtain();
        // The format result is sent as FORMAT_CARD_MSG, while onNormalDiskSt uses
        // ON_FORMAT_CARD_MSG; the handler must keep the two apart.
        msg.what = GlobalConfig.FORMAT_CARD_MSG;
        msg.arg1 = ret;
        DvrApp.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * 获取卡的状态
     */
    @Override
    public void onGetCardStatus(int ret, int cmd_data) {
        //  ret:for Android Activity  send msg to Activity
        //  cmd_data:if byte[] is legal byte legal return 
        Log.d(TAG, "onGetCardStatus , ret = " + ret + " , cmd_data = " + cmd_data);
        Message msg = Message.obtain();
        msg.what = GlobalConfig.GET_CARD_STATUS_MSG;
        msg.arg1 = ret;
        // The card status in arg2 is passed through as received.
        msg.arg2 = cmd_data;
        DvrApp.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * The callbacks from here to onGetUpdateState only log their values, apart from onGetCardSize,
     * so their results never reach the UI.
     */
    @Override
    public void onSetUdiskMode(int ret) {
        Log.d(TAG, "onSetUdiskMode , ret = " + ret);
    }

    @Override
    public void onSetPowerOff(int ret) {
        Log.d(TAG, "onSetPowerOff , ret = " + ret);
    }

    @Override
    public void onSetDvrTime(int ret) {
        Log.d(TAG, "onSetDvrTime , ret = " + ret);
    }

    @Override
    public void onGetDvrTime(int ret, byte[] time) {
        // Arrays.toString prints "null" for a null array, so this log line is fine with a missing
        // time.
        Log.d(TAG, "onGetDvrTime , ret = " + ret + " , time = " + Arrays.toString(time));
    }

    @Override
    public void onSetDvrGps(int ret) {
        Log.d(TAG, "onSetDvrGps , ret = " + ret);
    }

    @Override
    public void onReset(int ret) {
        Log.d(TAG, "onReset , ret = " + ret);
    }

    @Override
    public void onGetHeartBeat(int ret, int heartBeat) {
        Log.d(TAG, "onGetHeartBeat , ret = " + ret + " , heartBeat = " + heartBeat);
    }

    @Override
    public void onGetCardSize(int ret, byte[] data) {
        Log.d(TAG, "onGetCardSize , ret = " + ret + " , data = " + Arrays.toString(data));
        Message msg = Message.obtain();
        msg.what = GlobalConfig.GET_CARD_SIZE_MSG;
        msg.arg1 = ret;
        // The byte array goes into obj as the same reference, not a copy, so the handler sees
        // whatever the caller put in that array.
        msg.obj = data;
        DvrApp.getInstance().getMainHandler().sendMessage(msg);
    }

    @Override
    public void onSetSmallVideo(int ret) {
        Log.d(TAG, "onSetSmallVideo , ret = " + ret);
    }

    @Override
    public void onSetShootPic(int ret) {
        Log.d(TAG, "onSetShootPic , ret = " + ret);
    }

    @Override
    public void onSetAlertVideo(int ret) {
        Log.d(TAG, "onSetAlertVideo , ret = " + ret);
    }

    @Override
    public void onGetUpdateState(int ret, int st) {
        Log.d(TAG, "onGetUpdateState , ret = " + ret + " , st = " + st);
    }

    /**
     * 设备状态
     */
    @Override
    public void onDvrState(int state, String mediaPath) {
        Log.d(TAG, "onDvrState , state = " + state + " , mediaPath = " + mediaPath);
        
        //  for Android Activity  send msg to Activity
        //  1:PHOTOBACKTYPE:take photo is ok or save new photo
        //  2:DELETESUCCESSFULLTYPE:delete file is ok
        //  3:ISREC:now is recording 
        //  4:DELETEFAILEDTYPE:delete file is faild
        //  5:DELETESUCCESSFULLTYPE:delete file is faild
        //  6:TAKEPHOTOFALSETYPE:take photo is faild
        //  7:RECSTATETYPE:curr the state is recording
        //  8:RECSTATETYPE:curr the state is recording
        //  9:UPLODEFUALTYPE:bigfile Upload is faild
        Message msg = Message.obtain();
        msg.what = GlobalConfig.DVR_STATE_MSG;
        // The state code goes through unchanged in arg1, and mediaPath in obj may be whatever the
        // service sent, including null.
        msg.arg1 = state;
        msg.obj = mediaPath;
        DvrApp.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * 卡状态
     */
    @Override
    public void onFileStateChange(int type) {
        Log.d(TAG, "onFileStateChange , type = " + type);
        //  for Activity msg return from Global State
        //  0:FORMATTINGTYPE:Fromat now is ing
        //  1:FORMATTINGSUCETYPE:From ok
        //  2:FORMATTINGFALSETYPE:From failed
        //  3:STORAGECARDTYPE:GetCurr Stoage is card
        //  4:UPLOADINGTYPE:The file is picture
        //  5:UPLOADINGSUCETYPE :upload is ok
        //  6:UPLOADINGFALSETYPE:upload file failed
        //  7:STORAGEFLASHTYPE:currstorage is flash
        Message msg = Message.obtain();
        msg.what = GlobalConfig.FILE_STATE_CHANGE_MSG;
        // Only the type code is forwarded, in arg1; no path or count goes with it.
        msg.arg1 = type;
        DvrApp.getInstance().getMainHandler().sendMessage(msg);
    }

    //*****************************************************************
    // 
    //  type :operation style
    //      never 0
    //      copy flash	    1
    //      copy storage	2
    //      delete	        3
    //      download        4
    // 
    //      folder flash	    5
    //      folder storage	    6
    // 
    //*****************************************************************

    @Override
    public void onFileUtilSt(int type, int i, int total, boolean done) {
        Log.d(TAG, "onFileUtilSt , type = " + type + " , i = " + i + " , total = " + total
                + " , done = " + done);
        // Four values do not fit in arg1 and arg2, so they travel in a Bundle. The handler must
        // read them with these same keys.
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("i", i);
        bundle.putInt("total", total);
        bundle.putBoolean("done", done);

        Message msg = Message.obtain();
        msg.what = GlobalConfig.FILE_UTIL_ST_MSG;
        msg.setData(bundle);
        DvrApp.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * 设备状态
     */
    @Override
    public void onNormalDiskSt(int state) {
        Log.d(TAG, "onNormalDiskSt , state = " + state);
        Message msg = Message.obtain();
        // The disk state is sent under ON_FORMAT_CARD_MSG, so the handler for that code receives
        // this state in arg1.
        msg.what = GlobalConfig.ON_FORMAT_CARD_MSG;
        msg.arg1 = state;
        DvrApp.getInstance().getMainHandler().sendMessage(msg);
    }

}
