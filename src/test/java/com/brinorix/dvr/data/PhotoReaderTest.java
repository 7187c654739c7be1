package com.brinorix.dvr.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.brinorix.dvr.main.DvrApp;
import com.brinorix.dvrmanager.constant.Constant;
import com.brinorix.host.DvrHost;
import com.brinorix.host.DvrServiceStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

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

        // Before setUdiskMode the reader must not decode the file, so get returns null.
        assertNull(reader.get(photo.getPath()));

        UdiskSwitchManager.instance().setUdiskMode();
        Bitmap thumbnail = reader.get(photo.getPath());

        // Integer division makes the expected width 142, and get must have stored that same bitmap
        // where getOnlyCache finds it.
        assertEquals(1280 / 9, thumbnail.getWidth());
        assertEquals(thumbnail, reader.getOnlyCache(photo.getPath()));
    }

    /**
     * Reads a private field of the UdiskSwitchManager singleton by reflection, so the test can
     * reach its lock and condition.
     */
    private static Object field(String name) throws Exception {
        Field field = UdiskSwitchManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(UdiskSwitchManager.instance());
    }

    @Test
    public void modeSwitchWaitsForTheLastReaderEvenAfterAWakeup() throws Exception {
        DvrServiceStandIn dvr = DvrHost.start(tmp.newFolder("media"));
        UdiskSwitchManager switcher = UdiskSwitchManager.instance();
        switcher.setUdiskMode();
        assertTrue(switcher.useInc()); // a reader is decoding a file of the card
        Thread exit = new Thread(switcher::exitUdiskMode);
        exit.start();
        // Polls up to 500 times at 10 ms, about 5 s, until the exit thread blocks; a signal sent
        // before that would test nothing.
        for (int i = 0; i < 500 && exit.getState() != Thread.State.WAITING; i++) {
            Thread.sleep(10);
        }

        // A wakeup while the reader is still counted (a spurious one, or a signal meant for another caller).
        Lock lock = (Lock) field("lock");
        lock.lock();
        try {
            ((Condition) field("condition")).signalAll();
        } finally {
            lock.unlock();
        }
        // With the reader still counted, the wakeup must not let the switch through, so after 300
        // ms the state is still U_DISK_MODE.
        exit.join(300);
        assertEquals(Constant.U_DISK_MODE, dvr.getDvrState(0));

        switcher.useDec();
        exit.join(5000);
        assertEquals(1, dvr.getDvrState(0));
    }
}
