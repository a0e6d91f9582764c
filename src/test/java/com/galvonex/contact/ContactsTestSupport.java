package com.galvonex.contact;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvonex.networksdk.network.NetManager;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import app.core.AppGlobals;
import app.util2.AppUtils;
import backend.Backend;

/**
 * Logs a person of the backend's data in, and waits for answers from it.
 */
public final class ContactsTestSupport {

    private ContactsTestSupport() {
    }

    /**
     * Starts the backend for the app of the test, nobody logged in: the stores a previous test's
     * login filled (which would hand a screen a stale token) are forgotten.
     */
    public static void start() throws Exception {
        start.AppDriver.forgetSingletons();
        AppGlobals.setApplication(RuntimeEnvironment.getApplication());
        AppUtils.setAppContext(RuntimeEnvironment.getApplication());
        NetManager.getInstance().setOpenToken(null);
        Backend.start(0);
    }

    public static void login(String personId) {
        NetManager.getInstance().setOpenToken(Backend.data().openSession(personId).get("openToken").getAsString());
    }

    /** Runs the main looper until done holds, for at most fifteen seconds (a busy machine is slow). */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
