/*
 * Stand-in for the head unit's account service (package com.valvonex.accountcenter, bound with the
 * action com.valvonex.accountcenter.service), the sign-in service that WmAccountHelper binds. It
 * keeps one account of its own: nobody is signed in until signIn or ghostAccountLogin. The open ID
 * of an app is derived from the signed-in user and the app key; getOpenID, getVehicleID and
 * getThirdAccountInfo answer every registered IOpenInfoCallback. register() makes Robolectric hand
 * this binder to a bindService of that intent, as Android would after connecting to the service.
 */
package com.brinorix.host;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.valvonex.accountcenter.IOpenInfoCallback;
import com.valvonex.accountcenter.IWMAccountManager;
import com.valvonex.accountcenter.WMAccountGeneral;

import org.robolectric.Shadows;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class AccountCenterService extends IWMAccountManager.Stub {
    public static final String PACKAGE = "com.valvonex.accountcenter";
    public static final String ACTION = "com.valvonex.accountcenter.service";

    private String userId;
    private String nickName;
    private String vehicleId;
    private String accountMode = WMAccountGeneral.ACCOUNT_MODE_LOGGEDOUT;
    private final RemoteCallbackList<IOpenInfoCallback> callbacks = new RemoteCallbackList<>();

    /**
     * Hands this service's binder to every bindService of the account service's package and action.
     */
    public AccountCenterService register(Application app) {
        Intent intent = new Intent();
        intent.setPackage(PACKAGE);
        intent.setAction(ACTION);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(PACKAGE, getClass().getName()), this);
        return this;
    }

    /** Signs a user in on this head unit with the given vehicle. */
    public void signIn(String userId, String nickName, String vehicleId) {
        this.userId = userId;
        this.nickName = nickName;
        this.vehicleId = vehicleId;
        this.accountMode = WMAccountGeneral.ACCOUNT_MODE_NORMAL;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getNickName() {
        return nickName;
    }

    @Override
    public String getAccountMode() {
        return accountMode;
    }

    /**
     * Signs in the ghost account of a phone, one without a password or a nickname: the phone ID
     * names the user and the rear camera's VIN the vehicle. hUSN names the head unit, and this
     * stand-in plays a single one.
     */
    @Override
    public void ghostAccountLogin(String phoneId, String hUSN, String rearCamVIN) {
        signIn(phoneId, null, rearCamVIN);
    }

    /** Answers onOpenId: stable per user and app, null while nobody is signed in. */
    @Override
    public void getOpenID(String appKey) {
        String openId = userId == null ? null : UUID.nameUUIDFromBytes(
                (userId + "/" + appKey).getBytes(StandardCharsets.UTF_8)).toString();
        int n = callbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                callbacks.getBroadcastItem(i).onOpenId(openId);
            } catch (RemoteException ignored) {
                // the client died; RemoteCallbackList drops it
            }
        }
        callbacks.finishBroadcast();
    }

    @Override
    public void getVehicleID(String appKey) {
        int n = callbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                callbacks.getBroadcastItem(i).onVehicleId(vehicleId);
            } catch (RemoteException ignored) {
                // the client died; RemoteCallbackList drops it
            }
        }
        callbacks.finishBroadcast();
    }

    @Override
    public void getThirdAccountInfo(String appKey, String type) {
        String value = null; // no third-party account is linked on this head unit
        int n = callbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                callbacks.getBroadcastItem(i).onAccountInfo(type, value);
            } catch (RemoteException ignored) {
                // the client died; RemoteCallbackList drops it
            }
        }
        callbacks.finishBroadcast();
    }

    @Override
    public void registerOpenInfoCallback(IOpenInfoCallback cb) {
        callbacks.register(cb);
    }

    @Override
    public void unregisterOpenInfoCallback(IOpenInfoCallback cb) {
        callbacks.unregister(cb);
    }
}
