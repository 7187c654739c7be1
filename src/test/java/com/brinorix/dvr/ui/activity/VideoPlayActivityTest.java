/*
 * Plays DVR videos through VideoPlayActivity. Setup writes two auto-folder MP4s of 60 and 30
 * seconds. Each test opens the screen with a DVRVideo and a list type, creates its surface through
 * DvrHost and idles the looper. The tests then check several things against the player state that
 * the service object reports: the title, seek bar and prev/next state after the track change, the
 * play button, locking on leave, delete with confirm, the USB copy toast and the audio focus
 * request.
 */
package com.brinorix.dvr.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.brinorix.dvr.R;
import com.brinorix.dvr.logic.VideoListHelper;
import com.brinorix.dvrmanager.bean.DVRVideo;
import com.brinorix.dvrmanager.mplayer.MPlayer;
import com.brinorix.host.DvrHost;
import com.brinorix.dvrmanager.DvrManagerTest;
import com.brinorix.host.DvrServiceStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    /** Auto list order is by name, highest first: FIRST (60 s) at 0, LAST (30 s) at 1. */
    private static final String FIRST = "FILE201216-103145F.MP4";
    private static final String LAST = "FILE201216-103045F.MP4";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File media;
    private DvrServiceStandIn dvr;

    @Before
    public void setUp() throws Exception {
        media = tmp.newFolder("card");
        mp4(DvrServiceStandIn.AUTO_DIR, FIRST, 60);
        mp4(DvrServiceStandIn.AUTO_DIR, LAST, 30);
        dvr = DvrHost.start(media);
    }

    private File mp4(String dir, String name, int seconds) throws Exception {
        // Creates the named MP4 of the given length in seconds, in a folder under the card.
        return DvrManagerTest.mp4(new File(media, dir), name, seconds);
    }

    /**
     * Opens the screen as a storage grid item does, then plays the window's part: the film
     * surface is created.
     */
    private ActivityController<VideoPlayActivity> open(String dir, String name, String type) {
        File file = new File(new File(media, dir), name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("video", new DVRVideo(name, file.getAbsolutePath(), false))
                .putExtra("type", type);
        ActivityController<VideoPlayActivity> controller =
                Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        // The surface is created after setup, as the window would create it. The looper is then
        // idled so the track change reaches the views.
        DvrHost.createSurface(controller.get().mViewSurface);
        ShadowLooper.idleMainLooper();
        return controller;
    }

    @Test
    public void trackChangeFillsNameMaxAndTotal() {
        VideoPlayActivity activity = open(DvrServiceStandIn.AUTO_DIR, FIRST, "auto").get();

        // The title comes from FILE201216-103145F: day 16, month 12, then 10:31.
        assertEquals("16-12 10:31", activity.mViewVideoName.getText().toString());
        // The seek bar counts in seconds, so a 60-second video gives a maximum of 60 and a total
        // of 01:00.
        assertEquals(60, activity.mViewSeek.getMax());
        assertEquals("01:00", activity.mViewTotalTime.getText().toString());
        // FIRST is at index 0 of the auto list, so there is no previous video but there is a next
        // one.
        assertFalse(activity.mViewPrev.isEnabled());
        assertTrue(activity.mViewNext.isEnabled());
    }

    @Test
    public void playPauseFollowsThePlayerState() {
        VideoPlayActivity activity = open(DvrServiceStandIn.AUTO_DIR, FIRST, "auto").get();
        // Nothing has moved the looper clock yet, so the bar is still at 0.
        assertEquals(0, activity.mViewSeek.getProgress());

        activity.mViewPlay.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MPlayer.PLAY_STATE_PAUSE, dvr.mplayerGetPlayState());
        // While paused, the button shows the stopping selector. The playing selector comes back
        // when playback resumes.
        assertEquals(R.drawable.video_stoping_selector,
                shadowOf(activity.mViewPlay.getBackground()).getCreatedFromResId());

        activity.mViewPlay.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MPlayer.PLAY_STATE_PLAY, dvr.mplayerGetPlayState());
        assertEquals(R.drawable.video_playing_selector,
                shadowOf(activity.mViewPlay.getBackground()).getCreatedFromResId());
        // The bar moves a second after playing starts, not at each play state.
        assertEquals(0, activity.mViewSeek.getProgress());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // One second of looper time moves the progress by one, matching the maximum counted in
        // seconds.
        assertEquals(1, activity.mViewSeek.getProgress());
    }

    @Test
    public void lockThenLeaveLocksTheFile() {
        ActivityController<VideoPlayActivity> controller = open(DvrServiceStandIn.AUTO_DIR, LAST, "auto");

        controller.get().mViewLock.performClick();
        // The tap changes the label at once. The lock itself is checked only after the screen is
        // paused, stopped and destroyed.
        assertEquals(controller.get().getString(R.string.storage_lock), controller.get().mViewLock.getText().toString());
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper();

        assertEquals(LAST, dvr.getLockVideos().get(0).getName());
        // Locking LAST takes it out of the auto list, which drops from two videos to one.
        assertEquals(1, VideoListHelper.getInstance().getAutoVideoList().size());
    }

    @Test
    public void deleteWithConfirmRemovesTheFileAndPlaysTheNext() throws Exception {
        // By name, highest first, the 11:31 video is at index 0 and the 11:30 one at index 1.
        // After 11:30 is deleted, 11:31 is the one left to play.
        mp4(DvrServiceStandIn.BUTTON_DIR, "FILE201216-113145F.MP4", 60);
        mp4(DvrServiceStandIn.BUTTON_DIR, "FILE201216-113045F.MP4", 30);
        VideoPlayActivity activity = open(DvrServiceStandIn.BUTTON_DIR, "FILE201216-113045F.MP4", "manual").get();

        activity.mViewDelete.performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Opening the confirm dialog pauses playback, and confirming starts play again on the
        // remaining video.
        assertEquals(MPlayer.PLAY_STATE_PAUSE, dvr.mplayerGetPlayState());
        dialog.findViewById(R.id.clear_confirm).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(new File(new File(media, DvrServiceStandIn.BUTTON_DIR), "FILE201216-113045F.MP4").exists());
        assertFalse(dialog.isShowing());
        assertEquals("16-12 11:31", activity.mViewVideoName.getText().toString());
        assertEquals(MPlayer.PLAY_STATE_PLAY, dvr.mplayerGetPlayState());
    }

    @Test
    public void manualCopyWithNoUsbDiskShowsTheToast() throws Exception {
        mp4(DvrServiceStandIn.BUTTON_DIR, "FILE201216-113045F.MP4", 10);
        VideoPlayActivity activity = open(DvrServiceStandIn.BUTTON_DIR, "FILE201216-113045F.MP4", "manual").get();

        // The manual screen has its own USB button. With no USB folder set, it only toasts.
        activity.mViewUsbWithButtonVideos.performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(activity.getString(R.string.storage_no_udisk_detected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resumingRequestsThePlaybackSource() {
        VideoPlayActivity activity = open(DvrServiceStandIn.AUTO_DIR, FIRST, "auto").get();

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Resuming asks for lasting audio focus, AUDIOFOCUS_GAIN, rather than a transient hint.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, shadowOf(audio).getLastAudioFocusRequest().durationHint);
    }
}
