/*
 * Robolectric host glue: plays the head unit's part around the app. It registers the DVR service
 * stand-in over a media folder and the settings provider stand-in, then announces the DVR service
 * start the way the head unit does (ShootReceiver's SERVICE_START broadcast), so that the already
 * created DvrApp registers its DVR listener with the service, as after a service restart. It also
 * hands the app the surfaces and service binders that Android would.
 */
package com.brinorix.host;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.IBinder;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brinorix.dvr.main.ShootReceiver;
import com.brinorix.dvr.ui.widget.DvrWidgetService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

public final class DvrHost {

    private DvrHost() {
    }

    /** Registers the stand-ins and lets the app connect to the DVR service; returns the service. */
    public static DvrServiceStandIn start(File mediaFolder) {
        mediaFolder.mkdirs();
        Robolectric.setupContentProvider(AppSettingsProvider.class, AppSettingsProvider.AUTHORITY);
        DvrServiceStandIn dvr = new DvrServiceStandIn(mediaFolder).register();
        Intent started = new Intent(ShootReceiver.ACTION_SERVICE_START)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(ShootReceiver.EXTRA_SERVICE_NAME, ShootReceiver.DVR_SERVICE_NAME);
        RuntimeEnvironment.getApplication().sendBroadcast(started);
        ShadowLooper.idleMainLooper();
        return dvr;
    }

    /**
     * Plays Android's part when a SurfaceView's surface comes up: its holder callbacks get the
     * view's holder with a live Surface (Robolectric's fake holder has none); returns that Surface.
     */
    public static Surface createSurface(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder fake =
                ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
        Surface surface = new Surface(new SurfaceTexture(0));
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(DvrHost.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class},
                (proxy, method, args) -> method.getName().equals("getSurface") ? surface : method.invoke(fake, args));
        for (SurfaceHolder.Callback callback : new ArrayList<>(fake.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        return surface;
    }

    /** Hands DvrWidgetService's binder to a later bind of that service, as Android would. */
    public static void handWidgetServiceToBind() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, DvrWidgetService.class);
        IBinder binder = Robolectric.buildService(DvrWidgetService.class, bind).create().get().onBind(bind);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DvrWidgetService.class), binder);
    }
}
