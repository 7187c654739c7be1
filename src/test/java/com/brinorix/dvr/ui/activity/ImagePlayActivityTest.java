/*
 * Opens ImagePlayActivity with one entry of the service's photo list in the "photo" extra, then
 * drives its title, paging, USB export and delete buttons. Setup writes three small JPEGs and a
 * lock file that lists the middle one. The title is therefore a date taken from the file name,
 * with a left drawable only on the locked photo. Prev at the first photo lands on the last, so
 * paging is expected to wrap.
 */
package com.brinorix.dvr.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.brinorix.dvr.R;
import com.brinorix.dvr.ui.dialog.UploadingDialog;
import com.brinorix.host.DvrHost;
import com.brinorix.host.DvrServiceStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** The photo viewer opened as the photo grid opens it, over three photos of the DVR stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ImagePlayActivityTest {

    /**
     * After open(1), IMG201216-110512F is shown as "16-12 11:05": day and month, then hours and
     * minutes.
     */
    private static final String[] NAMES = {
            "IMG201216-103045F.JPG", "IMG201216-110512F.JPG", "IMG201217-090000F.JPG"};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DvrServiceStandIn dvr;
    private File photos;
    private ImagePlayActivity activity;
    private TextView title;

    @Before
    public void setUp() throws Exception {
        File media = tmp.newFolder("media");
        photos = new File(media, DvrServiceStandIn.PHOTO_DIR);
        photos.mkdirs();
        for (String name : NAMES) {
            ImageIO.write(new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB), "jpg", new File(photos, name));
        }
        // The lock file lists paths relative to the media folder, one per line. Only the second
        // photo is listed.
        Files.write(new File(media, ".locked").toPath(), ("photo/" + NAMES[1] + "\n").getBytes());
        dvr = DvrHost.start(media);
    }

    /** Opens the viewer with the "photo" extra, as PhotoItemVH does on a tap. */
    private void open(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePlayActivity.class)
                .putExtra("photo", dvr.getPhotos().get(index));
        activity = Robolectric.buildActivity(ImagePlayActivity.class, intent).setup().get();
        // Idling lets work posted during setup run before the title view is read.
        ShadowLooper.idleMainLooper();
        title = activity.findViewById(R.id.photo_play_name);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void opensAtTappedPhotoWithDateTitleAndLockMark() {
        open(1);

        assertEquals("16-12 11:05", title.getText().toString());
        assertNotNull(title.getCompoundDrawables()[0]);
        // Only the position within the three photos is checked, not the raw pager position.
        assertEquals(1, activity.mPagerPhoto.getCurrentItem() % NAMES.length);
    }

    @Test
    public void prevAtFirstPhotoWrapsToLast() {
        open(0);

        click(R.id.photo_play_prev);

        assertEquals("17-12 09:00", title.getText().toString());
        // The last photo is not in the lock file, so its title has no left drawable.
        assertNull(title.getCompoundDrawables()[0]);
    }

    @Test
    public void exportWithoutUsbDiskOnlyToasts() {
        open(0);

        click(R.id.photo_play_usb);

        assertEquals(activity.getString(R.string.storage_no_udisk_detected), ShadowToast.getTextOfLatestToast());
        // With no USB folder set, export stops at the toast and no copy dialog is created.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void exportCopiesPhotoToUsbDisk() throws Exception {
        File usb = tmp.newFolder("usb");
        // Giving the service a USB folder gives the export a target to copy into.
        dvr.setUdiskFolder(usb);
        open(2);

        click(R.id.photo_play_usb);

        assertTrue(new File(usb, NAMES[2]).isFile());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UploadingDialog);
        // The latest dialog must be the uploading dialog, and it must already be dismissed once
        // the copy has finished.
        assertFalse(dialog.isShowing());
        assertEquals(activity.getString(R.string.storage_copying_done), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmedDeleteReloadsAtSamePosition() {
        open(1);

        click(R.id.photo_play_delete);
        // The delete button opens a confirm dialog, and its confirm view carries out the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.clear_confirm).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(new File(photos, NAMES[1]).exists());
        // With the middle photo gone, two photos remain, and the same position now shows the
        // third, dated 17-12 09:00.
        assertEquals("17-12 09:00", title.getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deletingLastPhotoClosesViewer() {
        // Only the middle, locked photo is left, so deleting it empties the list.
        new File(photos, NAMES[0]).delete();
        new File(photos, NAMES[2]).delete();
        open(0);

        click(R.id.photo_play_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.clear_confirm).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
    }
}
