/*
 * Robolectric host glue: plays the head unit's part around the app. It registers the DVR service
 * stand-in over a media folder and the settings provider stand-in, then announces the DVR service
 * start the way the head unit does (ShootReceiver's SERVICE_START broadcast), so that the already
 * created DvrApp registers its DVR listener with the service, as after a service restart.
 */
package com.brinorix.host;

import android.content.Intent;

import com.brinorix.dvr.main.ShootReceiver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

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
}
