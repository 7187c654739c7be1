package com.brinorix.dvr.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Message;

import com.brinorix.dvr.data.GlobalConfig;
import com.brinorix.dvrmanager.DvrManager;
import com.brinorix.dvrmanager.constant.Constant;
import com.brinorix.host.DvrHost;
import com.brinorix.host.DvrServiceStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DvrAppTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** what, arg1, arg2 of each message reaching the part (messages are recycled after dispatch). */
    private final List<int[]> received = new ArrayList<>();

    private void joinMainHandler() {
        DvrApp.getInstance().getMainHandler().addHandlerPart(new DistributedHandler.HandlerPart() {
            @Override
            public boolean dispatchHandleMessage(Message msg) {
                received.add(new int[]{msg.what, msg.arg1, msg.arg2});
                return false;
            }
        });
    }

    /**
     * Returns the first recorded card-status message, or null when none arrived.
     */
    private int[] cardStatusReply() {
        for (int[] m : received) {
            if (m[0] == GlobalConfig.GET_CARD_STATUS_MSG) {
                return m;
            }
        }
        return null;
    }

    private void serviceStart(String name) {
        // The broadcast is limited to this app's package, and idling the main looper afterwards
        // makes its receiver run before the test goes on.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ShootReceiver.ACTION_SERVICE_START)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(ShootReceiver.EXTRA_SERVICE_NAME, name));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void cardStatusReplyReachesHandlerPartAsCardStatusMessage() throws Exception {
        DvrServiceStandIn dvr = DvrHost.start(tmp.newFolder("card"));
        assertSame(RuntimeEnvironment.getApplication(), DvrApp.getInstance());
        joinMainHandler();
        // With the capacity set to 1 << 20, that is 1,048,576, the reply must hold OK in arg1 and
        // the card-full state in arg2.
        dvr.setCardCapacity(1 << 20);

        DvrManager.getInstance().getCardStatus();
        ShadowLooper.idleMainLooper();

        int[] reply = cardStatusReply();
        assertEquals(DvrServiceStandIn.OK, reply[1]);
        assertEquals(Constant.UVC_XU_MMC_ST_SDCARD_FULL, reply[2]);
    }

    @Test
    public void serviceStartWithDvrNameRegistersListenerAgain() throws Exception {
        DvrHost.start(tmp.newFolder("card"));
        joinMainHandler();
        // The DVR service restarts: a fresh service knows no listener.
        new DvrServiceStandIn(tmp.newFolder("restarted")).register();

        // A start broadcast for another service name must not register the listener with the
        // restarted service, so no reply is recorded.
        serviceStart("com.brinorix.other");
        DvrManager.getInstance().getCardStatus();
        ShadowLooper.idleMainLooper();
        assertEquals(null, cardStatusReply());

        serviceStart(ShootReceiver.DVR_SERVICE_NAME);
        DvrManager.getInstance().getCardStatus();
        ShadowLooper.idleMainLooper();
        assertTrue(cardStatusReply() != null);

        // Another start replaces the listener: one reply per request, not one per start.
        serviceStart(ShootReceiver.DVR_SERVICE_NAME);
        // Clearing after the third start leaves only this request's messages; a listener added
        // again on each start would make the count 2.
        received.clear();
        DvrManager.getInstance().getCardStatus();
        ShadowLooper.idleMainLooper();
        assertEquals(1, received.stream().filter(m -> m[0] == GlobalConfig.GET_CARD_STATUS_MSG).count());
    }
}
