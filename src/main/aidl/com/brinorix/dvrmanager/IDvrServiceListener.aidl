package com.brinorix.dvrmanager;

import com.brinorix.dvrmanager.bean.DVRVideo;

interface IDvrServiceListener {
    void onCameraConnect();
    void onCfgUpdate();
    void onSetAutoRec(int ret);
    void onGetAutoRec(int ret, int autoRecord);
    void onTakePicture(int ret);
    void onSetCfgRecordTime(int ret);
    void onGetCfgRecordTime(int ret, int cmd_data);
    void onSetRecResolution(int ret);
    void onGetRecResolution(int ret, int cmd_data);
    void onSetRecVoice(int ret);
    void onGetRecVoice(int ret, int cmd_data);
    void onSetRecStatus(int ret);
    void onGetRecStatus(int ret, int cmd_data);
    void onGetDvrVersion(int ret, int cmd_data0, int cmd_data1, int cmd_data2, int cmd_data3, int cmd_data4);
    void onOnFormatCard(int ret);
    void onGetCardStatus(int ret, int cmd_data);
    void onSetUdiskMode(int ret);
    void onSetPowerOff(int ret);
    void onSetDvrTime(int ret);
    void onGetDvrTime(int ret, in byte[] time);
    void onSetDvrGps(int ret);
    void onReset(int ret);
    void onGetHeartBeat(int ret, int heartBeat);
    void onGetCardSize(int ret, in byte[] data);
    void onSetSmallVideo(int ret);
    void onSetShootPic(int ret);
    void onSetAlertVideo(int ret);
    void onGetUpdateState(int ret, int st);
    void onDvrState(int state, String mediaPath);
    void onFileScan(int type);
    void onFileUtilSt(int type, int i, int total, boolean done);
    void onNormalDiskSt(int state);
    void onPlayStateChange(int playState);
    void onTrackChange(in DVRVideo video);
    void onPositionChange(int position);
}
