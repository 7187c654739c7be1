/*
 * Process-wide access point to an external account service reached over AIDL. A single instance
 * keeps the application context and binds lazily. Every query first checks the connection and,
 * when it is absent, starts a bind and reports failure, so early calls return null or a default
 * while the binding completes asynchronously. The ServiceConnection fills mAccountManager and
 * builds the info callback on connect, and clears the manager on disconnect so the next query
 * rebinds.
 */
package com.brinorix.dvr.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.valvonex.accountcenter.IOpenInfoCallback;
import com.valvonex.accountcenter.IWMAccountManager;
import com.valvonex.accountcenter.WMAccountGeneral;

public class WmAccountHelper {
    private final String TAG = getClass().getSimpleName();

    /**
     * Holds the application context only, so it does not keep an Activity alive.
     */
    private static WmAccountHelper INSTANCE;
    private IWMAccountManager mAccountManager;
    private Context mContext = null;
    private IOpenInfoCallback openInfoCallback = null;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface wraps the raw binder so that later calls go through the
            // IWMAccountManager proxy.
            mAccountManager = IWMAccountManager.Stub.asInterface(service);
            onRegisterCallback();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected: ");
            onUnregisterCallback();
            // Nulling the reference is what makes judgeAccountManager start a new bind on the next
            // call.
            mAccountManager = null;
        }
    };

    /**
     * init runs judgeAccountManager, so constructing the singleton already starts the first bind.
     */
    private WmAccountHelper(Context context) {
        mContext = context.getApplicationContext();
        init();
    }

    public static WmAccountHelper getInstance(Context context) {
        if (INSTANCE == null)
            INSTANCE = new WmAccountHelper(context.getApplicationContext());
        return INSTANCE;
    }

    private void init() {
        judgeAccountManager();
    }

    /**
     * Returns null both when the service is not yet connected and when the remote call throws
     * RemoteException.
     */
    public String getUserId() {
        String userId = null;
        if (judgeAccountManager()) {
            try {
                userId = mAccountManager.getUserId();
            } catch (RemoteException e) {
                Log.e(TAG, "getUserId: RemoteException", e);
            }
        }
        return userId;
    }

    public String getNickName() {
        String nickName = null;
        if (judgeAccountManager()) {
            try {
                nickName = mAccountManager.getNickName();
            } catch (RemoteException e) {
                Log.e(TAG, "getNickName: RemoteException", e);
            }
        }
        return nickName;
    }

    /**
     * Returns nothing; any answer from the service is not returned to the caller, and nothing is
     * sent if the service is not connected yet.
     */
    public void getOpenID(String appkey) {
        if (judgeAccountManager()) {
            try {
                Log.d(TAG, "mAccountManager getOpenID: " + appkey);
                mAccountManager.getOpenID(appkey);
            } catch (RemoteException e) {
                Log.e(TAG, "getOpenID: RemoteException", e);
            }
        }
    }

    public void getVehicleID(String appKey) {
        if (judgeAccountManager()) {
            try {
                Log.d(TAG, "mAccountManager getVehicleID: " + appKey);
                mAccountManager.getVehicleID(appKey);
            } catch (RemoteException e) {
                Log.e(TAG, "getVehicleID: RemoteException", e);
            }
        }
    }

    public void getThirdAccountInfo(String appKey) {
        if (judgeAccountManager()) {
            try {
                Log.d(TAG, "mAccountManager getThirdAccountInfo: " + appKey);
                // The fixed type string here is the same one onAccountInfo checks before logging.
                mAccountManager.getThirdAccountInfo(appKey, WMAccountGeneral.THIRD_ACCOUNT_TYPE_BAIDU);
            } catch (RemoteException e) {
                Log.e(TAG, "getThirdAccountInfo: RemoteException", e);
            }
        }
    }

    public String getAccountMode() {
        // Fallback mode returned while disconnected or after a RemoteException.
        String mode = WMAccountGeneral.ACCOUNT_MODE_LOGGEDOUT;
        if (judgeAccountManager()) {
            try {
                mode = mAccountManager.getAccountMode();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return mode;
    }

    public void ghostAccountLogin(String phoneId, String hUSN, String rearCamVIN) {
        if (judgeAccountManager()) {
            try {
                mAccountManager.ghostAccountLogin(phoneId, hUSN, rearCamVIN);
            } catch (RemoteException e) {
                Log.e(TAG, "ghostAccountLogin: RemoteException", e);
            }
        }
    }

    public void onRegisterCallback() {
        Log.d(TAG, "onRegisterCallback:");
        // A fresh Stub is built on every connect and replaces any earlier one; its methods only
        // log what they receive.
        openInfoCallback = new IOpenInfoCallback.Stub() {

            @Override
            public void onOpenId(String openId) throws RemoteException {
                Log.d(TAG, "onOpenId: get openId " + openId);
            }

            @Override
            public void onVehicleId(String vehicleId) throws RemoteException {
                Log.d(TAG, "onVehicleId: get vid " + vehicleId);
            }

            @Override
            public void onAccountInfo(String type, String value) throws RemoteException {
                // Account info of any other type is ignored.
                if (type.equals(WMAccountGeneral.THIRD_ACCOUNT_TYPE_BAIDU)) {
                    Log.d(TAG, "onAccountInfo: type " + type + ", value " + value);
                }
            }

        };
        try {
            mAccountManager.registerOpenInfoCallback(openInfoCallback);
        } catch (RemoteException e) {
            Log.e(TAG, "onRegisterCallback: RemoteException", e);
        }
    }

    public void onUnregisterCallback() {
        Log.d(TAG, "onUnregisterCallback:");
        try {
            mAccountManager.unregisterOpenInfoCallback(openInfoCallback);
        } catch (RemoteException e) {
            Log.e(TAG, "onUnregisterCallback: RemoteException", e);
        }
    }

    // Returns false and starts a bind when the service is not yet connected.
    private boolean judgeAccountManager() {
        boolean result = true;

        if (mAccountManager == null) {
            Log.w(TAG, "judgeAccountManager: mAccountManager disconnected, reconnect");
            Intent intent = new Intent();
            // The explicit package plus action target one service, and Android requires a package
            // or component on service intents.
            intent.setPackage("com.valvonex.accountcenter");
            intent.setAction("com.valvonex.accountcenter.service");
            // BIND_AUTO_CREATE starts the service if needed; each call made while still
            // disconnected issues another bindService with the same connection object.
            mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            result = false;
        }

        return result;
    }
}
