/*
 * Checks MoreVideoActivity's list for the "manual" and "auto" types. The manual list holds the
 * button folder's videos plus the locked video from the video folder. It is grouped under date
 * headers, newest first, with times shown as hours and minutes. It is rebuilt when the service
 * rescans after a file is removed. Without the DVR service, both types open with an empty adapter.
 */
package com.brinorix.dvr.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brinorix.dvr.R;
import com.brinorix.dvr.ui.fragment.StorageFragmentTest;
import com.brinorix.host.DvrHost;
import com.brinorix.host.DvrServiceStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MoreVideoActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void manualTypeListsManualAndLockedVideosAndReloadsOnFileChange() throws Exception {
        for (String path : new String[]{"button/FILE201216-130000F.MP4", "button/FILE201216-140000F.MP4",
                "video/FILE201215-100000F.MP4", "video/FILE201215-110000F.MP4"}) {
            File file = new File(tmp.getRoot(), path);
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        // Only the 10:00 video of the video folder is locked, so the 11:00 one stays out of the
        // manual list.
        Files.write(new File(tmp.getRoot(), ".locked").toPath(),
                Collections.singletonList("video/FILE201215-100000F.MP4"));
        DvrServiceStandIn dvr = DvrHost.start(tmp.getRoot());
        MoreVideoActivity activity = Robolectric.buildActivity(MoreVideoActivity.class,
                new Intent().putExtra("type", "manual")).setup().get();

        RecyclerView list = activity.findViewById(R.id.storage_more_video_list);
        assertEquals(activity.getString(R.string.storage_mine),
                ((TextView) activity.findViewById(R.id.storage_more_video_title)).getText().toString());
        // In the expected rows, headers are in brackets and the locked video has "locked" after
        // its time.
        assertEquals(Arrays.asList("[16-12-2020]", "14:00", "13:00", "[15-12-2020]", "10:00 locked"),
                StorageFragmentTest.grid(list));

        new File(tmp.getRoot(), "button/FILE201216-140000F.MP4").delete();
        // Rescanning makes the service report the file change that the list reloads on.
        dvr.rescan();
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("[16-12-2020]", "13:00", "[15-12-2020]", "10:00 locked"),
                StorageFragmentTest.grid(list));
    }

    @Test
    public void bothTypesOpenEmptyWithoutTheDvrService() {
        new DvrServiceStandIn(tmp.getRoot()).register(); // drops the manager's service of an earlier test
        // With the service marked unavailable, each type must still open and show no items rather
        // than fail.
        ShadowServiceManager.setServiceAvailability(DvrServiceStandIn.SERVICE_NAME, false);

        for (String type : new String[]{"auto", "manual"}) {
            MoreVideoActivity activity = Robolectric.buildActivity(MoreVideoActivity.class,
                    new Intent().putExtra("type", type)).setup().get();
            RecyclerView list = activity.findViewById(R.id.storage_more_video_list);
            assertEquals(0, list.getAdapter().getItemCount());
        }
    }
}
