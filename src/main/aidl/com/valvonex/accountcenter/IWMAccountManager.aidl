package com.valvonex.accountcenter;

import com.valvonex.accountcenter.IOpenInfoCallback;

// The head unit's account service. getOpenID, getVehicleID and getThirdAccountInfo answer through
// the IOpenInfoCallbacks registered with registerOpenInfoCallback.
interface IWMAccountManager {
    String getUserId();
    String getNickName();
    void getOpenID(String appKey);
    void getVehicleID(String appKey);
    void getThirdAccountInfo(String appKey, String type);
    String getAccountMode();
    void ghostAccountLogin(String phoneId, String hUSN, String rearCamVIN);
    void registerOpenInfoCallback(IOpenInfoCallback cb);
    void unregisterOpenInfoCallback(IOpenInfoCallback cb);
}
