/*
 * Base Activity that logs lifecycle and navigation callbacks and does shared setup for every
 * screen. onCreate runs the care-service hook, DatabaseLocks and ResUtil before super.onCreate,
 * then sets tag, decides whether the window blocks screenshots, and applies gray mode. Between
 * onResume and onPause the activity is registered on the event bus unless lifecycle tracking is
 * off. Activity starts are reported to ShareLinkInfo before they are delegated. A callback-based
 * permission request keeps one pending callback until onRequestPermissionsResult hands the result
 * to PermissionHelper, and the base context and Resources are wrapped on their way in and out.
 */
package com.melvenix.android.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galvonex.care.service.ICareService;
import com.galvonex.config.FeatureConfigsManager;

import app.prefs.YzjPrefs;
import app.prefs.TeamConfig;

import logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;

import app.common.Selectable;

import app.util2.BusProvider;
import app.util2.DensityUtil;

import support.DatabaseLocks;
import support.ResUtil;
import support.ShareLinkInfo;

import config.FeatureFlags;

import permission.PermissionResultCallback;
import permission.PermissionHelper;

/**
 * Activity基类
 */
public class BaseFragmentActivity extends AppCompatActivity implements Selectable {

    /**
     * Shared by every logging override, each of which clears it before building its message, so it
     * holds one message at a time.
     */
    protected StringBuffer logBuffer = new StringBuffer();
    /**
     * Set only in onCreate, after super.onCreate. A message built before that appends the literal
     * "null" in place of the name.
     */
    protected String tag;
    /**
     * Holds at most one callback. A second requestPermissions call made before the first result
     * arrives replaces the earlier callback.
     */
    private PermissionResultCallback pendingPermissionCallback = null;

    /**
     * Read in each onResume and onPause to decide whether to register with BusProvider. A subclass
     * can turn it off through setLifecycleTracking.
     */
    private boolean lifecycleTracking = true;

    @Override
    public void finish() {
        logBuffer.delete(0, logBuffer.length());
        // Logged before super.finish, so the entry is written even though the activity starts
        // finishing right after.
        Logger.logActivityEvent(logBuffer.append(tag).append(".finish()").toString());
        super.finish();

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        logBuffer.delete(0, logBuffer.length());
        Logger.logActivityEvent(logBuffer.append(tag).append(".onAttachedToWindow()").toString());
    }

    @Override
    public void onBackPressed() {
        logBuffer.delete(0, logBuffer.length());
        Logger.logActivityEvent(logBuffer.append(tag).append(".onBackPressed()").toString());
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        logBuffer.delete(0, logBuffer.length());
        Logger.logActivityEvent(logBuffer.append(tag).append(".onConfigurationChanged()").append(newConfig.toString()).toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base isSelectable returns false, so every activity calls the care service's
        // onActivityCreated unless a subclass overrides isSelectable to return true.
        if (!isSelectable()) {
            ICareService.Companion.getInstance().onActivityCreated(this);
        }
        // These calls run before super.onCreate, so whatever they set up is already in place when
        // the AppCompat onCreate runs and restores any saved fragments.
        DatabaseLocks.beforeCreate(this, savedInstanceState);
        ResUtil.apply(this);
        super.onCreate(savedInstanceState);
        // tag is only assigned here, so the logs written from finish, onBackPressed and the other
        // callbacks depend on onCreate having run.
        tag = getClass().getSimpleName();
        logBuffer.delete(0, logBuffer.length());
        Logger.logActivityEvent(logBuffer.append(tag).append(".onCreate()").toString());

        // The intent is logged in its URI form with flags 0. A null intent is written as "null"
        // rather than dereferenced.
        Logger.logWithTag("yzj-base", tag + " onCreate, screenWidth: " +
                DensityUtil.getScreenWidth(this) + ", intent: " +
                (getIntent() == null ? "null" : getIntent().toUri(0)));

        // 负数时按功能配置决定，0 表示禁止截屏
        int screenshotAllowCode = YzjPrefs.getInstance().getInt(
                "screenshotAllowCode", -1);
        // If the preference is missing it defaults to -1, and the "screenshotEnable" feature
        // config (default true) decides. With the config false the window gets FLAG_SECURE. A
        // stored 0 always sets FLAG_SECURE, and any positive value, such as 1, leaves screenshots
        // allowed.
        if (screenshotAllowCode < 0) {
            if (!FeatureConfigsManager.getInstance().getBoolean(
                    "screenshotEnable", true)) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        } else {
            if (screenshotAllowCode == 0) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }

        Log.d("Base", "onActivityCreated: " + this.getClass().getSimpleName());
        // The second argument comes from isFeatureEnabledByConfig, which a subclass can override
        // to switch gray mode for its own screen.
        theme.GrayMode.apply(this, isFeatureEnabledByConfig());
    }

    protected void onDestroy() {
        logBuffer.delete(0, logBuffer.length());
        Logger.logActivityEvent(logBuffer.append(tag).append(".onDestroy()").toString());
        // The activity-event entry is written before super.onDestroy; the tagged entry is written
        // after it returns.
        super.onDestroy();

        Logger.logWithTag("yzj-base", tag + " onDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Logger.logWithTag("yzj-base", tag + " onNewIntent");
        logBuffer.delete(0, logBuffer.length());
        Logger.logActivityEvent(logBuffer.append(tag).append(".onNewIntent()").toString());
    }

    @Override
    protected void onPause() {
        logBuffer.delete(0, logBuffer.length());
        Logger.logActivityEvent(logBuffer.append(tag).append(".onPause()").toString());
        super.onPause();

        if (lifecycleTracking) {
            // Unregistered after super.onPause, mirroring the registration in onResume, so the bus
            // delivers to this activity only while it is resumed.
            BusProvider.unregister(this);
        }
        Logger.logWithTag("yzj-base", tag + " onPause");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The field is cleared before the result is handed on, so a callback that calls
        // requestPermissions again can set a new pending callback. Results that arrive with no
        // pending callback go only to super.
        if (pendingPermissionCallback != null) {
            PermissionResultCallback callback = pendingPermissionCallback;
            pendingPermissionCallback = null;
            PermissionHelper.handleResult(this, requestCode, permissions, grantResults, callback);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        logBuffer.delete(0, logBuffer.length());
        Logger.logActivityEvent(logBuffer.append(tag).append(".onRestart()").toString());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        logBuffer.delete(0, logBuffer.length());
        Logger.logActivityEvent(logBuffer.append(tag).append(".onRestoreInstanceState()").toString());

        // Workaround for bug 19917
        savedInstanceState.putString("WORKAROUND_FOR_BUG_19917_KEY",
                "WORKAROUND_FOR_BUG_19917_VALUE");
        // The extra entry goes into the bundle before the superclass reads it.
        super.onRestoreInstanceState(savedInstanceState);
    }

    protected void onResume() {
        super.onResume();

        if (lifecycleTracking) {
            // Registered after super.onResume and only while tracking is on. The matching
            // unregister happens in onPause.
            BusProvider.register(this);
        }
        Logger.logWithTag("yzj-base", tag + " onResume");
        logBuffer.delete(0, logBuffer.length());
        Logger.logActivityEvent(logBuffer.append(tag).append(".onResume()").toString());
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        logBuffer.delete(0, logBuffer.length());
        Logger.logActivityEvent(logBuffer.append(tag).append(".onSaveInstanceState()").toString());
    }

    public boolean onSearchRequested() {
        logBuffer.delete(0, logBuffer.length());
        Logger.logActivityEvent(logBuffer.append(tag).append(".onSearchRequested()").toString());
        // The superclass result is returned unchanged; only a log entry is added.
        return super.onSearchRequested();
    }

    @Override
    protected void onStart() {
        super.onStart();

        Logger.logWithTag("yzj-base", tag + " onStart");
        logBuffer.delete(0, logBuffer.length());
        Logger.logActivityEvent(logBuffer.append(tag).append(".onStart()").toString());
    }

    @Override
    protected void onStop() {
        logBuffer.delete(0, logBuffer.length());
        Logger.logActivityEvent(logBuffer.append(tag).append(".onStop()").toString());
        super.onStop();

        Logger.logWithTag("yzj-base", tag + " onStop");
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void startActivities(Intent[] intents, @Nullable Bundle options) {
        // ShareLinkInfo is told about each start before the framework acts on it. The
        // single-intent paths below do the same: startActivityForResult, startActivityFromFragment
        // and startActivityIfNeeded.
        ShareLinkInfo.onStartActivities(this, intents, options);
        super.startActivities(intents, options);
    }

    @Override
    public void startActivityForResult(Intent intent,
                                       int requestCode, @Nullable Bundle options) {
        ShareLinkInfo.onStartActivity(this, intent, requestCode, options);
        // A plain startActivity call also reaches this override, because Activity forwards it here
        // with requestCode -1.
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void startActivityFromFragment(@NonNull Fragment fragment, Intent intent, int requestCode, @Nullable Bundle options) {
        ShareLinkInfo.onStartActivityFromFragment(this, intent, requestCode, options, fragment);
        super.startActivityFromFragment(fragment, intent, requestCode, options);
    }

    @Override
    public boolean startActivityIfNeeded(@NonNull Intent intent,
                                         int requestCode, @Nullable Bundle options) {
        ShareLinkInfo.onStartActivity(this, intent, requestCode, options);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }

    public void requestPermissions(int requestCode,
                                   @NonNull PermissionResultCallback callback,
                                   @NonNull String... permissions) {
        // If every permission is already held, onGranted runs at once with a mutable copy of the
        // list. No system request is made and any pending callback is left as it was.
        if (PermissionHelper.hasPermissions(this, permissions)) {
            // No need to get permission, all permissions granted
            callback.onGranted(requestCode, new ArrayList<>(Arrays.asList(permissions)));
        } else {
            // Setup pending callback object, it will be fired when
            // permission request completes.
            this.pendingPermissionCallback = callback;
            // The result comes back later through onRequestPermissionsResult, which fires the
            // callback stored just above.
            PermissionHelper.request(this, requestCode, permissions);
        }
    }

    @Override
    public boolean isSelectable() {
        // Returning false makes onCreate call the care service's onActivityCreated.
        return false;
    }

    public Fragment getFragmentByTag(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        // Returns null when no fragment has that tag.
        return fm.findFragmentByTag(tag);
    }

    public boolean isFeatureEnabledByConfig() {
        // Used by onCreate to decide whether gray mode applies. Subclasses may override it.
        return TeamConfig.isOpenMournGray();
    }

    public void setLifecycleTracking(boolean tracking) {
        this.lifecycleTracking = tracking;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped by FeatureFlags before the superclass stores it, so every
        // Context lookup made through this activity uses the wrapped context.
        super.attachBaseContext(FeatureFlags.wrap(base));
    }

    @Override
    public Resources getResources() {
        // Each call passes the superclass Resources through the care service and returns whatever
        // it gives back, with nothing cached between calls.
        return ICareService.Companion.getInstance().assistResource(super.getResources(), this);
    }
}
