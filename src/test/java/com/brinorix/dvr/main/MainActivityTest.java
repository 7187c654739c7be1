/*
 * Launches MainActivity under Robolectric against a DVR service started on a temporary card
 * folder, then checks which tab fragment fills the main container. A launch intent or a newIntent
 * call that carries the USB mode extra is expected to select the storage tab. Otherwise the
 * preview tab opens. A tab tap within a second of the last switch is ignored, so tests that click
 * or switch tabs first sleep on the wall clock.
 */
package com.brinorix.dvr.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.brinorix.dvr.R;
import com.brinorix.dvr.ui.fragment.PreviewFragment;
import com.brinorix.dvr.ui.fragment.SettingsFragment;
import com.brinorix.dvr.ui.fragment.StorageFragment;
import com.brinorix.host.DvrHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // The service is started before any activity is built, on an empty folder that the rule
        // creates anew for each test.
        DvrHost.start(tmp.newFolder("card"));
    }

    private static Fragment shown(MainActivity activity) {
        // Fragment transactions are posted to the main looper, so the looper is drained first.
        // Without this, the container could still hold the previous fragment.
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    @Test
    public void opensOnPreviewTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(shown(activity) instanceof PreviewFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tab_preview_indicator).getVisibility());
    }

    @Test
    public void usbModeOpensOnStorageTab() {
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra(MainActivity.intent_dvr_mode, MainActivity.dvr_usb_mode);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertTrue(shown(activity) instanceof StorageFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tab_storage_indicator).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tab_preview_indicator).getVisibility());
    }

    @Test
    public void usbModeByNewIntentOpensStorageTab() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Thread.sleep(1000); // tab switches are one second apart at least (wall clock)

        controller.newIntent(new Intent().putExtra(MainActivity.intent_dvr_mode, MainActivity.dvr_usb_mode));

        assertTrue(shown(controller.get()) instanceof StorageFragment);
    }

    @Test
    public void tabTapWithinASecondOfTheLastSwitchIsIgnored() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Thread.sleep(1000);

        activity.findViewById(R.id.tab_settings_root).performClick();
        activity.findViewById(R.id.tab_storage_root).performClick();

        // The settings tap switches tabs. The storage tap follows at once, inside the one-second
        // window, so settings stays shown.
        assertTrue(shown(activity) instanceof SettingsFragment);
    }
}
