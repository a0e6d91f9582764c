/*
 * Launcher screen that decides where the app goes after a cold start. onCreate drops duplicate
 * launches, handles login deep links and reads third-party launch parameters. It then either opens
 * the privacy page (result code 4) or requests permissions; both paths lead to
 * proceedAfterPermissions and startSplashFlow. The splash flow shows a cached ad, company branding
 * or the launch image. Two flags, taskDone and countDone, gate a single background thread, which
 * calls checkLoginAndNavigate once both are true. Helper classes in this package share countDone,
 * countDownTimer, the ad views, adDetailUrl and imageScaleType, and call startNavigationThread,
 * showCompanyBranding and openAdLink.
 */
package com.melvenix.android.ui.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import net.NetResult;

import com.google.firebase.FirebaseApp;
import com.iflytek.cloud.SpeechUtility;
import com.melvenix.android.dao.DatabaseLocks;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.ui.KDBaseFragmentActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.push.HuaWeiMessageReceiver;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.Me;
import com.sjyl.yzj.R;
import com.squareup.otto.Subscribe;
import com.galvonex.PermissionDialogUtils.PermissionDialogCallback;
import com.galvonex.PermissionDialogUtils.PermissionDialogHelper;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.galvonex.config.FeatureConfigsDisableHelper;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.guide.GuideActivity;
import com.galvonex.portal.engine.PortalEngine;
import com.galvonex.portal.engine.PortalEngineHelper;
import com.galvonex.privacy.StartPrivacyActivity;
import com.galvonex.framework.router.RouterHelper;
import com.galvonex.ui.activity.DataMigrateActivity;
import com.galvonex.utils.AppInitializer;
import com.galvonex.utils.CrashReporter;
import com.galvonex.utils.DeviceIdManager;
import com.galvonex.utils.MigrationChecker;
import com.galvonex.utils.OfficeAppChecker;
import com.galvonex.utils.ReportHelper;
import com.galvonex.utils.ShowRules;
import com.galvonex.utils.StatusBarUtils;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebParams;

import account.AccountUtils;

import analytics.AnalyticsReporter;
import analytics.ErrorLogger;

import channel.ChannelInfo;

import chat.ChatSyncer;

import concurrent.CancelableThread;

import config.AppConfig;
import base.AppContext;
import core.LoginNavigator;
import core.SessionManager;

import env.DebugEnvironment;

import erp.ErpSyncTask;

import hybrid.HybridDebugHelper;

import image.ImageLoader;

import lifecycle.LifecycleListener;

import location.convert.LocationValidator;

import logo.ErpLogoResolver;

import monitor.ActivityAttacher;

import permission.LocationPermissions;
import permission.PermissionHelper;
import permission.PermissionResultCallback;

import app.prefs.AdPrefs;
import app.prefs.AppPrefs;
import app.prefs.TeamConfig;

import logging.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import routing.IntentRouter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import report.ReportManager;

import sdk.SdkInitializer;

import share.ShareLinkInfo;

import shortcut.ShortcutRouter;

import startup.StartupTracker;

import stats.AdReporter;

import store.LocalUserStore;

import task.AsyncHelper;

import upgrade.UpgradeTask5091;
import upgrade.UpgradeTask608;
import upgrade.UpgradeTask701;
import upgrade.UpgradeTask7011;
import upgrade.UpgradeTask810;

import app.util2.ActivityLauncher;
import common.AdCache;
import app.util2.AppUtils;
import app.util2.BusProvider;
import app.util2.CommonUtils;
import app.util2.DeviceModelUtils;
import app.util2.LoadingDialogHelper;
import app.util2.PushDispatcher;
import app.util2.SchemeRouter;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import common.UrlResolver;
import common.FileUtils2;

public class StartActivity extends KDBaseFragmentActivity
        implements IntentRouter, NetResult, LifecycleListener {
    /**
     * Created in startSplashFlow and null before that, so onDestroy checks it for null. It acts
     * only on message 17, which sets taskDone back to true.
     */
    private Handler mainHandler;
    /**
     * Package-visible so SplashAdLoadCallback can cancel it. It is created only on the ad path of
     * startSplashFlow and stays null otherwise.
     */
    CountDownTimer countDownTimer;
    /**
     * At most one thread per activity instance. startNavigationThread does nothing while this is
     * non-null, and onDestroy cancels it and clears it.
     */
    private CancelableThread navigationThread;

    /**
     * Task id returned by AsyncHelper.execute for the splash ad load; onDestroy cancels it. It
     * stays 0 if startSplashFlow never reached the ad path.
     */
    private int adRequestId;

    ///////////////////////////////////////////////////////////////////////////
    // Constants
    ///////////////////////////////////////////////////////////////////////////

    static final String TAG = StartActivity.class.getSimpleName();
    /**
     * Matched with Uri.equals against the intent data. A launch that carries exactly this URI is
     * dropped when the activity is not the task root, and gotoMainFrame treats it as if no deep
     * link were present.
     */
    private static final Uri HW_PUSH_DEEPLINK_URI =
            Uri.parse("hwpushscheme://com.melvenix.client.hwpush/deeplink?");

    ///////////////////////////////////////////////////////////////////////////
    // State
    ///////////////////////////////////////////////////////////////////////////

    private AtomicBoolean taskDone = new AtomicBoolean(true);
    /**
     * Navigation needs this flag and taskDone to be true together. taskDone starts true and
     * becomes false only on the no-ad path for logged-out users, until message 17 arrives three
     * seconds later. countDone is set by the countdowns, the ad-load outcomes, the 500 ms timer
     * and result code 3.
     */
    AtomicBoolean countDone = new AtomicBoolean(false);
    /**
     * Copied from the ad being shown. openAdLink uses this field, not ad.detailUrl, and does
     * nothing while it is empty.
     */
    String adDetailUrl;

    /**
     * Loaded by loadTokens; checkThirdPartyLogin uses it with tokenSecret to tell whether a
     * session is already stored.
     */
    private String token;
    private String tokenSecret;
    /**
     * Scale mode passed to ImageLoader.displayAdImage; it is forced to 0 whenever a full-screen ad
     * is shown.
     */
    int imageScaleType = 0;
    /**
     * The "source" extra. When it is non-empty, a logged-in user with a stored account is sent to
     * the login page instead of the main screen.
     */
    private String launchSource;
    /**
     * The "third_token" extra; any non-empty value sends the user to login during init.
     */
    private String thirdPartyToken;
    /**
     * The "user_name" extra, URL-decoded as UTF-8 when the "UrlEncoded" extra is true.
     */
    private String thirdPartyUserName;
    /**
     * Set by checkEmuiLaunchFlags from the launch intent's flags and forwarded to the home screen
     * by gotoHomeMain.
     */
    private boolean openNewsMsgFragment = false;

    ///////////////////////////////////////////////////////////////////////////
    // Views
    ///////////////////////////////////////////////////////////////////////////

    ImageView adImageView;
    /**
     * Used instead of adImageView for ads marked bFullScreen, and made visible only in that case.
     */
    ImageView adFullImageView;
    /**
     * Hidden in bindViews and when an ad is shown; shown only by showCompanyBranding.
     */
    LinearLayout companyInfoLayout;
    private ImageView middleImageView;
    private TextView companyNameView;
    private TextView erpTipsView;
    private ImageView companyLogoView;

    // Portal
    private PortalEngineHelper portalEngineHelper;

    /**
     * The helper is built with this activity at construction; its initialize call waits until
     * onCreate has set the content view.
     */
    public StartActivity() {
        this.portalEngineHelper = new PortalEngineHelper(this);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Intent
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public Intent getIntent() {
        // When the activity was started by launchWithNextIntent, every getIntent call in this
        // class returns the wrapped intent. Data, extras and flags are then read from that intent,
        // not from the launching one.
        Intent intent = super.getIntent();

        if (intent.hasExtra("nextIntent")) {
            return intent.getParcelableExtra("nextIntent");
        }

        return intent;
    }

    /**
     * Restarts the launcher entry in a new task, carrying the intent to open afterwards.
     */
    public static void launchWithNextIntent(@Nullable Intent nextIntent) {
        // Starts from the first alias. If the current user's erpId resolves to logo info whose
        // type ShortcutRouter supports, it uses the alias at index info.type instead.
        String defaultAlias = ShortcutRouter.ACTIVITY_ALIASES[0];
        String targetActivity = defaultAlias; // default

        Intent intent = new Intent();

        // 1. Resolve target router activity
        if (!TextUtils.isEmpty(Me.get().erpId)) {
            ErpLogoResolver.ErpLogoInfo info = ErpLogoResolver.resolve(Me.get().erpId);
            if (info != null) {
                if (ShortcutRouter.getInstance().isSupported(info.type)) {
                    targetActivity = ShortcutRouter.ACTIVITY_ALIASES[info.type];
                }
            }
        }

        // 2. Attach next intent which should be launched later
        intent.setComponent(new ComponentName(AppContext.get(), targetActivity));
        // With no next intent, no extra is attached and getIntent returns the launch intent
        // itself.
        if (nextIntent != null) {
            intent.putExtra("nextIntent", nextIntent);
        }

        // 3. Start activity
        {
            // NEW_TASK is needed because the start call goes through the application context, not
            // an activity; CLEAR_TASK removes the activities already in that task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            AppContext.get().startActivity(intent);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Init
    ///////////////////////////////////////////////////////////////////////////

    private void init() {
        // Order matters: loadTokens fills token and tokenSecret before checkThirdPartyLogin reads
        // them. onCreate calls readIntentParams before init, so the third-party fields are already
        // set.
        HomeMainFragmentActivity.preload();
        DatabaseLocks.initDatabase();
        loadTokens();
        checkThirdPartyLogin();
        AppInitializer.init();

        Logger.debug(TAG, "init: ");
    }

    private void loadTokens() {
        token = UserPrefs.getToken();
        tokenSecret = UserPrefs.getTokenSecret();
        SessionManager.load();
    }

    private void checkThirdPartyLogin() {
        // The token check and the user-name check run independently of each other.
        if (StringUtils.hasText(thirdPartyToken)) {
            LoginNavigator.navigateToLogin(this);
        }

        if (StringUtils.hasText(thirdPartyUserName)) {
            // Login is skipped only when a token and a secret are both stored and the given user
            // name equals the saved account exactly, with case counted.
            if (StringUtils.hasText(token) && StringUtils.hasText(tokenSecret)
                    && thirdPartyUserName.equals(UserPrefs.getUserAccount())) {
                return;
            }
            LoginNavigator.navigateToLogin(this);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Bind Views
    ///////////////////////////////////////////////////////////////////////////

    private void bindViews() {
        adImageView = (ImageView) findViewById(R.id.iv_ad);
        adFullImageView = (ImageView) findViewById(R.id.iv_ad_full);
        middleImageView = (ImageView) findViewById(R.id.img_pic_middle);
        erpTipsView = (TextView) findViewById(R.id.tv_erp_tips);
        companyInfoLayout = (LinearLayout) findViewById(R.id.ll_show_company_logo_and_name);
        companyNameView = (TextView) findViewById(R.id.tv_company_name);
        companyLogoView = (ImageView) findViewById(R.id.iv_company_logo);
        companyInfoLayout.setVisibility(View.GONE);
        setBrandSlogan();
        setCompanyLogo();
    }

    /**
     * Only the single channel value tested here swaps the middle image; a null, empty or other
     * channel keeps the layout default. Exceptions are printed and ignored.
     */
    private void setBrandSlogan() {
        try {
            String channelInfo = ChannelInfo.getChannel();
            if (StringUtils.isNullOrEmpty(channelInfo)) {
            } else if ("huawei".equals(channelInfo)) {
                middleImageView.setImageResource(R.drawable.lauchscreen_img_slogan1080_huawei);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCompanyLogo() {
        // check develop env
        if (DebugEnvironment.isDebugEnvironment()) {
            return;
        }
        String erpId = Me.get().erpId;
        // Whenever an erpId is set, the ERP tips are hidden, even if no logo info resolves.
        if (TextUtils.isEmpty(erpId) == false) {
            ErpLogoResolver.ErpLogoInfo info = ErpLogoResolver.resolve(erpId);
            if (info != null) {
                middleImageView.setImageResource(info.logoRes);
            }
            erpTipsView.setVisibility(View.GONE);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Navigation
    ///////////////////////////////////////////////////////////////////////////

    private void readIntentParams() {
        // Reads through the overridden getIntent, so these values may come from a wrapped next
        // intent.
        launchSource = getIntent().getStringExtra("source");
        thirdPartyToken = getIntent().getStringExtra("third_token");

        if (getIntent().getBooleanExtra("UrlEncoded", false)) {
            try {
                thirdPartyUserName = URLDecoder.decode(
                        getIntent().getStringExtra("user_name"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            thirdPartyUserName = getIntent().getStringExtra("user_name");
        }
        // The token is logged only as "***" or null, never as its value.
        Logger.error("Get param from third party application." +
                "paramThirdToken =" + (thirdPartyToken != null ? "***" : null));
    }

    private void gotoLoginOrGuide() {
        StartupTracker.coldStart = false;

        Uri uri = getIntent().getData();
        if (uri != null) {
            Logger.debug("melvenix", uri.toString());

            // A non-empty "qing" query value opens phone login. Every name from parseQueryParams
            // is copied as a string extra; for example, ?qing=1&account=a gives the extras qing=1
            // and account=a.
            String data = uri.getQueryParameter("qing");
            if (!TextUtils.isEmpty(data)) { // show qing login page.
                Intent login = new Intent(this, LoginActivity.class);
                login.putExtra("extra_show_fagment", PhoneLoginFragment.class.getSimpleName());
                for (String param : CommonUtils.parseQueryParams(uri.getQuery())) {
                    login.putExtra(param, uri.getQueryParameter(param));
                }
                startActivity(login);
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
                finish();
                return;
            }
        }

        String account = LocalUserStore.getInstance().getString("login_user_name");
        // When the helper reports "guide" as disabled, the plain guide opens. Otherwise an empty
        // stored user name opens the guide with options (false, true), and a stored name opens the
        // login page.
        if (FeatureConfigsDisableHelper.INSTANCE.isDisabled("guide")) {
            GuideActivity.openGuide(StartActivity.this);
        } else if (StringUtils.isEmpty(account)) {
            GuideActivity.openGuideWithOptions(this, false, true);
        } else {
            ActivityLauncher.openLoginPage(this);
        }
    }

    private void gotoMainFrame() {
        // A pending migration takes priority; the current intent goes to DataMigrateActivity and
        // this screen closes.
        if (MigrationChecker.needsMigration()) { // If need data migrate, data migrate activity.
            DataMigrateActivity.start(getIntent());
            finish();
            return;
        }

        ChatSyncer.getInstance().sync(null);
        Uri uri = getIntent().getData();
        // Any data URI other than the push deep link opens the home screen with the URI's query
        // parameters as string extras. Otherwise a pending share link is tried first, and the home
        // screen is the fallback.
        if (uri != null && !(uri.equals(HW_PUSH_DEEPLINK_URI))) {
            Intent intent = new Intent(this, HomeMainFragmentActivity.class);
            for (String param : CommonUtils.parseQueryParams(uri.getQuery())) {
                intent.putExtra(param, uri.getQueryParameter(param));
            }
            startActivity(intent);
        } else {
            Logger.debug(TAG, "gotoFrame: afterLoginCheck=" + ShareLinkInfo.getInstance().handleShareLink(this));
            if (!ShareLinkInfo.getInstance().handleShareLink(this)) {
                gotoHomeMain();
            }
        }
    }

    /**
     * Go to main.
     */
    private void gotoHomeMain() {
        Intent intent = new Intent();
        // Only for the EMUI brand, the news-fragment flag and any pending push message go into the
        // intent. The message is cleared afterwards so it is delivered once.
        if ("EMUI".equals(DeviceModelUtils.getBrand())) {
            intent.putExtra("intent_homeMain_goto_newsMsgfragment", openNewsMsgFragment);

            PushMessage pushMessage = PushDispatcher.getInstance().getPendingMessage();
            if (pushMessage != null) {
                PushMessage.helpPutIntentExtra(intent, pushMessage);
                PushDispatcher.getInstance().clearPendingMessage();
            }
        }
        intent.setClass(this, HomeMainFragmentActivity.class);
        intent.putExtra("LOGIN_PLAY_ANIMATION", false);
        startActivity(intent);
    }

    /**
     * Returns false on every path, so in onCreate it never blocks the normal start; its only
     * effect is setting openNewsMsgFragment. The whole flags value is compared by equality, so any
     * extra bit falls to the default case.
     */
    private boolean checkEmuiLaunchFlags() {
        if (!"EMUI".equals(DeviceModelUtils.getBrand())) {
            return false;
        }

        Intent intent = getIntent();
        if (intent != null) {
            int flags = intent.getFlags();
            switch (flags) {
                case 805437440:
                    openNewsMsgFragment = true;
                    break;
                case 268435456:
                    openNewsMsgFragment = true;
                    break;
                default:
                    openNewsMsgFragment = false;
                    break;
            }
        }
        return false;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Events
    ///////////////////////////////////////////////////////////////////////////

    @Subscribe
    public void onADLoaded(CommonAd ad) {
        Logger.debug(TAG, "onADLoaded: ");
        if (ad == null)
            return;

        if (!"index".equalsIgnoreCase(ad.location))
            return;

        if (AdPrefs.isAdShown(ad.key)) {
            return;
        }

        if (!ShowRules.isAdActive(ad)) {
            return;
        }

        // The link is stored before the picture check, so an ad without a picture still sets
        // adDetailUrl but shows nothing.
        adDetailUrl = ad.detailUrl;
        if (StringUtils.isNullOrEmpty(ad.pictureUrl))
            return;

        ImageView imageView = adImageView;
        if (ad.bFullScreen) {
            imageView = adFullImageView;
            adFullImageView.setVisibility(View.VISIBLE);
            imageScaleType = 0;
        }
        // Loads the remote URL. On completion, AdImageLoadListener caches the image and rebinds
        // both tap handlers to this ad.
        ImageLoader.displayAdImage(this, ad.pictureUrl, imageView, imageScaleType, 850,
                new AdImageLoadListener(this, ad));
    }

    ///////////////////////////////////////////////////////////////////////////
    // Lifecycle
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 3 opens both flags and starts navigation. Code 4 comes from the privacy page:
        // RESULT_OK initializes the SDKs and then requests permissions; any other result finishes
        // and kills the process with exit status 10.
        if (requestCode == 3) {
            countDone.set(true);
            taskDone.set(true);
            startNavigationThread();
        } else if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                initSdks();
                requestPermissions();
            } else {
                finish();
                Process.killProcess(Process.myPid());
                System.exit(10);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Set before super.onCreate; onPause and the duplicate-launch branch clear it.
        // handleHuaweiPush logs which launch kind was seen based on this value.
        AppConfig.launchingCold = true;
        super.onCreate(bundle);
        PortalEngine.preload();
        StatusBarUtils statusBar = new StatusBarUtils();
        statusBar.setStatusBarMode(1);
        statusBar.setNavBarMode(1);
        statusBar.apply(this);
        // handleHuaweiPush runs in both branches, so push data is dispatched even when a duplicate
        // launch is dropped.
        if (!finishDuplicateLaunch() && !checkEmuiLaunchFlags()) {
            handleHuaweiPush();

            ShareLinkInfo.getInstance().clearPendingLink();
            ActivityAttacher.attach(this);
            setContentView(R.layout.act_start);
            portalEngineHelper.initialize();

            // Registered before handleLoginIntent, so the early return below still leaves the bus
            // registration for onDestroy to undo.
            BusProvider.register(this);
            // A login deep link ends onCreate here; the views are not bound and the splash flow
            // never starts.
            if (handleLoginIntent()) {
                StartupTracker.coldStart = false;
                return;
            }

            bindViews();

            // finish() does not stop the rest of onCreate, so the remaining setup still runs on an
            // emulator.
            checkEmulator();

            readIntentParams();

            init();

            // Without accepted privacy terms, permissions wait until the privacy page returns
            // RESULT_OK in onActivityResult.
            if (!HybridDebugHelper.isPrivacyAccepted()) {
                startPrivacyPage();
                StartupTracker.coldStart = false;
            } else {
                requestPermissions();
            }

            PortalEngine.attach(this,
                    R.id.act_start_fragment_id);
        } else {
            AppConfig.launchingCold = false;
            StartupTracker.coldStart = false;
            handleHuaweiPush();
            finish();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * A URI with host "login" opens phone login with its account and password query values, and
     * this screen finishes. It returns false instead when the user is already logged in with that
     * same account.
     */
    private boolean handleLoginIntent() {
        if (getIntent() != null) {
            Uri uri = getIntent().getData();
            if (uri != null && TextUtils.equals(uri.getHost(), "login")) {
                String account = uri.getQueryParameter("account");
                if (AppPrefs.isLoggedIn() && TextUtils.equals(account, UserPrefs.getLoginAccount())) {
                    return false;
                }
                String password = uri.getQueryParameter("password");
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("extra_show_fagment", PhoneLoginFragment.class.getSimpleName());
                intent.putExtra("account", account);
                intent.putExtra("password", password);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
                finish();
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the splash or the ad, then navigates once the countdown and the pending task are done.
     */
    @SuppressLint("HandlerLeak")
    private void startSplashFlow() {

        // A "meeting" URI is routed with the intent extras plus its full link, and the splash
        // never shows.
        Uri uri = getIntent().getData();
        if (uri != null && TextUtils.equals(uri.getHost(), "meeting")) {
            getIntent().putExtra("meeting_link", uri.toString());
            RouterHelper.navigate(this, "/meeting/page/scheme", getIntent().getExtras());
            finish();
            return;
        }
        AdCache.reset("index");
        // Created without a Looper, so it binds to the looper of the calling thread.
        mainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 17) {
                    Logger.debug(TAG, "handleMessage: taskDone.set(true)");
                    taskDone.set(true);
                }
            }
        };
        boolean hasAds = AdCache.hasAds("index");
        // The ad path runs when cached ads exist or the splash setting is anything but "0",
        // including null. That is how SplashAdLoadCallback can reach company branding even with no
        // ad.
        if (hasAds || !"0".equals(TeamConfig.getShowNewSplash())) {
            Logger.debug(TAG, "checkAdAndLoad: taskDone.set(true)");
            taskDone.set(true);
            adRequestId = AsyncHelper.execute(null,
                    new SplashAdLoadCallback(this));
            // Three seconds with one-second ticks. Each tick posts the whole seconds left as
            // message 16; for example, 2999 ms left gives 2.
            countDownTimer = new CountDownTimer(
                    3000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Logger.debug(TAG, "onTick: ");
                    long timer = millisUntilFinished / 1000L;
                    mainHandler.obtainMessage(16, Long.valueOf(timer))
                            .sendToTarget();
                }

                @Override
                public void onFinish() {
                    Logger.debug(TAG, "onFinish: ");
                    Logger.debug(TAG, "onFinish: countDone.set(true)");
                    countDone.set(true);
                    startNavigationThread();
                }
            };
            countDownTimer.start();
        } else {
            // Without ads, countDone opens at once. A logged-out user also waits three seconds on
            // the launch image until message 17 resets taskDone; a logged-in user navigates right
            // away.
            adImageView
                    .setImageResource(R.drawable.lauchscreen_img_1080);
            Logger.debug(TAG, "checkAdAndLoad: countDone.set(true)");
            countDone.set(true);
            if (!AccountUtils.isLoggedIn()) {
                Logger.debug(TAG, "checkAdAndLoad: taskDone.set(false)");
                taskDone.set(false);
                mainHandler.sendEmptyMessageDelayed(17, 3000);
            }
            startNavigationThread();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the ad task, the countdown, the navigation thread and any pending message 17, so
        // nothing navigates after destruction.
        LoadingDialogHelper.getInstance().dismiss();
        BusProvider.unregister(this);
        AsyncHelper.getInstance().getScheduler().cancelTask(adRequestId, true);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (navigationThread != null) {
            navigationThread.cancel();
            navigationThread = null;
        }
        if (mainHandler != null) {
            mainHandler.removeMessages(17);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppConfig.launchingCold = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The splash timing is reported only while coldStart is still true, and only for durations
        // above 0 and below 8000 ms.
        if (hasFocus && StartupTracker.coldStart) {
            long start = StartupTracker.timer.getDuration("cold_start_splash");
            Log.w("asos", "yzj-display(splash): " + start + "ms");
            if (start > 0 && start < 8000) {
                ErrorLogger.report("cold_start_splash",
                        "" + start);
            }
        }
    }

    @Override
    @org.jetbrains.annotations.Nullable
    public PortalEngine getPortalEngine() {
        return PortalEngine.getInstance();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so it cannot leave the start screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Init
    ///////////////////////////////////////////////////////////////////////////

    private boolean finishDuplicateLaunch() {
        // As task root this instance always proceeds. Otherwise a launcher MAIN intent, or data
        // equal to the push deep link, finishes it and returns true.
        if (isTaskRoot()) { // task root
            return false;
        }

        Intent intent = getIntent();
        String action = intent.getAction();

        if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && action != null && action.equals(Intent.ACTION_MAIN)) {
            finish(); // finish duplicate launcher
            return true;
        }

        if (intent.getData() != null) {
            Uri uri = intent.getData();
            if (uri.equals(HW_PUSH_DEEPLINK_URI)) {
                finish();
                return true;
            }
        }

        return false;
    }

    /**
     * Needs an intent, push support and the "_push_msgid" extra. Every extra is wrapped with
     * JSONObject.wrap, and keys that throw are skipped. The result is dispatched as an array with
     * one object; for example, {_push_msgid: "x"} becomes [{"data":{"_push_msgid":"x"}}].
     */
    private void handleHuaweiPush() {
        if (getIntent() == null) return;

        if (!DeviceModelUtils.isHuaweiPushSupported()) return;

        if (!getIntent().hasExtra("_push_msgid")) return;

        Logger.warn("yzj-im", "华为V3PUSH通知栏点击：" + (AppConfig.launchingCold ? "冷拉起" : "热拉起或后台被回收状态拉起"));
        Bundle bundle = getIntent().getExtras();
        JSONObject intentData = new JSONObject();

        if (bundle != null) {
            for (String key : bundle.keySet()) {
                try {
                    intentData.put(key, JSONObject.wrap(bundle.get(key)));
                } catch (JSONException ignore) {
                }
            }
        }
        Logger.info("yzj-im", "Huawei Push V3 Data Intent: " + intentData.toString());

        JSONObject intentWrapper = new JSONObject();
        try {
            intentWrapper.put("data", intentData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray paramArray = new JSONArray();
        paramArray.put(intentWrapper);
        HuaWeiMessageReceiver.dispatchPushMessage(this, paramArray.toString());
    }

    ///////////////////////////////////////////////////////////////////////////
    // Task
    ///////////////////////////////////////////////////////////////////////////


    final void startNavigationThread() {
        // Only the first call creates the thread, so navigation runs at most once per instance.
        // The thread checks both flags in a loop with no pause, and checkLoginAndNavigate runs on
        // that background thread.
        if (navigationThread == null) {
            navigationThread = new CancelableThread() {
                @Override
                public void run() {
                    while (!isCancelled()) {
                        if (taskDone.get() && countDone.get()) {
                            checkLoginAndNavigate();
                            break;
                        }
                    }
                }
            };
            navigationThread.start();
        }
    }

    /**
     * Checks run in a fixed order, and the first one that handles the launch ends it: scheme
     * router, pending share link, login state, guide state, upgrade tasks, migration and finally
     * the stored account.
     */
    private void checkLoginAndNavigate() {
        // -> 1.check scheme router
        if (SchemeRouter.handleIntent(this)) {
            // task done
            return;
        }

        // -> 2.check share
        if (ShareLinkInfo.getInstance().handlePendingLink(StartActivity.this)) {
            // task done
            return;
        }

        // -> 3.check login
        if (!AppPrefs.isLoggedIn()) {
            // not logged in: clear saved user info
            AppPrefs.clearLoginState();
            // Clearing the stored name makes gotoLoginOrGuide see an empty account, so the guide
            // opens unless the "guide" check says otherwise.
            LocalUserStore.getInstance().setLoginUserName("");
            gotoLoginOrGuide();
            return;
        }

        // An unfinished guide triggers a sync and clears login state, but the checks below still
        // continue.
        if (AppPrefs.isGuideDone() == false) {
            ErpSyncTask.sync();
            AppPrefs.clearLoginState();
        }

        // -> 3.check upgrade
        if (!AppPrefs.isVersionUpgraded("5.0.9.1")) new UpgradeTask5091().execute();
        // Each upgrade task runs only while its version marker is unrecorded, and all five are
        // checked before the migration check.
        if (!AppPrefs.isVersionUpgraded("6_0_8")) new UpgradeTask608().execute();
        if (!AppPrefs.isVersionUpgraded("7_0_0_1")) new UpgradeTask701().execute();
        if (!AppPrefs.isVersionUpgraded("7_0_1_0")) new UpgradeTask7011().execute();
        if (!AppPrefs.isVersionUpgraded("8_1_0_1")) new UpgradeTask810().execute();

        // -> 4.check data migrate
        if (!AppPrefs.isMigrated()) {
            ActivityLauncher.openLoginPage(StartActivity.this);
            return;
        }

        // -> 5.check normal login
        String oldAccount = LocalUserStore.getInstance().getLoginUserName();
        // Empty stored account leads to login or guide. A non-empty launchSource leads to the
        // login page, and any other case goes to the main frame.
        if (StringUtils.isEmpty(oldAccount)) {
            gotoLoginOrGuide();
        } else {
            if (StringUtils.hasText(launchSource)) {
                ActivityLauncher.openLoginPage(StartActivity.this);
            } else if (!StringUtils.isEmpty(oldAccount)) {
                gotoMainFrame();
            } else {
                gotoLoginOrGuide();
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Init SDKs
    ///////////////////////////////////////////////////////////////////////////

    private void initSdks() {
        // Called when the privacy page returns RESULT_OK, before permissions are requested. The
        // device id manager is initialized first because its id is passed into the analytics
        // configuration.
        Context context = AppContext.get();
        DeviceIdManager deviceId = DeviceIdManager.getInstance();
        deviceId.init(null);
        OfficeAppChecker.initialize(context);
        LocationValidator.validate(context);

        FirebaseApp.initializeApp(this);
        CrashReporter.INSTANCE.initCrashlytics();
        AnalyticsReporter.instance.configure(deviceId.getDeviceId(ReportHelper::flushReport), ReportManager.getInstance().getReportConfig());
        // 科大讯飞 开始语音合成SDK
        SpeechUtility.createUtility(context, "appid=<IFLYTEK_APP_ID>");
        SdkInitializer.initSdk(context);
        AnalyticsReporter.instance.setDebug(false);
        AnalyticsReporter.instance.start(this, AppConfig.appKey, ReportManager.getInstance().getReportConfig());
    }

    ///////////////////////////////////////////////////////////////////////////
    // Permissions
    ///////////////////////////////////////////////////////////////////////////

    private void requestPermissions() {
        // Missing location permissions turn off cold-start timing, so onWindowFocusChanged skips
        // its report.
        String[] permissions = LocationPermissions.PERMISSIONS;
        if (!PermissionHelper.hasPermissions(this, permissions)) {
            StartupTracker.coldStart = false;
        }
        // Debug mode, or the store-publishing flag, skips the dialog and the request entirely.
        if (HybridDebugHelper.isDebugMode()) {
            proceedAfterPermissions();
            return;
        }
        boolean needPublish = FeatureConfigsManager.getInstance().getBoolean("needPublishToAndroidAppStore", false);
        if (needPublish) {
            proceedAfterPermissions();
            return;
        }
        // Grant and denial both continue to proceedAfterPermissions; only a grant also notifies
        // HybridDebugHelper.
        PermissionDialogHelper.show(this, new PermissionDialogCallback(this));
        requestPermissionWithCallback(1001, new PermissionResultCallback() {
            @Override
            public void onGranted(int req, List<String> perms) {
                HybridDebugHelper.onPermissionGranted();
                proceedAfterPermissions();
            }
            @Override
            public void onDenied(int req, List<String> perms) {
                proceedAfterPermissions();
            }
        }, permissions);
    }

    private void checkEmulator() {
        // The device model must match one of the six listed names exactly; any model containing
        // "iToolsAVM" is caught separately. Either match shows a toast and finishes.
        String vmBugPhones = "sdk,Droid4X-WIN,NoxW,XXEmulator,MEmu,tiantian";
        if (StringUtils.isEmpty(vmBugPhones)) {
            return;
        }
        String[] vmBuges = vmBugPhones.split(",");
        List<String> cheatList = Arrays.asList(vmBuges);// 模拟器列表
        String mMODEL = AppUtils.NetworkUtils.getDeviceModel();
        if (cheatList.contains(mMODEL)) {
            ToastUtils.show(this, getString(R.string.toast_no_run_in_vm));
            finish();
        }
        if (mMODEL.contains("iToolsAVM")) {
            Toast.makeText(this, getString(R.string.toast_no_run_in_vm), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * FileUtils2 is initialized first. A logged-out user or a personal space turns off cold-start
     * timing, and an intent handled by the scheme router skips the splash entirely.
     */
    private void proceedAfterPermissions() {
        FileUtils2.init();

        if (!AccountUtils.isLoggedIn() || UserPrefs.isPersonalSpace()) {
            StartupTracker.coldStart = false;
        }
        if (!SchemeRouter.handleIntent(this)) {
            startSplashFlow();
        }
    }

    /**
     * Result code 4 is handled in onActivityResult.
     */
    private void startPrivacyPage() {
        startActivityForResult(new Intent(this, StartPrivacyActivity.class),
                4);
    }

    ////////////////////////////////////////////////////////////////////////////
    // 启动广告
    ////////////////////////////////////////////////////////////////////////////

    final void openAdLink(CommonAd ad) {
        // Returns before stopping the countdown or reporting the click when no link is stored.
        // Otherwise the countdown stops, so it can no longer open countDone by itself.
        if (StringUtils.isNullOrEmpty(adDetailUrl))
            return;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        AdReporter.reportClick(ad);
        if (adDetailUrl.startsWith("cloudhub://lightapp")) {
            Uri adUri = Uri.parse(adDetailUrl);
            String appId = adUri.getQueryParameter("appid");
            String urlParam = adUri.getQueryParameter("urlparam");
            LightAppUIHelper.goToWeb(StartActivity.this, new WebParams.Builder().setAppId(appId)
                    .setUrlParam(urlParam).setType(3));
        } else {
            LightAppUIHelper.goToUrl(StartActivity.this, adDetailUrl, ad.title,
                    3);
        }
    }

    /**
     * A single 800 ms wait, then countDone opens and navigation starts; navigation still also
     * needs taskDone to be true.
     */
    private void startDelayedCountdown() {
        new CountDownTimer(800L, 800L) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                Logger.debug(TAG, "onFinish: countDone.set(true)");
                countDone.set(true);
                startNavigationThread();
            }
        }.start();
    }

    /**
     * Any exception skips the 800 ms wait and starts navigation immediately.
     */
    final void showCompanyBranding() {
        try {
            adImageView.setVisibility(View.GONE);
            companyInfoLayout.setVisibility(View.VISIBLE);
            Display dis = getWindowManager().getDefaultDisplay();
            int height = dis.getHeight()
                    - CommonUtils.dp2px(this, 100.0F);
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            companyInfoLayout.measure(w, h);
            // The top padding places the block within the space left above the bottom 100 dp. For
            // example, a display height of 1920, 100 dp equal to 300 px and a measured height of
            // 400 give (1620 - 400) / 1.6 * 0.6 = 457.
            int left = (int) ((height - companyInfoLayout.getMeasuredHeight()) / 1.6 * 0.6);
            companyInfoLayout.setPadding(0, left, 0, 0);

            if (Me.get().getCurrentCompanyName() != null) {
                companyNameView.setText(Me.get().getCurrentCompanyName());
            }
            // A relative logo URL is expanded to a full one. The image load is still called when
            // the URL is empty.
            String imgUrl = TeamConfig.getCurrentCompanyLogo();
            if (!TextUtils.isEmpty(imgUrl)) {
                imgUrl = UrlResolver.toFullUrl(imgUrl);
            }
            ImageLoader.displayImage(this, imgUrl, companyLogoView, 0,
                    true);
        } catch (Exception e) {
            startNavigationThread();
            return;
        }
        startDelayedCountdown();
    }
}
