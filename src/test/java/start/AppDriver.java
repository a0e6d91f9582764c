/*
 * Drives the app's start under Robolectric as a chain of screens. run opens the intent's activity
 * through open, which first runs the process setup, resolves the class from the manifest, builds
 * and sets up the activity and records it in screens. settle then moves the main looper on in 300
 * ms steps, answering permission requests, until some screen starts another activity, which run
 * opens next. The privacy screen is answered as soon as it is set up; while its result is
 * delivered, a temporary security manager turns System.exit into ExitTrapped, kept in exit. Each
 * opened screen's class and visible texts are appended to one shared log.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app the way Android does, under Robolectric: starts its process (see startProcess),
 * resolves an intent through the manifest, creates its activity, and follows the activities each
 * screen starts, answering the system permission prompt with a grant and the privacy page with its
 * accept button.
 */
public class AppDriver {

    /** Thrown in place of System.exit while the driver runs. */
    public static class ExitTrapped extends SecurityException {
        /**
         * Status the app passed to System.exit, so a test can check the code the app would have
         * ended with, e.g. 10 after the privacy decline.
         */
        public final int status;

        ExitTrapped(int status) {
            // The message reads like the call, e.g. "System.exit(10)", which the start command
            // prints as is.
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    /**
     * Every activity open has built, in the order opened, finished ones included; last() and
     * answerPrivacy read from its end.
     */
    public final List<Activity> screens = new ArrayList<>();
    /**
     * Picks the button answerPrivacy clicks: the accept button when true, the decline button when
     * false.
     */
    public boolean acceptPrivacy = true;
    /**
     * The ExitTrapped last caught in open or answerPrivacy; once it is non-null, settle stops
     * waiting and returns null.
     */
    public ExitTrapped exit;
    /**
     * Appended to by note and answerPermissions and returned whole by log().
     */
    private final StringBuilder log = new StringBuilder();

    /**
     * Robolectric gives each test a new application but keeps the app's static singletons; drops
     * the ones that hold the previous application's stores, so each test starts as a new install,
     * and the event bus, so the previous test's screens no longer get this test's events.
     */
    public static void forgetSingletons() throws Exception {
        // Each holder is loaded by name, so a class that is not on the test classpath fails here
        // with ClassNotFoundException.
        String[] holders = {"store.LocalUserStore", "app.prefs.AppPrefs", "app.prefs.TeamConfig", "app.prefs.AdPrefs",
                "com.dornemex.eas.eclite.model.Me", "app.prefs.YzjPrefs", "com.galvonex.config.FeatureConfigsManager",
                "com.galvonex.room.base.AppDatabase", "app.util2.BusProvider"};
        for (String holder : holders) {
            for (java.lang.reflect.Field field : Class.forName(holder).getDeclaredFields()) {
                int mod = field.getModifiers();
                // Only static, non-final reference fields other than String are reset: Field.set
                // refuses static final fields, and primitives cannot take null.
                if (java.lang.reflect.Modifier.isStatic(mod) && !java.lang.reflect.Modifier.isFinal(mod)
                        && !field.getType().isPrimitive() && field.getType() != String.class) {
                    // Needed because most of these fields are private.
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /**
     * The application startProcess last set up; compared by identity, so the setup runs once for
     * each application Robolectric makes.
     */
    private static Application started;

    /**
     * What Android does as the app's process starts, before its first screen, once for each
     * application Robolectric makes: mounts the shared storage (Robolectric leaves it removed) and
     * creates the manifest's content providers (androidx.startup's runs its initializers).
     */
    public static void startProcess() {
        Application app = RuntimeEnvironment.getApplication();
        // A second call for the same application returns here, so the providers are not created
        // twice.
        if (started == app) {
            return;
        }
        started = app;
        // Mounted before any provider or screen runs, so code that checks the storage state finds
        // it usable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            for (ProviderInfo provider : app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                // Each provider class is loaded by its manifest name; Robolectric creates it,
                // attaches it and calls its onCreate.
                Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class));
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            // A missing class or package becomes an unchecked failure, so callers need not handle
            // either.
            throw new IllegalStateException(e);
        }
    }

    public static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        // Matches what a home-screen launcher sends: MAIN with LAUNCHER, limited to this package
        // so resolve picks this app's launcher entry.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // NEW_TASK, as for a start from outside any activity.
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static Intent linkIntent(String uri) {
        // The link is parsed as given; resolve then finds the activity whose intent filter takes
        // its scheme and host.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Accepts the privacy terms and follows the login link; returns the screen it ends on. */
    public Activity login(String account, String password) throws Exception {
        // The acceptance is stored before the link is followed, so the start does not stop on the
        // privacy choice.
        hybrid.HybridDebugHelper.setPrivacyAccepted(true);
        return run(linkIntent("cloudhub://login?account=" + account + "&password=" + password));
    }

    /** The activity class the manifest gives the intent (an alias resolves to its target). */
    public static Class<? extends Activity> resolve(Intent intent) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        String name;
        // An explicit component is looked up directly; targetActivity is set for an
        // activity-alias, so the alias's target class is the one built.
        if (intent.getComponent() != null) {
            ActivityInfo info = pm.getActivityInfo(intent.getComponent(), 0);
            name = info.targetActivity != null ? info.targetActivity : info.name;
        } else {
            // Implicit intents go through the package manager's matching against the manifest's
            // filters; null means no filter took the intent.
            ResolveInfo info = pm.resolveActivity(intent, 0);
            if (info == null) {
                throw new IllegalStateException("no activity for " + intent);
            }
            name = info.activityInfo.targetActivity != null ? info.activityInfo.targetActivity : info.activityInfo.name;
        }
        // asSubclass throws ClassCastException if the manifest names a class that is not an
        // Activity.
        return Class.forName(name).asSubclass(Activity.class);
    }

    /** Starts the intent's activity and follows the screens it leads to; returns the last one. */
    public Activity run(Intent intent) throws Exception {
        Activity current = open(intent);
        // At most 40 hand-offs are followed, so a chain that keeps starting screens still ends;
        // the loop also ends as soon as settle finds no new start.
        for (int round = 0; round < 40 && current != null; round++) {
            Intent next = settle();
            if (next == null) {
                break;
            }
            Activity opened = open(next);
            if (opened != null) {
                current = opened;
            }
        }
        // The most recently recorded screen, which may be one answerPrivacy's result led to rather
        // than current.
        return last();
    }

    public Activity last() {
        // null only when nothing has been opened yet.
        return screens.isEmpty() ? null : screens.get(screens.size() - 1);
    }

    private Activity open(Intent intent) throws Exception {
        // Process setup comes first, as Android creates providers before any activity; after the
        // first call for an application it returns at once.
        startProcess();
        Class<? extends Activity> cls = resolve(intent);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        Activity activity = controller.get();
        // Recorded before setup, so a screen that exits during setup still shows up in screens.
        screens.add(activity);
        try {
            // setup runs create, start, postCreate, resume and visible, so the screen's startup
            // work happens inside this call.
            controller.setup();
        } catch (ExitTrapped e) {
            // An exit during setup ends only this screen's setup; the next settle sees exit and
            // stops the chain.
            exit = e;
        }
        note(activity);
        // The privacy screen is answered at once, unless it already finished itself during setup.
        if (cls.getSimpleName().equals("StartPrivacyActivity") && !activity.isFinishing()) {
            answerPrivacy(activity);
        }
        return activity;
    }

    /** Runs the clock, the main looper and the background work until a screen starts another. */
    public Intent settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Up to 100 rounds of 300 ms of looper time, 30 s of simulated clock in all, plus about 2
        // s of real sleeps.
        for (int i = 0; i < 100; i++) {
            // idleFor advances the main looper's clock and runs every message due by then, so
            // posted delays such as a splash timer elapse.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // Answered before reading the next start, so a screen that starts its next activity
            // from the permission result is caught in this same round.
            answerPermissions();
            Intent next = shadowOf(app).getNextStartedActivity();
            // Under Robolectric a permission request is itself a started activity with this
            // action; skipping it keeps settle from treating the prompt as the next screen.
            if (next != null && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                return next;
            }
            // Checked after reading starts, so a start queued before the exit is still returned.
            if (exit != null) {
                return null;
            }
            // A real pause lets background threads, which the looper clock does not run, make
            // progress between rounds.
            Thread.sleep(20);
        }
        // null after all rounds means no screen started another one.
        return null;
    }

    private void answerPermissions() {
        // Every recorded screen's latest request is checked; answered keeps a request from being
        // granted a second time in later rounds.
        for (Activity activity : screens) {
            org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && !answered.contains(request)) {
                answered.add(request);
                // Grants the permissions to the application as well, so later checkSelfPermission
                // calls also report them granted.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                // A new int array is all zeros, which is PackageManager.PERMISSION_GRANTED, so
                // every requested permission is reported granted.
                int[] results = new int[request.requestedPermissions.length];
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                log.append("  (system permission prompt: granted)\n");
            }
        }
    }

    /**
     * Requests already answered, matched with List.contains.
     */
    private final List<Object> answered = new ArrayList<>();

    private void answerPrivacy(Activity privacy) throws Exception {
        // The button id is looked up by resource name at run time, so the choice follows
        // acceptPrivacy without compiled ids.
        int button = privacy.getResources().getIdentifier(acceptPrivacy ? "btn_privacy_accept" : "btn_privacy_decline",
                "id", privacy.getPackageName());
        privacy.findViewById(button).performClick();
        // The screen opened just before the privacy screen, the one that started it; at least two
        // screens must be recorded by now.
        Activity start = screens.get(screens.size() - 2);
        // receiveResult finds the startActivityForResult entry by the intent the privacy screen
        // was started with.
        Intent request = new Intent(privacy.getIntent());
        SecurityManager previous = System.getSecurityManager();
        // Only while the result is delivered, System.exit throws ExitTrapped instead of ending the
        // JVM; the empty checkPermission overrides allow everything else, so installing and later
        // restoring the manager is not refused.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new ExitTrapped(status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }
        });
        try {
            // Hands the privacy screen's result code and data to the starting screen's
            // onActivityResult, as the system does once the privacy screen finishes.
            shadowOf(start).receiveResult(request, shadowOf(privacy).getResultCode(), shadowOf(privacy).getResultIntent());
        } catch (ExitTrapped e) {
            exit = e;
        } finally {
            // Restored in finally, so the trap never outlives this delivery, even when something
            // other than ExitTrapped is thrown.
            System.setSecurityManager(previous);
        }
        // Logs the starting screen again, with what it shows after handling the result.
        note(start);
    }

    private void note(Activity activity) {
        // Pending main-thread work runs first, so the texts are those after the screen's posted
        // updates.
        shadowOf(Looper.getMainLooper()).idle();
        log.append("screen ").append(activity.getClass().getName()).append('\n');
        for (String text : texts(activity)) {
            log.append("  ").append(text).append('\n');
        }
    }

    public String log() {
        return log.toString();
    }

    /** The texts a user sees on the activity's window. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        // Starting from the decor view covers the whole window, including the title area.
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            TextView text = (TextView) view;
            // For example inputType 0x81, text class with the password variation, masks to 0x80,
            // equals TYPE_TEXT_VARIATION_PASSWORD, and is logged as six bullets.
            boolean password = (text.getInputType() & android.text.InputType.TYPE_MASK_VARIATION)
                    == android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD;
            texts.add(password ? "\u2022\u2022\u2022\u2022\u2022\u2022" : text.getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited in order, so texts come out depth-first in layout order.
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A window not yet laid out has size 0; it is then drawn into a 1080 x 1920 bitmap, since
        // createBitmap rejects a zero size.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // The parent folder is created if missing so the stream below can open the file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless; the quality argument of 100 has no effect for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
