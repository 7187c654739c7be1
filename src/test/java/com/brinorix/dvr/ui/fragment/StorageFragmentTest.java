/*
 * Launches MainActivity with the usb dvr mode extra against a DvrHost service rooted in a
 * temporary folder, then checks the storage screen: its day-grouped grids, empty states, "more"
 * buttons, DVR mode changes and the activities it starts. Each test first lays out media with
 * files, lock and photo, then calls openStorage, which starts the host and the activity and idles
 * the main looper so loading finishes. grid binds every adapter position into a new holder and
 * reads the texts back, so the assertions cover whole lists rather than only what RecyclerView
 * laid out. openStorage sets the dvr and main fields, which the tests later use to read DVR state
 * and drive the lifecycle.
 */
package com.brinorix.dvr.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brinorix.dvr.R;
import com.brinorix.dvr.data.PhotoReader;
import com.brinorix.dvr.logic.VideoListHelper;
import com.brinorix.dvr.main.DvrApp;
import com.brinorix.dvr.main.MainActivity;
import com.brinorix.dvr.ui.activity.ImagePlayActivity;
import com.brinorix.dvr.ui.activity.MoreVideoActivity;
import com.brinorix.dvr.ui.activity.VideoPlayActivity;
import com.brinorix.dvr.ui.adapter.StoragePhotoAdapter;
import com.brinorix.dvr.ui.adapter.StorageVideoAdapter;
import com.brinorix.dvr.ui.viewholder.PhotoItemVH;
import com.brinorix.dvrmanager.DvrManagerTest;
import com.brinorix.dvrmanager.bean.DVRPhoto;
import com.brinorix.dvrmanager.bean.DVRVideo;
import com.brinorix.dvrmanager.constant.Constant;
import com.brinorix.host.DvrHost;
import com.brinorix.host.DvrServiceStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * Native graphics mode gives the Bitmap that photo creates and compresses, and the thumbnails the
 * app decodes from those files, real pixel data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StorageFragmentTest {

    /**
     * A fresh root for each test; it is the media folder passed to DvrHost.start, and every
     * relative path in the helpers resolves against it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by openStorage; tests read state index 0 from it and call rescan on it after changing
     * files.
     */
    private DvrServiceStandIn dvr;
    /**
     * The controller from the latest openStorage; tests pause, stop, restart or destroy the main
     * screen through it.
     */
    private ActivityController<MainActivity> main;

    /** Empty files under the media folder ("video/FILE201216-103000F.MP4", ...). */
    private void files(String... paths) throws Exception {
        // Parent folders are created first, so "video/..." and "button/..." paths need no setup;
        // each file is left empty.
        for (String path : paths) {
            File file = new File(tmp.getRoot(), path);
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
    }

    /**
     * Writes the relative paths one per line to ".locked" at the root, and a second call replaces
     * the list because Files.write truncates by default; in the first test the video-folder file
     * marked here shows up as "10:10 locked" in the manual grid.
     */
    private void lock(String... paths) throws Exception {
        Files.write(new File(tmp.getRoot(), ".locked").toPath(), Arrays.asList(paths));
    }

    /**
     * Unlike files, this writes real content, a 640x360 red frame as JPEG at quality 90, so the
     * thumbnail and image screens have an image to decode.
     */
    private void photo(String path) throws Exception {
        File file = new File(tmp.getRoot(), path);
        file.getParentFile().mkdirs();
        Bitmap frame = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Starts the app on the storage tab, as the launch extra dvr_mode=usb does, and lets it load. */
    private MainActivity openStorage() {
        // The host starts before the activity is built, so the folder contents are in place when
        // setup runs; calling this twice in one test replaces both dvr and main.
        dvr = DvrHost.start(tmp.getRoot());
        // setup runs create, start and resume in order; the dvr_mode extra makes the activity open
        // on the storage tab.
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra(MainActivity.intent_dvr_mode, MainActivity.dvr_usb_mode))
                .setup();
        settle();
        return main.get();
    }

    /**
     * Runs main-looper work due within the next second, so delayed loading and posted UI updates
     * have landed before the test asserts.
     */
    private static void settle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Every entry of a grid, bound through its own adapter: "[dd-MM-yyyy]" for a date header, the
     * time for a video or photo, with " locked" when the video's lock mark shows.
     */
    public static List<String> grid(RecyclerView list) {
        // The view type at each position picks the layout, and the ids present tell the kinds
        // apart: storage_item_date marks a date header, storage_video_item_name a video, and
        // anything else is read as a photo cell.
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Going through createViewHolder and bindViewHolder, rather than the children on
            // screen, includes every position even when it lies outside the laid-out area.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View item = holder.itemView;
            TextView date = item.findViewById(R.id.storage_item_date);
            TextView video = item.findViewById(R.id.storage_video_item_name);
            if (date != null) {
                entries.add("[" + date.getText() + "]");
            } else if (video != null) {
                // A video counts as locked only when its lock mark is VISIBLE; INVISIBLE and GONE
                // both read as unlocked.
                boolean locked = item.findViewById(R.id.storage_video_item_lock_mark_iv).getVisibility() == View.VISIBLE;
                entries.add(video.getText() + (locked ? " locked" : ""));
            } else {
                // A layout that has none of the three text ids would throw a NullPointerException
                // here.
                entries.add(((TextView) item.findViewById(R.id.storage_photo_item_name)).getText().toString());
            }
        }
        return entries;
    }

    private int visibility(int id) {
        return main.get().findViewById(id).getVisibility();
    }

    @Test
    public void entersUdiskModeAndFillsBothVideoGridsByDay() throws Exception {
        // The names carry the date and time the grids show: FILE201216-104500F appears under
        // [16-12-2020] as 10:45. Five files go in video and one goes in button.
        files("video/FILE201214-090000F.MP4", "video/FILE201215-100000F.MP4", "video/FILE201215-101000F.MP4",
                "video/FILE201216-103000F.MP4", "video/FILE201216-104500F.MP4", "button/FILE201216-130000F.MP4");
        lock("video/FILE201215-101000F.MP4");
        MainActivity activity = openStorage();

        // Opening storage puts DVR state 0 into U_DISK_MODE.
        assertEquals(Constant.U_DISK_MODE, dvr.getDvrState(0));
        // The loading dialog is the latest one created, and by now it must be dismissed.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        assertFalse(loading.isShowing());
        // The auto grid holds the five video-folder files, newest day first and newest time first
        // within a day, each day led by its header.
        assertEquals(Arrays.asList("[16-12-2020]", "10:45", "10:30", "[15-12-2020]", "10:00", "[14-12-2020]", "09:00"),
                grid(activity.findViewById(R.id.storage_auto_video_list)));
        // The manual grid joins the button-folder recording with the locked video-folder one, and
        // that locked file still appears in the auto grid as well.
        assertEquals(Arrays.asList("[16-12-2020]", "13:00", "[15-12-2020]", "10:10 locked"),
                grid(activity.findViewById(R.id.storage_manual_video_list)));
        assertEquals(View.GONE, visibility(R.id.storage_no_auto_video_container));

        RecyclerView autoList = activity.findViewById(R.id.storage_auto_video_list);
        // Child 0 is the [16-12-2020] header, so child 1 is the newest video, 10:45.
        autoList.getChildAt(1).findViewById(R.id.storage_video_item_thumbnail).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("FILE201216-104500F.MP4", play.<DVRVideo>getParcelableExtra("video").getName());
        assertEquals("auto", play.getStringExtra("type"));
    }

    @Test
    public void gridsAfterAReloadDoNotDependOnTheFirstPositionLaidOut() throws Exception {
        files("video/FILE201215-100000F.MP4", "video/FILE201216-103000F.MP4", "video/FILE201216-104500F.MP4");
        photo("photo/IMG201215-080000F.JPG");
        photo("photo/IMG201216-090000F.JPG");
        MainActivity activity = openStorage();
        RecyclerView videos = activity.findViewById(R.id.storage_auto_video_list);
        RecyclerView photos = activity.findViewById(R.id.storage_photo_mine_list);

        // Reloaded, then laid out from a restored scroll position: an item is asked for first.
        ((StorageVideoAdapter) videos.getAdapter()).setVideoList(VideoListHelper.getInstance().getAutoVideoList());
        videos.getAdapter().getItemViewType(2);
        ((StoragePhotoAdapter) photos.getAdapter()).setPhotoList(DvrApp.getInstance().getDvrManager().getPhotos());
        photos.getAdapter().getItemViewType(3);

        assertEquals(Arrays.asList("[16-12-2020]", "10:45", "10:30", "[15-12-2020]", "10:00"), grid(videos));
        // Photos run oldest day first, unlike the video grids, so here 15-12 comes before 16-12.
        assertEquals(Arrays.asList("[15-12-2020]", "08:00", "[16-12-2020]", "09:00"), grid(photos));
    }

    @Test
    public void recycledPhotoRowShowsItsOwnThumbnail() throws Exception {
        photo("photo/IMG201215-080000F.JPG");
        photo("photo/IMG201216-090000F.JPG");
        MainActivity activity = openStorage();
        List<DVRPhoto> shots = DvrApp.getInstance().getDvrManager().getPhotos();
        PhotoReader reader = DvrApp.getInstance().getPhotoReader();
        // Emptying the cache makes the first setPhoto start a real load instead of finding a
        // bitmap already there.
        reader.clear();
        // With trampoline in place of the io scheduler, loads run at once on the calling thread,
        // and only the hand-off to the main thread waits for settle.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            PhotoItemVH row = new PhotoItemVH(LayoutInflater.from(activity).inflate(R.layout.storage_item_photo, null));
            row.setPhoto(shots.get(0), false); // its thumbnail is on its way to the main thread
            row.setPhoto(shots.get(1), true); // the row is recycled while the grid scrolls
            settle();
            row.setPhoto(shots.get(1), false); // the grid stops
            settle();

            ImageView thumbnail = row.itemView.findViewById(R.id.storage_item_photo_thumbnail);
            // assertSame requires the very bitmap cached for the second photo's path, so a late
            // result for the first photo would fail it.
            assertSame(reader.getOnlyCache(shots.get(1).getPath()), ((BitmapDrawable) thumbnail.getDrawable()).getBitmap());
        } finally {
            // Done in finally so the trampoline scheduler does not carry into later tests when an
            // assertion fails.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void videoOpenedFromStorageKeepsPlayingWhenTheMainScreenCloses() throws Exception {
        // A 60-second MP4 gives the player a real duration; the file name places it as the auto
        // grid's only video, at child 1 after the header.
        DvrManagerTest.mp4(new File(tmp.getRoot(), "video"), "FILE201216-103000F.MP4", 60);
        MainActivity activity = openStorage();
        ((RecyclerView) activity.findViewById(R.id.storage_auto_video_list)).getChildAt(1)
                .findViewById(R.id.storage_video_item_thumbnail).performClick();
        VideoPlayActivity video = Robolectric.buildActivity(VideoPlayActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The play surface is created by hand before the looper runs playback.
        DvrHost.createSurface((SurfaceView) video.findViewById(R.id.video_play_surface));
        ShadowLooper.idleMainLooper();

        // Only the main screen is destroyed; the VideoPlayActivity stays alive.
        main.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);

        // About 3.5 seconds of looper time yields progress 3, which fits a bar counted in whole
        // seconds.
        assertEquals(3, ((SeekBar) video.findViewById(R.id.video_play_seekbar)).getProgress());
    }

    @Test
    public void photoLabelSwitchesToPhotoGridWithThumbnails() throws Exception {
        photo("photo/IMG201215-080000F.JPG");
        photo("photo/IMG201216-090000F.JPG");
        MainActivity activity = openStorage();

        activity.findViewById(R.id.storage_photo).performClick();
        settle();
        RecyclerView photos = activity.findViewById(R.id.storage_photo_mine_list);
        assertEquals(View.VISIBLE, photos.getVisibility());
        assertEquals(View.GONE, visibility(R.id.storage_auto_video_list));
        assertEquals(Arrays.asList("[15-12-2020]", "08:00", "[16-12-2020]", "09:00"), grid(photos));
        ImageView thumbnail = photos.getChildAt(1).findViewById(R.id.storage_item_photo_thumbnail);
        // Decoding runs off the main thread, so this polls up to 500 times at 20 ms, about ten
        // seconds at most, idling the main looper each time so a posted drawable can land.
        for (int i = 0; i < 500 && thumbnail.getDrawable() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(((BitmapDrawable) thumbnail.getDrawable()).getBitmap());

        // Child 1 is the first photo after the [15-12-2020] header, and its name goes with the
        // ImagePlayActivity intent.
        thumbnail.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePlayActivity.class.getName(), view.getComponent().getClassName());
        assertEquals("IMG201215-080000F.JPG", view.<DVRPhoto>getParcelableExtra("photo").getName());

        // Switching back hides the photo grid and shows the auto video grid again.
        activity.findViewById(R.id.storage_video).performClick();
        assertEquals(View.GONE, photos.getVisibility());
        assertEquals(View.VISIBLE, visibility(R.id.storage_auto_video_list));
    }

    @Test
    public void autoMoreShowsPastSixVideosAndGridReloadsAfterDelete() throws Exception {
        // Seven auto videos all fall on one day, which makes the more button show.
        files("video/FILE201216-100000F.MP4", "video/FILE201216-101000F.MP4", "video/FILE201216-102000F.MP4",
                "video/FILE201216-103000F.MP4", "video/FILE201216-104000F.MP4", "video/FILE201216-105000F.MP4",
                "video/FILE201216-106000F.MP4");
        MainActivity activity = openStorage();
        assertEquals(View.VISIBLE, visibility(R.id.storage_auto_video_more));
        activity.findViewById(R.id.storage_auto_video_more).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoreVideoActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("auto", more.getStringExtra("type"));

        // With one file deleted, six remain; after rescan and settle the button is gone and the
        // grid lists all six, so six is too few to show it.
        new File(tmp.getRoot(), "video/FILE201216-106000F.MP4").delete();
        dvr.rescan();
        settle();

        assertEquals(View.GONE, visibility(R.id.storage_auto_video_more));
        assertEquals(Arrays.asList("[16-12-2020]", "10:50", "10:40", "10:30", "10:20", "10:10", "10:00"),
                grid(activity.findViewById(R.id.storage_auto_video_list)));
    }

    @Test
    public void manualMoreShowsForLockedVideosOfTwoDays() throws Exception {
        // The two locked video-folder files, on the 14th and 15th, plus the button file on the
        // 16th make up the manual list.
        files("video/FILE201214-090000F.MP4", "video/FILE201215-090000F.MP4", "button/FILE201216-130000F.MP4");
        lock("video/FILE201214-090000F.MP4", "video/FILE201215-090000F.MP4");
        MainActivity activity = openStorage();

        assertEquals(View.VISIBLE, visibility(R.id.storage_manual_video_more));
        activity.findViewById(R.id.storage_manual_video_more).performClick();
        assertEquals("manual", shadowOf(activity).getNextStartedActivity().getStringExtra("type"));
    }

    @Test
    public void emptyFolderShowsEmptyStates() {
        MainActivity activity = openStorage();
        assertEquals(View.VISIBLE, visibility(R.id.storage_no_auto_video_container));
        assertEquals(View.VISIBLE, visibility(R.id.storage_no_manual_video_container));
        // With no files at all, the auto more button stays hidden.
        assertEquals(View.GONE, visibility(R.id.storage_auto_video_more));

        activity.findViewById(R.id.storage_photo).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.storage_no_photo_container));
        // Switching to photos also hides the auto videos' empty state, not only the list.
        assertEquals(View.GONE, visibility(R.id.storage_no_auto_video_container));
    }

    @Test
    public void leavingLeavesUdiskModeUnlessAVideoWasOpened() throws Exception {
        files("video/FILE201216-103000F.MP4");
        openStorage();
        // Leaving without opening a video puts state 0 back to 1.
        main.pause().stop().destroy();
        assertEquals(1, dvr.getDvrState(0));

        // This starts a new host and activity and overwrites the dvr and main fields.
        MainActivity activity = openStorage();
        assertEquals(Constant.U_DISK_MODE, dvr.getDvrState(0));
        ((RecyclerView) activity.findViewById(R.id.storage_auto_video_list)).getChildAt(1)
                .findViewById(R.id.storage_video_item_thumbnail).performClick();
        main.pause().stop().destroy();
        // Once a video has been opened, destroying the main screen leaves U_DISK_MODE in place.
        assertEquals(Constant.U_DISK_MODE, dvr.getDvrState(0));
    }

    @Test
    public void comingBackFromAVideoThenLeavingLeavesUdiskMode() throws Exception {
        files("video/FILE201216-103000F.MP4");
        MainActivity activity = openStorage();
        ((RecyclerView) activity.findViewById(R.id.storage_auto_video_list)).getChildAt(1)
                .findViewById(R.id.storage_video_item_thumbnail).performClick();
        // Going through restart and resume again stands for returning from the player; after that,
        // leaving drops U_DISK_MODE the same way as when no video was opened.
        main.pause().stop().restart().start().resume();
        settle();

        main.pause().stop().destroy();
        assertEquals(1, dvr.getDvrState(0));
    }
}
