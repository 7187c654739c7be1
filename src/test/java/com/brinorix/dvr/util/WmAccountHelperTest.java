/*
 * Clears the WmAccountHelper singleton by reflection before each test, then registers
 * AccountCenterService with the application and signs a user in. The tests show that the helper
 * returns nothing until its service binding connects, which happens only when the main looper is
 * idled. getOpenID answers through a callback, so its result is checked in the helper's log output
 * under the WmAccountHelper tag rather than as a return value.
 */
package com.brinorix.dvr.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brinorix.host.AccountCenterService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/** WmAccountHelper bound to the account service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WmAccountHelperTest {

    private Application app;
    private AccountCenterService service;

    @Before
    public void setUp() throws Exception {
        // The helper is a process-wide singleton; each test starts with a fresh one in its app.
        Field instance = WmAccountHelper.class.getDeclaredField("INSTANCE");
        // INSTANCE is not public, so access must be opened before it is set to null; the next
        // getInstance then builds a helper bound to this test's application.
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        // The service registers with the application first, so the bind that getInstance starts
        // can reach it.
        service = new AccountCenterService().register(app);
        service.signIn("user-7", "Lena", "VIN123");
    }

    @Test
    public void getUserIdAnswersOnceBindConnects() {
        WmAccountHelper helper = WmAccountHelper.getInstance(app);
        // No answer yet, because the binding connects only on a later main-looper pass.
        assertNull(helper.getUserId());

        ShadowLooper.idleMainLooper();

        assertEquals("user-7", helper.getUserId());
    }

    @Test
    public void getOpenIdAnswersThroughRegisteredCallback() {
        WmAccountHelper helper = WmAccountHelper.getInstance(app);
        // This idle connects the binding before getOpenID is called.
        ShadowLooper.idleMainLooper();

        helper.getOpenID("dvr-app-key");

        boolean answered = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WmAccountHelper")) {
            // Any single entry with the prefix that does not end in "null" counts as an answer.
            answered |= item.msg.startsWith("onOpenId: get openId ") && !item.msg.endsWith("null");
        }
        assertTrue(answered);
    }
}
