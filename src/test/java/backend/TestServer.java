package backend;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.network.NetManager;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import app.core.AppGlobals;
import app.prefs.AppPrefs;
import app.util2.AppUtils;

/**
 * The backend stand-in for a test, with a signed-in person.
 */
public final class TestServer {

    private TestServer() {
    }

    public static void start(String personId) throws Exception {
        // Each test is a new install: the previous test's database is closed, a new one opens.
        database.AppDatabase.reset();
        // Nor has its process started: the services an earlier test's process start registered
        // (DRouter's static table) go, and so does androidx.startup's record of the initializers
        // that registered them, so AppDriver.startProcess runs them again.
        java.lang.reflect.Field services = com.didi.drouter.store.RouterStore.class.getDeclaredField("serviceMetas");
        services.setAccessible(true);
        ((java.util.Map<?, ?>) services.get(null)).clear();
        java.lang.reflect.Field initializers = androidx.startup.AppInitializer.class.getDeclaredField("sInstance");
        initializers.setAccessible(true);
        initializers.set(null, null);
        AppGlobals.setApplication(RuntimeEnvironment.getApplication());
        AppUtils.setAppContext(RuntimeEnvironment.getApplication());
        Backend.start(0);
        NetManager.getInstance().setOpenToken(Backend.data().openSession(personId).get("openToken").getAsString());
        Me me = new Me();
        me.id = personId;
        me.userId = personId;
        me.name = Backend.data().person(personId).get("name").getAsString();
        me.open_eid = "10109";
        Me.put(me);
        AppPrefs.setLogin(true);
    }

    /**
     * Stops the backend once the app's calls to it are answered and their replies handled, so no
     * late reply redraws this test's screens while the next test starts.
     */
    public static void stop() throws InterruptedException {
        okhttp3.Dispatcher calls = NetManager.getInstance().getClient().dispatcher();
        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return calls.runningCallsCount() == 0;
        });
        Backend.stop();
    }

    /** Runs the main looper until the condition holds (calls answer on other threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
