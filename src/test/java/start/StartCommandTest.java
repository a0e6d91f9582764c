package start;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;

/**
 * The start command: `mvn -q test -Dtest=StartCommandTest [-Dstart.uri=LINK] [-Dstart.privacy=decline]`.
 * Starts the backend replacement in this process, launches the app through the manifest's launcher
 * intent (or the link), follows the screens it opens, prints each screen's activity and texts, and
 * writes the last one to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartCommandTest {

    @After
    public void stopBackend() {
        Backend.stop();
    }

    @Test
    public void start() throws Exception {
        AppDriver.forgetSingletons();
        String base = Backend.start(0);
        String uri = System.getProperty("start.uri", "");
        System.out.println("backend replacement at " + base);
        System.out.println(uri.isEmpty() ? "launch: launcher intent" : "launch: " + uri);
        AppDriver driver = new AppDriver();
        driver.acceptPrivacy = !"decline".equals(System.getProperty("start.privacy"));
        Activity last = driver.run(uri.isEmpty() ? AppDriver.launcherIntent() : AppDriver.linkIntent(uri));
        System.out.print(driver.log());
        if (driver.exit != null) {
            System.out.println("the app called " + driver.exit.getMessage() + "; trapped, the app would have ended here");
        }
        assertNotNull(last);
        File png = new File("target/start-screen.png");
        AppDriver.screenshot(last, png);
        System.out.println("last screen " + last.getClass().getName() + " -> " + png.getPath());
    }
}
