/*
 * Checks DvrManager's thumbnail loader with Robolectric's native graphics. Each test writes red
 * 640x360 JPEGs into a temporary folder and binds them to ImageViews added to one FrameLayout
 * grid. It then sleeps and idles the main looper until a drawable shows up or its tries run out.
 * setUp calls initImageLoader on the shared DvrManager instance before every test, with 160x90
 * items in U-disk mode. The size, exit-flag and cancel assertions are all made against that setup.
 */
package com.brinorix.dvrmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brinorix.dvrmanager.constant.Constant;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThumbnailTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final DvrManager manager = DvrManager.getInstance();
    private FrameLayout grid;

    @Before
    public void setUp() {
        grid = new FrameLayout(RuntimeEnvironment.getApplication());
        // 160 and 90 are the item size the first test expects back as the thumbnail's width and
        // height.
        manager.initImageLoader(RuntimeEnvironment.getApplication(), grid, 160, 90, Constant.U_DISK_MODE);
    }

    /**
     * The file names follow the IMGyyMMdd-HHmmssF.JPG pattern of DVR photos, and tests that need
     * two files pick names a minute apart so they differ.
     */
    private String jpeg(String name) throws Exception {
        File file = tmp.newFile(name);
        Bitmap photo = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /** Binds the path to a new item of the grid and waits for the loader, up to 10 s. */
    private ImageView load(String path) throws Exception {
        return load(path, 500);
    }

    /**
     * The wait budget is tries times 20 ms: 500 tries allow about 10 s, and 50 tries cap a wait
     * that is expected to end empty at about 1 s.
     */
    private ImageView load(String path, int tries) throws Exception {
        ImageView item = item();
        manager.loadBitmaps(item, path);
        return await(item, tries);
    }

    private ImageView item() {
        ImageView item = new ImageView(RuntimeEnvironment.getApplication());
        grid.addView(item);
        return item;
    }

    /**
     * The sleep gives the loader's own thread time to decode, and idling the main looper runs
     * whatever it posted there so the bitmap gets bound; the item is returned either way so
     * callers can assert null or not.
     */
    private ImageView await(ImageView item, int tries) throws Exception {
        for (int i = 0; i < tries && item.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return item;
    }

    @Test
    public void loadBitmapsBindsThumbnailOfItemSize() throws Exception {
        // The 640x360 source shrinks by 4 in each direction to the 160x90 item size.
        Bitmap thumbnail = ((BitmapDrawable) load(jpeg("IMG201216-103045F.JPG")).getDrawable()).getBitmap();

        assertEquals(160, thumbnail.getWidth());
        assertEquals(90, thumbnail.getHeight());
    }

    @Test
    public void leavingUdiskModeStopsReadingButKeepsCache() throws Exception {
        String cached = jpeg("IMG201216-103045F.JPG");
        load(cached);

        // Once the flag is set, a new file is expected to stay unread for about 1 s, while the
        // file loaded before still binds from the cache at width 160.
        manager.setExitUdiskModeFlag(true);

        assertNull(load(jpeg("IMG201216-103145F.JPG"), 50).getDrawable());
        assertEquals(160, ((BitmapDrawable) load(cached).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void cancelAllLoaderTasksDropsQueuedDecodes() throws Exception {
        String running = jpeg("IMG201216-103045F.JPG");
        String queued = jpeg("IMG201216-103145F.JPG");
        ImageView first = item();
        ImageView second = item();

        // Both loads are started before the cancel, so the first decode is expected to be underway
        // and still bind, while the second, still queued, is dropped and its item stays empty.
        manager.loadBitmaps(first, running);
        manager.loadBitmaps(second, queued);
        manager.cancelAllLoaderTasks();

        assertNotNull(await(first, 500).getDrawable());
        assertNull(await(second, 50).getDrawable());
    }
}
