/*
 * Runs the DvrManager singleton against a DvrServiceStandIn registered over a fresh "card" folder
 * for each test. recorder builds a DvrServiceListener proxy that appends each callback's name,
 * arguments and thread to calls, and call returns the first entry for a name. Replies reach the
 * listener through the looper given to requestListener, so tests idle that looper before reading
 * calls. mp4 writes a tiny MP4 with a chosen duration; this file and StorageFragmentTest both use
 * it.
 */
package com.brinorix.dvrmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.HandlerThread;
import android.os.Looper;

import com.brinorix.dvrmanager.bean.DVRPhoto;
import com.brinorix.dvrmanager.bean.DVRVideo;
import com.brinorix.dvrmanager.constant.Constant;
import com.brinorix.dvrmanager.mplayer.MPlayer;
import com.brinorix.host.DvrServiceStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowServiceManager;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A plain Application keeps Robolectric from creating the app's own Application subclass for these
 * tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DvrManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * This is the same singleton in every test, while setUp registers a new service for each one.
     */
    private final DvrManager manager = DvrManager.getInstance();
    /** Callbacks seen by the listener: method name, arguments, thread. */
    private final List<Object[]> calls = Collections.synchronizedList(new ArrayList<Object[]>());
    private File media;

    @Before
    public void setUp() throws Exception {
        media = tmp.newFolder("card");
        new DvrServiceStandIn(media).register();
    }

    /** A DvrServiceListener recording every callback; identity equality, as the manager's map needs. */
    private DvrServiceListener recorder() {
        return (DvrServiceListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{DvrServiceListener.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        // Identity hashCode and equals let the manager's map find this exact
                        // listener, and these calls are not logged in calls.
                        case "hashCode": return System.identityHashCode(proxy);
                        case "equals": return proxy == args[0];
                        case "toString": return "recorder";
                    }
                    // Callbacks without arguments get an empty array, so every entry's second
                    // element can be read as Object[].
                    calls.add(new Object[]{method.getName(), args == null ? new Object[0] : args, Thread.currentThread()});
                    return null;
                });
    }

    private Object[] call(String name) {
        for (Object[] c : calls) {
            if (c[0].equals(name)) return c;
        }
        // Returns null when no callback of that name came, so call(...)[1] then throws a
        // NullPointerException.
        return null;
    }

    /** A minimal MP4: ftyp, then moov holding an mvhd with timescale 600. */
    public static File mp4(File dir, String name, int seconds) throws Exception {
        dir.mkdirs();
        // 52 bytes are a 16-byte ftyp plus a 36-byte moov, which is an 8-byte header around a
        // 28-byte mvhd. The mvhd holds version/flags, creation time, modification time, timescale
        // 600 and a duration of seconds times 600; 42 seconds gives 25200 units, which the player
        // reports as 42000.
        ByteBuffer b = ByteBuffer.allocate(52);
        b.putInt(16).put("ftyp".getBytes()).put("isom".getBytes()).putInt(0);
        b.putInt(36).put("moov".getBytes());
        b.putInt(28).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0).putInt(600).putInt(seconds * 600);
        File file = new File(dir, name);
        Files.write(file.toPath(), b.array());
        return file;
    }

    @Test
    public void replyReachesListenerOnItsLooper() {
        HandlerThread thread = new HandlerThread("listener");
        thread.start();
        // Callbacks for this listener are posted to the HandlerThread's looper.
        manager.requestListener(recorder(), thread.getLooper());

        manager.setRecResolution(720);
        manager.getRecResolution();
        // Idling that thread's looper delivers the reply; reply[2] shows it ran on that thread.
        shadowOf(thread.getLooper()).idle();

        Object[] reply = call("onGetRecResolution");
        assertEquals(Arrays.asList(DvrServiceStandIn.OK, 1), Arrays.asList((Object[]) reply[1]));
        assertEquals(thread, reply[2]);
        thread.quit();
    }

    @Test
    public void listsLockAndDeleteRoundTrip() throws Exception {
        mp4(new File(media, DvrServiceStandIn.AUTO_DIR), "FILE201216-103045F.MP4", 60);
        mp4(new File(media, DvrServiceStandIn.AUTO_DIR), "FILE201216-103145F.MP4", 60);
        // With a null looper, replies in these tests arrive once the main looper is idled.
        manager.requestListener(recorder(), null);

        List<DVRVideo> videos = manager.getVideos();
        assertEquals(2, videos.size());
        assertTrue(manager.getLockVideos().isEmpty());

        manager.lockVideos(videos.subList(0, 1));
        List<DVRVideo> locked = manager.getLockVideos();
        assertEquals("FILE201216-103045F.MP4", locked.get(0).getName());
        // A locked video stays in getVideos, compared with equals.
        assertTrue(manager.getVideos().contains(locked.get(0)));

        manager.deleteFoldersFiles(Collections.singletonList(locked.get(0).getPath()));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(locked.get(0).getPath()).exists());
        assertEquals(1, manager.getVideos().size());
        assertTrue(manager.getLockVideos().isEmpty());
        // The second-to-last callback carries the DO_DEL_FILES result, and a VIDEOS_CHANGE
        // file-state change also comes after the delete.
        assertEquals(Arrays.asList(Constant.DO_DEL_FILES, 1, 1, true), Arrays.asList((Object[]) calls.get(calls.size() - 2)[1]));
        assertEquals(Arrays.asList(Constant.VIDEOS_CHANGE), Arrays.asList((Object[]) call("onFileStateChange")[1]));
    }

    @Test
    public void libraryCallsAnswerFromTheCard() throws Exception {
        File photo = new File(media, DvrServiceStandIn.PHOTO_DIR + "/IMG201216-103045F.JPG");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[1]);
        manager.requestListener(recorder(), null);

        List<DVRPhoto> unlocked = manager.getUnlockPhotos();
        // After locking, the photo leaves the unlocked list and shows in the locked list with
        // mLocked set.
        manager.lockPhotos(unlocked);
        assertEquals(photo.getName(), unlocked.get(0).getName());
        assertTrue(manager.getUnlockPhotos().isEmpty());
        assertTrue(manager.getLockPhotos().get(0).mLocked);

        manager.setDvrTime(2026, (byte) 12, (byte) 16, (byte) 10, (byte) 30, (byte) 45);
        // A seven-byte buffer is passed; the reply to check arrives through onGetDvrTime.
        manager.getDvrTime(new byte[7]);
        shadowOf(Looper.getMainLooper()).idle();
        Object[] reply = (Object[]) call("onGetDvrTime")[1];
        assertEquals(DvrServiceStandIn.OK, reply[0]);
        // 7 and 234 are the high and low bytes of 2026 (7 * 256 + 234), followed by month, day,
        // hour, minute and second.
        assertArrayEquals(new byte[]{7, (byte) 234, 12, 16, 10, 30, 45}, (byte[]) reply[1]);
    }

    @Test
    public void mplayerRelaysTrackAndPlayState() throws Exception {
        mp4(new File(media, DvrServiceStandIn.AUTO_DIR), "FILE201216-103045F.MP4", 42);
        manager.requestListener(recorder(), null);
        List<Object> events = new ArrayList<>();
        MPlayer player = new MPlayer(new MPlayer.MPlayerListener() {
            public void onPlayStateChange(int playState) { events.add(playState); }
            public void onTrackChange(DVRVideo video) { events.add(video.getName() + " " + video.getDuration()); }
            public void onPositionChange(int pos) { events.add("pos " + pos); }
        });

        player.setPlayList(new ArrayList<>(manager.getVideos()));
        // Selecting index 0 starts the first track; idling then delivers the track change before
        // the play state.
        player.setId(0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("FILE201216-103045F.MP4 42000", MPlayer.PLAY_STATE_PLAY), events);
    }

    @Test
    public void noServiceGivesDefaults() {
        // With the service unavailable, each call falls back to a default: -1, null, false and 0.
        ShadowServiceManager.setServiceAvailability(DvrServiceStandIn.SERVICE_NAME, false);

        assertEquals(-1, manager.getDvrState(0));
        assertNull(manager.getVideos());
        assertFalse(manager.exitUdiskMode());
        assertEquals(0, manager.mplayerGetPlayState());
    }
}
