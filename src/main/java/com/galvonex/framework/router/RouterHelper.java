/*
 * Resolves a url string to something that can serve it, and opens it through a Navigator made by
 * build, route or open. navigate strips any query and fragment, then looks the path up in ROUTES:
 * first as an exact key, then against keys with placeholders, in insertion order. An Activity
 * target is started with the query parameters, placeholders and extras as intent extras. An
 * IntentRouter target is instantiated and handed the uri and its args. Otherwise the added
 * RouteHandlers are tried in the order they were added. A saved callback id is used up by the next
 * screen or handler opened. Screen results return through ResultFragment.
 */
package com.galvonex.framework.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import navigation.RouteCallback;
import router.IntentRouter;
import routing.RouteHandler;

/**
 * Opens routes. A url is served first by the class annotated {@code @Router} with that uri (a
 * screen, or an {@link IntentRouter} handler), then by the first added {@link RouteHandler} that
 * supports it.
 */
public final class RouterHelper {

    private static final String TAG = "RouterHelper";

    /**
     * Extra under which a screen opened for data puts its result before it finishes with
     * RESULT_OK.
     */
    public static final String EXTRA_RESULT = "router_result";

    /**
     * The {@code @Router} table: uri to annotated class. A {@code <name>} segment matches one path
     * segment and is passed on as the extra "name".
     */
    private static final Map<String, String> ROUTES = new LinkedHashMap<>();

    static {
        ROUTES.put("cloudhub://chat/activity", "com.galvonex.im.chat.ui.ChatActivity");
        ROUTES.put("cloudhub://signin", "com.galvonex.checkin.homepage.DailyAttendHomePageActivity");
        ROUTES.put("cloudhub://common/mobileVerify", "com.galvonex.account.logout.MobileVerifyActivity");
        ROUTES.put("cloudhub://person/select/jobtitle/search", "com.galvonex.contact.jobtitle.JobTitleSearchJobActivity");
        ROUTES.put("cloudhub://person/select/jobtitle/allPerson", "com.galvonex.contact.jobtitle.JobTitlePersonsActivity");
        ROUTES.put("cloudhub://new/message", "com.melvenix.android.ui.activity.NewMsgActivity");
        ROUTES.put("cloudhub://person/api/<api>", "com.galvonex.handler.PersonRouterHandler");
        // This key has no scheme, so it matches only a url that is exactly this path before any ?
        // or #.
        ROUTES.put("/meeting/page/scheme", "com.zennoria.meeting.call.ui.main.MeetingSchemeActivity");
        ROUTES.put("cloud://file/select/documentation/data/back", "com.melvenix.android.ui.activity.MyFileActivity");
        ROUTES.put("cloudhub://cloudATT", "com.galvonex.attendance.ui.activity.SmartAttendHomeActivity");
        ROUTES.put("cloudhub://person/select/data/back", "com.galvonex.contact.personselected.PersonContactsSelectActivity");
        ROUTES.put("cloudhub://group/select/data/back", "com.galvonex.im.forward.activity.ForwardingSelectActivity");
        ROUTES.put("cloudhub://group_person/select/data/back", "com.galvonex.group.at.AtMemberActivity");
        ROUTES.put("cloudhub://app/detail", "com.galvonex.newappcenter.ui.detail.AppDetailActivity");
    }

    /**
     * Captures the name between < and >; the name may contain neither > nor /.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("<([^>/]+)>");
    /**
     * Copy-on-write, so navigate can iterate the handlers while another thread adds one.
     */
    private static final List<RouteHandler> HANDLERS = new CopyOnWriteArrayList<>();
    private static volatile String savedCallbackId;

    private RouterHelper() {
    }

    public static Navigator build(Context context, String uri) {
        return new Navigator(context, uri, false);
    }

    public static Navigator route(Context context, String uri) {
        // The same as build: the route opens only when navigate is called.
        return build(context, uri);
    }

    /**
     * Like {@link #build}, but the route is opened as soon as its callback is set.
     */
    public static Navigator open(Context context, String uri) {
        return new Navigator(context, uri, true);
    }

    public static boolean navigate(Context context, String path, Bundle extras) {
        return build(context, path).withExtras(extras).navigate();
    }

    /**
     * Opens the route's screen for a result; the callback gets the screen's result code and data.
     * An unknown route answers RESULT_CANCELED at once.
     */
    public static boolean openForResult(Activity activity, String uri, Bundle extras, Callback callback) {
        Navigator navigator = build(activity, uri).withExtras(extras);
        // Set before navigate, so startScreen sends the screen's result to this callback.
        navigator.resultCallback = callback;
        boolean found = navigator.navigate();
        // Found routes that are not screens answer RESULT_CANCELED inside navigate; this covers
        // the not-found case, so the callback is called once either way.
        if (!found && callback != null) {
            callback.onResult(Activity.RESULT_CANCELED, null);
        }
        return found;
    }

    public static void addHandler(RouteHandler handler) {
        // Null and equal handlers are ignored; the order of adding is the order navigate tries
        // them.
        if (handler != null && !HANDLERS.contains(handler)) {
            HANDLERS.add(handler);
        }
    }

    /**
     * Keeps the id of the outside request being served; the next route opened carries it
     * ("callback_id").
     */
    public static void saveCallbackId(String callbackId) {
        savedCallbackId = callbackId;
    }

    private static String takeCallbackId() {
        // Read and cleared together, so one saved id goes to only one route.
        String id = savedCallbackId;
        savedCallbackId = null;
        return id;
    }

    /**
     * Receives the result of a screen opened for a result.
     */
    public abstract static class Callback {
        public abstract void onResult(int resultCode, Intent data);
    }

    public static final class Navigator {
        private final Context context;
        private final String url;
        private final boolean openOnCallback;
        /**
         * Bundles passed through withExtras add up; a later bundle overwrites keys already
         * present.
         */
        private final Bundle extras = new Bundle();
        private int flags;
        private Callback resultCallback;
        private RouteCallback<Object> dataCallback;

        private Navigator(Context context, String url, boolean openOnCallback) {
            this.context = context;
            this.url = url;
            this.openOnCallback = openOnCallback;
        }

        public Navigator withExtras(Bundle bundle) {
            if (bundle != null) {
                extras.putAll(bundle);
            }
            return this;
        }

        public Navigator withBundle(Bundle bundle) {
            return withExtras(bundle);
        }

        public Navigator addFlags(int flags) {
            // Flags are OR-ed in, so repeated calls add flags and never remove any.
            this.flags |= flags;
            return this;
        }

        /**
         * Sets the data callback; a navigator made by {@link RouterHelper#open} opens the route
         * now.
         */
        @SuppressWarnings("unchecked")
        public <T> boolean setCallback(RouteCallback<T> callback) {
            // Values reach the callback as Object: for a screen, whatever Serializable it put
            // under EXTRA_RESULT.
            dataCallback = (RouteCallback<Object>) callback;
            // A navigator from build only stores the callback and returns false; one from open
            // also navigates and returns navigate's result.
            return openOnCallback && navigate();
        }

        @SuppressWarnings("unchecked")
        public <T> boolean navigate(RouteCallback<T> callback) {
            dataCallback = (RouteCallback<Object>) callback;
            return navigate();
        }

        /**
         * Returns false when nothing serves the url; a data callback then gets onError.
         */
        public boolean navigate() {
            // Every failure goes through fail, so a data callback always hears of it through
            // onError.
            if (context == null || TextUtils.isEmpty(url)) {
                return fail("no context or url");
            }
            Uri uri = Uri.parse(url);
            Bundle placeholders = new Bundle();
            // match fills placeholders with the values taken from the url, if a placeholder key
            // matched.
            String className = match(url, placeholders);
            // A class that cannot be loaded gives null, and the url falls through to the handlers.
            Class<?> target = className != null ? load(className) : null;
            // A loaded class that is neither an Activity nor an IntentRouter also falls through to
            // the handlers.
            if (target != null && Activity.class.isAssignableFrom(target)) {
                startScreen(target, uri, placeholders);
                return true;
            }
            if (target != null && IntentRouter.class.isAssignableFrom(target)) {
                Bundle args = new Bundle(placeholders);
                // Extras go in after the placeholders, so an extra with the same name wins.
                args.putAll(extras);
                try {
                    ((IntentRouter) target.getDeclaredConstructor().newInstance()).handle(uri, args, dataCallback);
                } catch (ReflectiveOperationException e) {
                    return fail("cannot create " + className + ": " + e);
                }
                if (resultCallback != null) {
                    // No screen result will come, so a result callback gets RESULT_CANCELED at
                    // once; the data callback is left to the IntentRouter.
                    resultCallback.onResult(Activity.RESULT_CANCELED, null);
                }
                return true;
            }
            for (RouteHandler handler : HANDLERS) {
                if (handler.supportsUrl(url)) {
                    // Handlers get the raw url and the extras but no placeholders, since no
                    // placeholder key matched on this path. Passing the id here uses it up.
                    handler.route(context, url, 0, extras, takeCallbackId());
                    if (resultCallback != null) {
                        resultCallback.onResult(Activity.RESULT_CANCELED, null);
                    }
                    return true;
                }
            }
            return fail("no route for " + url);
        }

        private boolean fail(String reason) {
            Log.w(TAG, reason);
            if (dataCallback != null) {
                dataCallback.onError(reason);
            }
            return false;
        }

        private void startScreen(Class<?> target, Uri uri, Bundle placeholders) {
            Intent intent = new Intent(context, target);
            intent.setData(uri);
            // getQueryParameterNames throws on an opaque uri such as "mailto:x", so query extras
            // are read only from hierarchical ones.
            if (uri.isHierarchical()) {
                for (String name : uri.getQueryParameterNames()) {
                    // getQueryParameter gives only the first value of a repeated parameter.
                    intent.putExtra(name, uri.getQueryParameter(name));
                }
            }
            intent.putExtras(placeholders);
            // The order of puts decides collisions: extras beat placeholders, and placeholders
            // beat query parameters. With ?title=a in the url and an extra title=b, the screen
            // sees title=b.
            intent.putExtras(extras);
            // The id is used up even when the screen is started without a result.
            String callbackId = takeCallbackId();
            if (!TextUtils.isEmpty(callbackId)) {
                intent.putExtra("callback_id", callbackId);
            }
            intent.addFlags(flags);
            Callback callback = resultCallback;
            // A data callback alone is wrapped as a result callback, so it, too, is served by
            // ResultFragment.
            if (callback == null && dataCallback != null) {
                final RouteCallback<Object> data = dataCallback;
                callback = new Callback() {
                    @Override
                    public void onResult(int resultCode, Intent result) {
                        // Any code other than RESULT_OK, including a plain back press, answers
                        // unsuccessfully with no value.
                        if (resultCode != Activity.RESULT_OK) {
                            data.onResult(false, null);
                            return;
                        }
                        Serializable value = result != null ? result.getSerializableExtra(EXTRA_RESULT) : null;
                        data.onResult(true, value);
                    }
                };
            }
            // Results can be collected only from an activity. With another context, the intent
            // starts plainly and the callback is never called.
            if (callback != null && context instanceof Activity) {
                ResultFragment.start((Activity) context, intent, callback);
                return;
            }
            if (!(context instanceof Activity)) {
                // Starting an activity from a context that is not an activity requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    private static String match(String url, Bundle placeholders) {
        String path = url;
        int cut = indexOfAny(path, '?', '#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        String direct = ROUTES.get(path);
        if (direct != null) {
            return direct;
        }
        // Keys are tried in insertion order, so the first pattern that matches wins.
        for (Map.Entry<String, String> route : ROUTES.entrySet()) {
            String key = route.getKey();
            if (key.indexOf('<') < 0) {
                continue;
            }
            List<String> names = new ArrayList<>();
            StringBuilder regex = new StringBuilder();
            Matcher m = PLACEHOLDER.matcher(key);
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(key.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            regex.append(Pattern.quote(key.substring(last)));
            // The pattern is rebuilt on every call rather than cached.
            Matcher found = Pattern.compile(regex.toString()).matcher(path);
            if (found.matches()) {
                for (int i = 0; i < names.size(); i++) {
                    // Values are percent-decoded, so "a%20b" is passed on as "a b".
                    placeholders.putString(names.get(i), Uri.decode(found.group(i + 1)));
                }
                return route.getValue();
            }
        }
        return null;
    }

    private static int indexOfAny(String s, char a, char b) {
        // For "x#y?z", ? is at 3 and # at 1, giving 1. When only one character occurs, its index
        // is returned, and -1 when neither does.
        int i = s.indexOf(a);
        int j = s.indexOf(b);
        if (i < 0) {
            return j;
        }
        return j < 0 ? i : Math.min(i, j);
    }

    private static Class<?> load(String className) {
        try {
            // Class.forName also initializes the class, so its static blocks run at this point.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "route class missing: " + className);
            return null;
        }
    }
}
