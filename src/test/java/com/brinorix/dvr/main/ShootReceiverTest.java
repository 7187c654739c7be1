/*
 * Sends the take-picture hint broadcast to the app's own package and checks the toast its receiver
 * shows. Type 1 with result 1 and 15 % free gives the success text and the under-20 % warning,
 * joined by a space. Type 3 shows no toast at all.
 */
package com.brinorix.dvr.main;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.brinorix.dvr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShootReceiverTest {

    private void shootHint(int type, int ret, int capacity) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.brinorix.action.DVR_TAKE_PIC_HINT_ACTION")
                .setPackage(app.getPackageName())
                .putExtra("TYPE", type).putExtra("RET", ret).putExtra("COPACITY", capacity));
        // Broadcast delivery runs on the main looper, so the looper is drained before the toast is
        // read.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void photoTakenWithFifteenPercentFreeShowsSuccessAndLessThanTwenty() {
        shootHint(1, 1, 15);

        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.main_shoot_success) + " "
                + app.getString(R.string.main_sdcard_less_than_20), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherTypeShowsNothing() {
        shootHint(3, 1, 15);

        assertEquals(0, ShadowToast.shownToastCount());
    }
}
