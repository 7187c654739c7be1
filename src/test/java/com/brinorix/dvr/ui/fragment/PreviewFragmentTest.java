/*
 * Drives the preview tab that MainActivity opens on. Creating the preview surface hands it to the
 * service and hides the mask. The record button toggles recording and its hint. The photo button
 * saves a file, plays the shutter sound and flashes a cover. Service states drive a no-signal mode
 * that disables the buttons. A card left at 20 % free makes the app warn under 30 %, except when
 * the service reports version V033.
 */
package com.brinorix.dvr.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.brinorix.dvr.R;
import com.brinorix.dvr.main.MainActivity;
import com.brinorix.host.DvrHost;
import com.brinorix.host.DvrServiceStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PreviewFragmentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File media;
    private DvrServiceStandIn dvr;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        media = tmp.newFolder("card");
        dvr = DvrHost.start(media);
    }

    /** Starts the app on its preview tab. */
    private void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /** The preview's surface comes up, then the connect delay runs. */
    private Surface createSurface() {
        Surface surface = DvrHost.createSurface((SurfaceView) view(R.id.preview_display));
        // Two seconds of looper time are given so the delayed connect has run before tests look at
        // the service.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return surface;
    }

    @Test
    public void surfaceGoesToTheServiceAndRecordButtonTogglesRecording() throws Exception {
        open();
        Surface surface = createSurface();
        // The service must hold the very Surface object created for the preview view.
        assertSame(surface, dvr.getPreviewSurface());
        assertEquals(View.GONE, view(R.id.preview_display_mask).getVisibility());
        TextView label = (TextView) view(R.id.preview_recording_state);
        // MainActivity starts recording when it opens.
        assertEquals(activity.getString(R.string.preview_stop_recording), label.getText().toString());

        view(R.id.preview_play_btn).performClick();
        ShadowLooper.idleMainLooper();
        // Stopping also hides the recording hint, and the label then offers to start again.
        assertEquals(activity.getString(R.string.preview_start_recording), label.getText().toString());
        assertEquals(View.GONE, view(R.id.preview_recording_hint_container).getVisibility());

        Thread.sleep(600); // the button takes one click per 500 ms
        view(R.id.preview_play_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.preview_stop_recording), label.getText().toString());
        assertEquals(View.VISIBLE, view(R.id.preview_recording_hint_container).getVisibility());
    }

    @Test
    public void photoSavesAFileWithShutterSoundAndFlash() throws Exception {
        open();
        createSurface();
        // Pausing frames keeps the flash cover visible long enough to assert on it.
        ShadowChoreographer.setPaused(true); // animation frames only as the clock is moved
        view(R.id.preview_photograph).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, new File(media, DvrServiceStandIn.PHOTO_DIR).list().length);
        assertEquals(View.VISIBLE, view(R.id.preview_take_photo_cover).getVisibility());
        PreviewFragment fragment = (PreviewFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.main_container);
        // mSoundPool is private, so reflection reads it in order to ask its shadow which sound
        // resource was played.
        Field pool = PreviewFragment.class.getDeclaredField("mSoundPool");
        pool.setAccessible(true);
        assertTrue(shadowOf((SoundPool) pool.get(fragment)).wasResourcePlayed(R.raw.takephoto));

        ShadowChoreographer.setPaused(false);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // Once frames run again, 200 ms of looper time finish the flash and leave the cover
        // invisible, not gone.
        assertEquals(View.INVISIBLE, view(R.id.preview_take_photo_cover).getVisibility());
    }

    @Test
    public void noSignalDimsAndDisablesTheButtons() {
        open();
        // State 3 is the state this test expects to show the no-signal view.
        dvr.setDvrState(3);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, view(R.id.preview_no_signal).getVisibility());
        assertFalse(view(R.id.preview_play_btn).isEnabled());
        assertFalse(view(R.id.preview_photograph).isEnabled());
        // Disabled buttons are also dimmed to half alpha, compared exactly.
        assertEquals(0.5f, view(R.id.preview_play_btn).getAlpha(), 0f);
    }

    @Test
    public void cameraComesBackWhenTheSignalReturns() {
        open();
        createSurface();
        dvr.setDvrState(3);
        ShadowLooper.idleMainLooper();

        dvr.setDvrState(1);
        // Going back to state 1 is expected to restore the camera. One second of looper time is
        // allowed for the view to recover.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, view(R.id.preview_no_signal).getVisibility());
        assertTrue(view(R.id.preview_play_btn).isEnabled());
    }

    /**
     * A card of 1000 MB with 800 MB used: 20 % free, 200 MB left (the size's high byte is 0, its
     * low byte above 127).
     */
    private void fillCard() throws Exception {
        dvr.setCardCapacity(1000L << 20);
        File video = new File(media, DvrServiceStandIn.AUTO_DIR);
        video.mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(new File(video, "FILE201216-103045F.MP4"), "rw")) {
            // setLength grows the file to 800 MB without writing its data through Java.
            file.setLength(800L << 20);
        }
    }

    @Test
    public void cardUnderThirtyPercentFreeWarns() throws Exception {
        fillCard();
        open();
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.main_sdcard_less_than_30)));
        // At 20 % free, only the under-30 % warning is expected, not the card-full toast.
        assertFalse(ShadowToast.showedToast(activity.getString(R.string.preview_sdcard_full)));
    }

    @Test
    public void versionV033ShowsNoCardSizeWarning() throws Exception {
        fillCard();
        // With version V033, the same card gives no under-30 % warning.
        dvr.setVersion("V033");
        open();
        assertFalse(ShadowToast.showedToast(activity.getString(R.string.main_sdcard_less_than_30)));
    }
}
