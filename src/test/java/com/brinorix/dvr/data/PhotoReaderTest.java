package com.brinorix.dvr.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.brinorix.dvr.main.DvrApp;
import com.brinorix.host.DvrHost;
import com.brinorix.host.DvrServiceStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The app's PhotoReader reads photo files of the DVR card only while it is in U-disk mode. */
@RunWith(RobolectricTestRunner.class)
public class PhotoReaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void decodesThumbnailOnlyInUdiskMode() throws Exception {
        File media = tmp.newFolder("media");
        File photo = new File(media, DvrServiceStandIn.PHOTO_DIR + "/IMG201216-103045F.JPG");
        photo.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(1280, 720, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        DvrHost.start(media);
        PhotoReader reader = DvrApp.getInstance().getPhotoReader();

        assertNull(reader.get(photo.getPath()));

        UdiskSwitchManager.instance().setUdiskMode();
        Bitmap thumbnail = reader.get(photo.getPath());

        assertEquals(1280 / 9, thumbnail.getWidth());
        assertEquals(thumbnail, reader.getOnlyCache(photo.getPath()));
    }
}
