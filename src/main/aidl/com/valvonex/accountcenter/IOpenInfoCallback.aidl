package com.valvonex.accountcenter;

// Answers of the account service to getOpenID, getVehicleID and getThirdAccountInfo.
oneway interface IOpenInfoCallback {
    void onOpenId(String openId);
    void onVehicleId(String vehicleId);
    void onAccountInfo(String type, String value);
}
