/*
 * Tests the settings tab of MainActivity. Each test starts the app on a card holding one video,
 * switches to settings past the tab debounce, and checks labels, menu dialogs and switches against
 * the values the service reports. Menu taps wait out a click debounce on the looper clock, while
 * the tab switch waits on the wall clock. A proxy listener registered next to the app's records
 * which DvrServiceListener callbacks arrive, so a test can tell a set call from a plain reply.
 * Clearing the card is checked both with a card present and with it missing.
 */
package com.brinorix.dvr.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.brinorix.dvr.R;
import com.brinorix.dvr.data.GlobalConfig;
import com.brinorix.dvr.main.DvrApp;
import com.brinorix.dvr.main.MainActivity;
import com.brinorix.dvr.ui.dialog.ClearDialog;
import com.brinorix.dvrmanager.DvrManager;
import com.brinorix.dvrmanager.DvrServiceListener;
import com.brinorix.dvrmanager.constant.Constant;
import com.brinorix.host.DvrHost;
import com.brinorix.host.DvrServiceStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The settings tab of MainActivity against the DVR service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File media;
    private File video;
    private DvrServiceStandIn dvr;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        media = tmp.newFolder("card");
        // This single video is the file the clear tests expect to remove.
        video = new File(media, "video/FILE201216-103045F.MP4");
        video.getParentFile().mkdirs();
        video.createNewFile();
        dvr = DvrHost.start(media);
    }

    /** Starts the app and opens the settings tab past the tab debounce (on the wall clock). */
    private void openSettings() throws InterruptedException {
        activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // 1.5 s of looper time lets delayed start-up work run before the tab is tapped.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // The tab debounce is measured on the wall clock, so idling the looper alone would not get
        // past it.
        Thread.sleep(1000);
        activity.findViewById(R.id.tab_settings_root).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens a settings row's menu and returns its dialog. */
    private Dialog menu(int row) {
        activity.findViewById(row).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each row is expected to open a dialog at once, and the helper fails early if none is
        // showing.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Taps a view in a dialog after the menus' click debounce. */
    private static void tap(Dialog dialog, int id) {
        // Each tap first moves the looper clock by 1100 ms, so taps in a row are not dropped by
        // the debounce.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A finger's tap: down and up, as the user's touch reaches the view. */
    private static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        // Both events land at (2, 2) in the view's own coordinates, with the up event 50 ms after
        // the down.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 2, 2, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Registers a DVR listener beside the app's and returns the names of the callbacks it gets. */
    private static List<String> dvrCallbacks() {
        List<String> names = new ArrayList<>();
        DvrManager.getInstance().requestListener((DvrServiceListener) Proxy.newProxyInstance(
                SettingsFragmentTest.class.getClassLoader(), new Class<?>[]{DvrServiceListener.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        // The proxy answers these Object methods itself so the manager can store
                        // and compare the listener. Only other calls are recorded.
                        case "hashCode": return System.identityHashCode(proxy);
                        case "equals": return proxy == args[0];
                        case "toString": return "callbacks";
                    }
                    // A two-argument callback is logged with its second argument; a reply carrying
                    // 1 becomes "onGetRecVoice:1". Other callbacks are logged by name alone.
                    names.add(method.getName() + (args != null && args.length == 2 ? ":" + args[1] : ""));
                    return null;
                }), Looper.getMainLooper());
        return names;
    }

    @Test
    public void opensWithTheStandInsValues() throws Exception {
        dvr.setVersion("V033");
        dvr.setRecResolution(720);
        dvr.setCfgRecordTime(3);
        dvr.setRecVoice(0);
        dvr.setAutoRec(Constant.AUTO_REC_OFF);
        // boostPic set to 1 is expected to read as "Take photo" on the boost row.
        dvr.setDvrShConfig("boostPic", 1);
        openSettings();

        assertEquals("720P", text(R.id.setting_item_curr_resolution));
        // A record time of 3 reads as "3 min", and a resolution of 720 reads as "720P".
        assertEquals("3 min", text(R.id.setting_item_curr_duration));
        assertEquals("Take photo", text(R.id.setting_item_curr_type));
        assertEquals("V033", text(R.id.setting_item_txt_version));
        assertFalse(((Switch) activity.findViewById(R.id.setting_item_mute_switch)).isChecked());
        // Voice 0 and auto-record off leave both switches unchecked.
        assertFalse(((Switch) activity.findViewById(R.id.setting_item_auto_switch)).isChecked());
    }

    @Test
    public void resolutionMenuSetsTheServiceAndItsCloseButtonClosesIt() throws Exception {
        openSettings();
        // With nothing set, the service's default resolution reads as 1080P.
        assertEquals("1080P", text(R.id.setting_item_curr_resolution));
        Dialog dialog = menu(R.id.setting_item_quality);

        // Each choice is sent to the service, and the row label follows while the dialog stays
        // open.
        tap(dialog, R.id.quality_720_container);
        assertEquals("720P", text(R.id.setting_item_curr_resolution));
        tap(dialog, R.id.quality_1080_container);
        assertEquals("1080P", text(R.id.setting_item_curr_resolution));

        tap(dialog, R.id.quality_close);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void durationMenuSetsTheServiceAndTheHomeKeyClosesIt() throws Exception {
        openSettings();
        Dialog dialog = menu(R.id.setting_item_duration);

        tap(dialog, R.id.duration_item_5min);
        assertEquals("5 min", text(R.id.setting_item_curr_duration));
        tap(dialog, R.id.duration_item_2min);
        assertEquals("2 min", text(R.id.setting_item_curr_duration));

        // The system-dialogs broadcast with reason homekey closes an open menu.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void boostMenuSetsBothKeysAndTheLabel() throws Exception {
        openSettings();
        assertEquals("Off", text(R.id.setting_item_curr_type));
        Dialog dialog = menu(R.id.setting_item_wheel);

        tap(dialog, R.id.wheel_video);
        assertEquals(1, dvr.getDvrShConfig("boostVideo"));
        assertEquals("Record video", text(R.id.setting_item_curr_type));
        tap(dialog, R.id.wheel_photo);
        // Choosing photo sets boostVideo back to 0 while setting boostPic, so only one of the two
        // is on. Choosing off then clears boostPic as well.
        assertEquals(0, dvr.getDvrShConfig("boostVideo"));
        assertEquals(1, dvr.getDvrShConfig("boostPic"));
        assertEquals("Take photo", text(R.id.setting_item_curr_type));
        tap(dialog, R.id.wheel_close);
        assertEquals(0, dvr.getDvrShConfig("boostPic"));
        assertEquals("Off", text(R.id.setting_item_curr_type));

        // wheel_type_close closes the dialog, unlike wheel_close, which is the off choice.
        tap(dialog, R.id.wheel_type_close);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void clearConfirmEmptiesTheCardWhereCancelLeftIt() throws Exception {
        openSettings();
        Dialog dialog = menu(R.id.setting_item_clear);
        // Cancel closes the confirm dialog and leaves the video in place.
        tap(dialog, R.id.clear_cancel);
        assertFalse(dialog.isShowing());
        assertTrue(video.exists());

        // Another screen on the main handler still gets the card's file changes after the result.
        List<Integer> fileChanges = new ArrayList<>();
        // This part records arg1 of each FILE_STATE_CHANGE_MSG, so the test can see that a videos
        // change was sent.
        DvrApp.getInstance().getMainHandler().addHandlerPart(msg -> {
            if (msg.what == GlobalConfig.FILE_STATE_CHANGE_MSG) {
                fileChanges.add(msg.arg1);
            }
            return false;
        });
        dialog = menu(R.id.setting_item_clear);
        tap(dialog, R.id.clear_confirm);
        assertFalse(dialog.isShowing());
        assertFalse(video.exists());
        assertTrue(fileChanges.contains(Constant.VIDEOS_CHANGE));
        // The clearing dialog was shown and the result closed it.
        Dialog clearing = ShadowDialog.getLatestDialog();
        assertTrue(clearing instanceof ClearDialog);
        assertFalse(clearing.isShowing());
        assertEquals("The SD card was cleared", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearWithoutCardToastsNoCard() throws Exception {
        openSettings();
        Dialog dialog = menu(R.id.setting_item_clear);
        video.delete();
        video.getParentFile().delete();
        // Deleting the file, its folder and then the media folder leaves no card for the clear to
        // find.
        media.delete();

        tap(dialog, R.id.clear_confirm);
        // The confirm dialog still closes when clearing fails.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Clearing failed: no SD card", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void muteSwitchTouchSetsTheServiceAndTheReplyFollows() throws Exception {
        dvr.setRecVoice(0);
        openSettings();
        Switch mute = activity.findViewById(R.id.setting_item_mute_switch);
        List<String> callbacks = dvrCallbacks();

        touch(mute);
        // The touch sends a set, then the service's reply reports voice 1, and the switch follows
        // the reply.
        assertEquals("[onSetRecVoice, onGetRecVoice:1]", callbacks.toString());
        assertTrue(mute.isChecked());
        touch(mute);
        // A second touch sets voice back to 0.
        assertTrue(callbacks.contains("onGetRecVoice:0"));
        assertFalse(mute.isChecked());
    }

    @Test
    public void repliesMoveTheSwitchesWithoutSendingASet() throws Exception {
        openSettings();
        Switch mute = activity.findViewById(R.id.setting_item_mute_switch);
        Switch auto = activity.findViewById(R.id.setting_item_auto_switch);
        // Both switches start checked from the service's default values.
        assertTrue(mute.isChecked());
        assertTrue(auto.isChecked());
        dvr.setRecVoice(0);
        dvr.setAutoRec(Constant.AUTO_REC_OFF);
        List<String> callbacks = dvrCallbacks();

        // Only get calls are made here, so the recorded callbacks hold replies and no set. The
        // switches must follow these replies without sending a set back.
        DvrManager.getInstance().getRecVoice();
        DvrManager.getInstance().getAutoRec();
        ShadowLooper.idleMainLooper();
        assertFalse(mute.isChecked());
        assertFalse(auto.isChecked());
        assertEquals("[onGetRecVoice:0, onGetAutoRec:1]", callbacks.toString());
    }
}
