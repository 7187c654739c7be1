/*
 * Callbacks through which a DVR service reports back to its client, one method per query or
 * command. Most methods take an int result first, followed by the value that was read for queries.
 * A few, such as a configuration update or a camera connecting, carry no result at all.
 */
package com.brinorix.dvrmanager;

public interface DvrServiceListener {

    void onGetHeartBeat(int aResult,int aHeartBeat);

    void onGetCardStatus(int aResult, int aStatus);

    /**
     * The card size arrives as raw bytes rather than a number, so the receiver must decode it
     * itself.
     */
    void onGetCardSize(int aResult, byte[] aCardSize);

    void onOnFormatCard(int aResult);

    void onGetRecStatus(int aResult, int aStatus);

    void onSetRecStatus(int aResult);

    void onSetAutoRec(int aResult);

    void onGetAutoRec(int aResult, int aAutoRec);

    void onSetRecResolution(int aResult);

    void onGetRecResolution(int aResult, int aRecvalue);

    void onTakePicture(int aResult);

    void onSetShootPic(int aResult);

    void onSetRecVoice(int aResult);

    void onGetRecVoice(int aResult, int aRecvalue);

    void onSetSmallVideo(int aResult);

    void onSetAlertVideo(int aResult);

    void onCfgUpdate();
    
    void onReset(int aResult);

    void onSetCfgRecordTime(int aResult);
    
    void onGetUpdateState(int aResult, int aUpdateSt);

    void onGetCfgRecordTime(int aResult, int aState);

    void onSetPowerOff(int aResult);

    void onSetUdiskMode(int aResult);

    void onGetDvrTime(int aResult, byte[] aTime);

    void onSetDvrTime(int aResult);

    void onSetDvrGps(int aResult);

    void onCameraConnect();

    void onGetDvrVersion(int aResult, int aLeft, int aMid1, int aMid2, int aRight, int aProductType);
    
    void onNormalDiskSt(int aStatus);
    
    /**
     * Reports a file operation's progress: its type, the items handled so far, the total, and
     * whether it has finished.
     */
    void onFileUtilSt(int aType, int aCurrent, int aTotal, boolean aDone);

    void onDvrState(int aStatus,String aMediaPath);

    void onFileStateChange(int aState);

}
