/*
 * Holds the state behind a portal screen: a paged list of common apps, a mood (head case) card,
 * app-list visibility, a spacing color and a refresh status, each exposed as a
 * ThreadMutableLiveData that the screen observes. loadAll reads visibility from the server, then
 * fills the app list and the card from the engine cache, or else from local config followed by a
 * network fetch. Bus events, app background and foreground callbacks, onHiddenChanged and onResume
 * decide when the card is fetched again, and the readyToAskHeadCase flag is the signal they share.
 * The refresh status comes from a PortalRefreshListener made by createRefreshListener, together
 * with the delayed SUCCESS that startRefresh posts.
 */
package com.galvonex.portal.vm

import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.text.TextUtils
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope
import bb.IHomeMain
import com.google.gson.JsonSyntaxException
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.CloudWorkUpdateEvent
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WorkBenchTwoLineEvent
import com.sjyl.yzj.R
import com.squareup.otto.Subscribe
import com.galvonex.config.FeatureConfigsManager
import com.galvonex.domain.CommonAppBean
import com.galvonex.domain.HeadCaseBean
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.meeting.common.request.ObjectJsonRequest
import com.galvonex.meeting.common.request.RequestCallback
import com.galvonex.portal.PortalConfigHelper
import com.galvonex.portal.engine.PortalEngine
import com.galvonex.portal.engine.RequestRepository
import com.galvonex.portal.js.PortalBean
import com.galvonex.portal.request.HomeAppListModel
import com.galvonex.utils.AppLifecycleMonitor
import com.galvonex.utils.GridHelper
import portal.bridge.PortalRefreshController
import portal.bridge.RefreshState
import result.ApiResult
import app.prefs.TeamConfig
import app.prefs.YzjPrefs
import logging.Logger
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import kotlin.math.min
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.util2.AppUtils
import app.util2.BusProvider
import xd.JsonParser
import console.PortalConsoleHelper
import zd.ServiceHelper

/**
 * Registers with the event bus and the app lifecycle monitor in init, and removes both
 * registrations in onCleared.
 */
class PortalViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * timeShape and timeBg stay 0 when the card has its own background image. Otherwise
     * applyHeadCase fills them with drawable ids chosen by the current hour.
     */
    data class HeadCaseViewData(
        val headCaseBean: HeadCaseBean,
        val timeShape: Int = 0,
        @DrawableRes val timeBg: Int = 0
    )

    /**
     * pageApps holds at most six pages. Each page is a slice of the app list, sized by column
     * count and line mode in rebuildPages.
     */
    data class AppListViewData(val singleLine: Boolean, val pageApps: ArrayList<List<CommonAppBean>>)

    /**
     * SUCCESS comes from startRefresh, notifyRefreshSuccess or unlisted state codes; API_ERROR
     * comes from codes 2 and 3; CARD_ERROR comes from code 4.
     */
    enum class PortalRefreshType {
        SUCCESS, API_ERROR, CARD_ERROR
    }

    /**
     * Tells observers of uiUpdateData which value to read again: isAppVisible after APP_VISIBLE,
     * getSpacingColor after SPACING_COLOR.
     */
    enum class UIUpdateType {
        APP_VISIBLE, SPACING_COLOR
    }

    /**
     * Set when a card fetch fails, or when an IHomeMain activity goes to the background while the
     * portal is not hidden. Cleared when a fetch starts or a cached card is applied. onResume and
     * onHiddenChanged fetch again while it is set.
     */
    private var readyToAskHeadCase = false
    /**
     * Last value passed to onHiddenChanged. It starts false, so the portal counts as shown until
     * told otherwise.
     */
    private var hidden = false
    /**
     * Portal whose card was last requested or taken from the cache. onPortalChanged compares ids
     * against it, and flag-driven reloads reuse it.
     */
    private var currentPortal: PortalBean? = null
    /**
     * The pending delayed SUCCESS from startRefresh. It is cancelled by each new start and by
     * every refresh state except code 0.
     */
    private var refreshJob: Job? = null

    /**
     * Read once from feature config, defaulting to true. When false, the visibility request is
     * skipped and isAppVisible returns false.
     */
    private val privateShowAppList: Boolean by lazy {
        FeatureConfigsManager.getInstance().getBoolean("workbenchIsShowAppList", true)
    }
    /**
     * Visibility set by the server or by bus events. It is persisted in prefs and read back in
     * init.
     */
    private var showCommonApp = true
    private var eventHandler = PortalEventHandler()
    /**
     * Decides the page size: one row of columnCount items when true, two rows otherwise.
     */
    private var singleLine = PortalConfigHelper.isSingleLineDefault()
    /**
     * Backing list for rebuildPages. It is always cleared before refilling, so the pages mirror
     * the last source applied.
     */
    private val commonApps: MutableList<CommonAppBean> = mutableListOf()
    private val appListData = ThreadMutableLiveData<AppListViewData>()
    private val workUpdateData = ThreadMutableLiveData<CloudWorkUpdateEvent>()
    private val headCaseData = ThreadMutableLiveData<HeadCaseViewData>()
    private val visibleData = ThreadMutableLiveData<Boolean>()
    private val uiUpdateData = ThreadMutableLiveData<UIUpdateType>()
    private val refreshTypeData = ThreadMutableLiveData<PortalRefreshType>()
    private val homeEnabled = true

    private val appStateListener = object : AppLifecycleMonitor.Listener {

        override fun onBackground(activity: Activity?) {
            Logger.info(
                "PortalViewModel",
                "onApplicationBackground isHidden=${hidden}"
            )
            if (homeEnabled) {
                // onBackground only marks the card for a refresh. The fetch itself happens later,
                // in onResume or onHiddenChanged.
                if (activity is IHomeMain) {
                    if (!hidden) {
                        Logger.info(
                            "PortalViewModel",
                            "onApplicationBackground activity is IHomeMain"
                        )
                        readyToAskHeadCase = true
                    }
                }
            } else {
                readyToAskHeadCase = true
            }

        }

        override fun onForeground(activity: Activity?) {
            Logger.info("PortalViewModel", "onApplicationForeBackground")
            // Posts true on every foreground transition, repeats included; nothing in this class
            // posts false.
            visibleData.setValue(true)
        }
    }

    /**
     * Parsed on first access from team config; malformed JSON yields null instead of throwing. It
     * is read only to seed mobileType.
     */
    private val localHeadCaseBean: HeadCaseBean? by lazy {
        try {
            JsonParser.getGson().fromJson(
                TeamConfig.getWorkBenchHeadCase(),
                HeadCaseBean::class.java
            )
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            null
        }
    }
    /**
     * Has no initializer: it is assigned in init, then raised to 10000 ms by any refresh state
     * change, which slows later startRefresh calls.
     */
    private var refreshDelay: Long
    /**
     * The refresh error message read through getErrorText; it is overwritten on every refresh
     * state change.
     */
    private var errorText: String

    /**
     * Starts as the bg1 color resource and is replaced by onSpacingColorChanged or
     * setSpacingColor.
     */
    @ColorInt
    private var spacingColor: Int

    /**
     * 心情卡片状态
     * {@link HeadCaseBean.mobileType}
     */
    private var mobileType = localHeadCaseBean?.mobileType ?: 0

    /**
     * Property initializers above run first, so eventHandler and appStateListener already exist
     * when they are registered. The three properties without initializers must be assigned here.
     */
    init {
        BusProvider.getBus().register(eventHandler)
        AppLifecycleMonitor.getInstance().addListener(appStateListener)
        showCommonApp = YzjPrefs.getInstance().getBoolean("portal_show_common_app", true)
        refreshDelay = 2000L
        errorText = AppUtils.getString2(R.string.portal_error_normal)
        spacingColor = ContextCompat.getColor(application, R.color.bg1)
    }

    private fun loadAppVisibleSetting() {
        // With the flag off, showCommonApp keeps the value loaded from prefs.
        if (!privateShowAppList) return
        PortalConsoleHelper.logEvent(R.string.portal_console_cmd_request_application_show)
        val request = ObjectJsonRequest.newRequest(
            ServiceHelper.buildUrl("/cloudportal/app/getMobileApplicationSetting"),
            object : RequestCallback<Boolean>(true) {
                override fun onSuccess(visible: Boolean?) {
                    Logger.info("PortalViewModel", "loadAppVisibleSetting onSuccess : $visible")
                    PortalConsoleHelper.logEventDetail(
                        R.string.portal_console_cmd_request_application_show_result,
                        visible?.toString() ?: ""
                    )
                    // A null body counts as visible.
                    applyAppVisible(visible ?: true)
                }
            },
            Boolean::class.javaPrimitiveType,
            null
        )
        request.setMethod(0)
        request.send()
    }

    private fun loadDefaultAppList() {
        // A cached model with apps is applied and no remote list is requested. A miss, or a cache
        // with null apps, shows local config first; the network result then replaces it on
        // success.
        val model = PortalEngine.instance.getCache().getAppListCache()
        if (model?.apps != null) {
            Logger.info("PortalViewModel", "loadDefaultAppList : from cache")
            applyAppListModel(model)
            return
        }
        Logger.info("PortalViewModel", "loadDefaultAppList : from local")
        loadLocalAppList()
        loadRemoteAppList()
    }

    private fun loadDefaultHeadCase() {
        val pair = PortalEngine.instance.getCache().getHeadCaseCache()
        if (pair != null) {
            Logger.info("PortalViewModel", "loadDefaultHeadCase : from cache")
            // A cache hit clears readyToAskHeadCase without any network call, so the cached card
            // stays until a later trigger.
            currentPortal = PortalConfigHelper.getPortalById(pair.first)
            readyToAskHeadCase = false
            applyHeadCase(pair.second)
        } else {
            Logger.info("PortalViewModel", "loadDefaultHeadCase : from local")
            // The local card shows at once and is replaced only if the remote fetch for the saved
            // current portal succeeds.
            loadLocalHeadCase()
            //心情卡
            loadRemoteHeadCase(PortalConfigHelper.getPortalById())
        }
    }

    /**
     * 常用应用
     */
    private fun loadLocalAppList() {
        // Clearing first means repeated loads never duplicate apps.
        commonApps.clear()
        commonApps.addAll(PortalConfigHelper.getCommonApps())
        rebuildPages()
    }

    /**
     * 心情卡片
     */
    private fun loadLocalHeadCase() {
        try {
            val headCaseBean =
                JsonParser.getGson().fromJson(
                    TeamConfig.getWorkBenchHeadCase(),
                    HeadCaseBean::class.java
                )
            // Gson returns null for empty input, which leaves the current card unchanged.
            if (headCaseBean != null) {
                applyHeadCase(headCaseBean)
            }
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }
    }

    private fun applyHeadCase(bean: HeadCaseBean) {
        // Keeps getMobileType in step with the card last shown, including in-place edits from the
        // soul_show event.
        mobileType = bean.mobileType
        // A card without its own image gets the day shape as timeShape and getNightBackgroundRes
        // as timeBg, both picked from the current hour. onHiddenChanged later compares timeShape
        // to notice that the hour band has moved.
        if (bean.targetBgImg.isNullOrEmpty()) {
            headCaseData.value =
                HeadCaseViewData(bean, getDayBackgroundRes(), getNightBackgroundRes())
        } else {
            headCaseData.value = HeadCaseViewData(bean)
        }
    }

    private fun applyAppVisible(visible: Boolean) {
        showCommonApp = visible
        // Persisted so that init in a later instance starts from this value.
        YzjPrefs.getInstance().putBoolean("portal_show_common_app", showCommonApp)
        // Observers learn only that visibility may have changed, and they read isAppVisible for
        // the value.
        uiUpdateData.value = UIUpdateType.APP_VISIBLE
    }

    /**
     * Example: with columnCount 4 and two lines, pagedItemCount is 8, so 19 apps give ceil(19/8)=3
     * pages covering indices 0-7, 8-15 and 16-18. At most 6 pages are built, so apps beyond 6 *
     * pagedItemCount are not shown. An empty list yields zero pages and still posts the empty
     * data.
     */
    private fun rebuildPages() {
        val list: ArrayList<CommonAppBean> = arrayListOf()
        list.addAll(commonApps)
        //支持临时应用
        if (PortalConfigHelper.hasExtraApp()) {
            // The extra app goes after all common apps, so it lands on the last page unless the
            // six-page cap cuts it off.
            list.add(PortalConfigHelper.getExtraApp())
        }
        val pageApps: ArrayList<List<CommonAppBean>> = arrayListOf()
        val pagedItemCount = columnCount() * if (singleLine) 1 else 2
        val pageCount = min(
            Math.ceil(list.size.toDouble() / pagedItemCount).toInt(),
            6
        )
        for (i in 0 until pageCount) {
            // Only the last page can be short, so only it clamps its end to list.size; every
            // earlier page is full.
            if (i == pageCount - 1) {
                pageApps.add(
                    list.subList(
                        i * pagedItemCount,
                        min((i + 1) * pagedItemCount, list.size)
                    )
                )
            } else {
                // The subList slices are views of the local list, which is not modified after this
                // loop.
                pageApps.add(list.subList(i * pagedItemCount, (i + 1) * pagedItemCount))
            }
        }
        appListData.value = AppListViewData(singleLine, pageApps)
    }

    private fun applyAppListModel(model: HomeAppListModel) {
        // The line mode is saved and applied even when apps is null. The pages are rebuilt only
        // when apps are present.
        PortalConfigHelper.saveSingleLine(model.singleLine)
        singleLine = model.singleLine
        if (model.apps != null) {
            commonApps.clear()
            commonApps.addAll(model.apps!!)
            PortalConfigHelper.saveCommonApps(commonApps)
            rebuildPages()
        } else {
            Logger.error("PortalConsoleHelper", "常用应用 apps = null")
        }
    }

    fun loadRemoteAppList() {
        // Runs in viewModelScope, so the fetch is cancelled when the view model is cleared. A
        // success with null apps leaves the current pages untouched.
        viewModelScope.launch {
            val result = RequestRepository.getInstance().fetchAppList()
            if (result is ApiResult.Success) {
                val model = result.data
                if (model.apps != null) {
                    applyAppListModel(model)
                } else {
                    Logger.error("PortalConsoleHelper", "常用应用 loadRemoteAppList apps = null")
                }
            }
            // A failure is only logged; the current pages stay as they are.
            if (result is ApiResult.Failure) {
                Logger.error(
                    "PortalConsoleHelper", "常用应用错误" +
                            "errorCode=${result.exception.errorCode}," +
                            "errorMessage=${result.exception.errorMessage}"
                )
            }
        }
    }

    /**
     * The portal is saved first. A third-party portal posts SUCCESS at once, and the card is
     * fetched only when the id differs from currentPortal.
     */
    fun onPortalChanged(portal: PortalBean?) {
        PortalConfigHelper.saveCurrentPortal(portal)
        if (portal?.isThirdPortal == true) {
            notifyRefreshSuccess()
        }
        // Two null ids compare equal, so switching between portals that both lack an id does not
        // trigger a fetch.
        if (portal?.id == currentPortal?.id) return
        PortalConsoleHelper.logEvent(R.string.portal_get_soul_by_change)
        loadRemoteHeadCase(portal)
    }

    fun loadRemoteHeadCase(portal: PortalBean?) {
        // Set before the request, so a retry after a failure targets this portal even though no
        // card came back for it.
        this.currentPortal = portal
        // Cleared up front and set again only on failure, so one failed fetch leads to one retry
        // on the next show or resume.
        readyToAskHeadCase = false
        PortalConsoleHelper.logEventDetail(R.string.portal_get_soul_portal_id, portal?.id ?: "")
        // Earlier launches are not cancelled, so when two fetches overlap, the card shows
        // whichever finishes last.
        viewModelScope.launch {
            val result = RequestRepository.getInstance().fetchHeadCase(portalId = portal?.id)
            if (result is ApiResult.Success) {
                PortalConsoleHelper.logEventDetail(
                    R.string.portal_get_soul_portal_success,
                    result.data.toString()
                )
                PortalConfigHelper.saveHeadCase(portal, result.data)
                applyHeadCase(result.data)
            }
            if (result is ApiResult.Failure) {
                PortalConsoleHelper.logEventDetail(
                    R.string.portal_get_soul_portal_fail,
                    result.exception.errorMessage ?: ""
                )
                readyToAskHeadCase = true
            }
        }

    }

    /**
     * While hidden, only the flag is recorded. When shown, it refreshes the time-of-day
     * background, then fetches if readyToAskHeadCase is set, else if the card has no content, else
     * if the card is outside its time window.
     */
    fun onHiddenChanged(hidden: Boolean) {
        Logger.info(
            "PortalViewModel",
            "onHiddenChanged hidden=$hidden readyToAskHeadCase=$readyToAskHeadCase"
        )
        this.hidden = hidden
        if (hidden) return
        //验证背景图
        val viewData = headCaseData.value
        if (viewData != null) {
            if (viewData.headCaseBean.targetBgImg.isNullOrEmpty()) {
                // Example: a card applied at 11:30 carries the 4-12 shape. Shown again at 12:10,
                // the current shape is the 12-20 one, so the same bean is applied again with new
                // drawables.
                if (viewData.timeShape != getDayBackgroundRes()) {
                    applyHeadCase(viewData.headCaseBean)
                }
            }
        }
        // The flag takes precedence over every time check below, and the method returns after this
        // one fetch.
        if (readyToAskHeadCase) {
            Logger.info(
                "PortalViewModel",
                "onHiddenChanged loadRemoteHeadCase: readyToAskHeadCase"
            )
            PortalConsoleHelper.logEvent(R.string.portal_get_soul_by_show_with_background)
            loadRemoteHeadCase(currentPortal)
            return
        }
        val headCaseBean = headCaseData.value?.headCaseBean
        if (headCaseBean?.content == null) {
            Logger.info(
                "PortalViewModel",
                "onHiddenChanged loadRemoteHeadCase: content=null"
            )
            PortalConsoleHelper.logEvent(R.string.portal_get_soul_by_show_with_content_empty)
            loadRemoteHeadCase(currentPortal)
            return
        }
        try {
            // For cards flagged isCrossDay that have both dates, the window is a full date plus
            // time. The card is fetched only when now falls outside it, and the method returns
            // either way, skipping the daily check.
            val isCrossDay =
                headCaseData.value?.headCaseBean?.isCrossDay == true
            if (isCrossDay
                && !TextUtils.isEmpty(headCaseBean.content.startDate)
                && !TextUtils.isEmpty(headCaseBean.content.endDate)
            ) {
                // The pattern expects an eight-digit date followed by a four-digit time. A parse
                // error lands in the catch below, which fetches.
                val sdf = SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault())
                val startDateTime = sdf.parse(headCaseBean.content.startDate + headCaseBean.content.startTime)
                val endDateTime = sdf.parse(headCaseBean.content.endDate + headCaseBean.content.endTime)
                //在有效期内 则不从网络 请求心情
                if (startDateTime.time <= System.currentTimeMillis() && System.currentTimeMillis() <= endDateTime.time) {

                } else {
                    Logger.info("PortalViewModel", "onHiddenChanged crossDay loadRemoteHeadCase: " + startDateTime.time + " " + endDateTime.time)
                    PortalConsoleHelper.logEvent(R.string.portal_get_soul_by_show_with_cross_day)
                    loadRemoteHeadCase(currentPortal)
                }
                return
            }
            //是否跨天(一天起始booth，正常显示，结束booth就隐藏)
            val sdf = SimpleDateFormat("HHmm", Locale.getDefault())
            // Daily window: start and end are parsed as HHmm, then moved onto today's date while
            // keeping their hour and minute.
            val nowDate = Calendar.getInstance()
            val startDate = Calendar.getInstance()
            startDate.time = sdf.parse(headCaseBean.content.startTime)
            startDate.set(
                nowDate.get(Calendar.YEAR),
                nowDate.get(
                    Calendar.MONTH
                ),
                nowDate.get(
                    Calendar.DATE
                )
            )
            val endDate = Calendar.getInstance()
            endDate.time = sdf.parse(headCaseBean.content.endTime)
            endDate.set(
                nowDate.get(Calendar.YEAR),
                nowDate.get(
                    Calendar.MONTH
                ),
                nowDate.get(
                    Calendar.DATE
                )
            )
            // The parsed times have zero seconds, so this ends the window at hh:mm:59 and the end
            // minute counts as inside.
            endDate.set(Calendar.SECOND, 59)

            //在有效期内 则不从网络 请求心情
            val inRange = (startDate..endDate).contains(nowDate)
            // Example with start 0900 and end 1800: at 10:00 inRange is true and crossDay false,
            // so nothing is fetched; at 20:00 both are false, so the card is fetched. When start
            // is after end, the range contains nothing, so inRange is false, crossDay is true, and
            // no fetch happens.
            val crossDay = startDate.compareTo(endDate) > 0
            Logger.info("PortalViewModel", "onHiddenChanged default inRange=$inRange isCrossDay=$crossDay")
            if (inRange == crossDay) {
                Logger.info(
                    "PortalViewModel",
                    "onHiddenChanged default loadRemoteHeadCase"
                )
                PortalConsoleHelper.logEvent(R.string.portal_get_soul_by_show_with_times)
                loadRemoteHeadCase(currentPortal)
            }
        } catch (e: Exception) {
            // Any failure in the time checks falls back to a fetch for the current portal.
            e.printStackTrace()
            Logger.info("PortalViewModel", "onHiddenChanged Exception loadRemoteHeadCase")
            PortalConsoleHelper.logEventDetail(
                R.string.portal_get_soul_by_show_with_content_exception,
                e.message ?: ""
            )
            loadRemoteHeadCase(currentPortal)
        }

    }

    fun onResume() {
        Logger.info(
            "PortalViewModel",
            "onResume: readyToAskHeadCase=$readyToAskHeadCase isHidden=$hidden"
        )
        // A hidden portal waits for onHiddenChanged rather than fetching here.
        if (readyToAskHeadCase && !hidden) {
            Logger.info(
                "PortalViewModel",
                "onResume loadRemoteHeadCase"
            )
            PortalConsoleHelper.logEvent(R.string.portal_get_soul_by_resume_with_background)
            loadRemoteHeadCase(currentPortal)
        }
    }

    /**
     * Starting point for a new screen. The visibility request and both loads are independent, and
     * each load may start its own network fetch.
     */
    fun loadAll() {
        loadAppVisibleSetting()
        loadDefaultAppList()  //常用应用
        loadDefaultHeadCase() //心情卡片
        PortalConsoleHelper.logEvent(R.string.portal_get_soul_by_start)
    }

    override fun onCleared() {
        // Unregistering stops the bus and the lifecycle monitor from calling into a cleared
        // instance.
        BusProvider.getBus().unregister(eventHandler)
        AppLifecycleMonitor.getInstance().removeListener(appStateListener)
        super.onCleared()
    }

    inner class PortalEventHandler() {

        @Subscribe
        fun onEvent(bean: CloudWorkUpdateEvent) {
            // Every update event reaches observers before the name switch, including names that
            // are not handled here.
            workUpdateData.value = bean
            // A missing name gives an empty string, which matches no branch.
            val type = bean.jsonObject.optString("name", "")
            when (type) {
                "myapp" -> {
                    PortalConsoleHelper.logCommand(R.string.portal_console_cmd_update_app)
                    loadRemoteAppList()
                }
                "application_show" -> {
                    //手机端应用显示隐藏 true=显示 false=隐藏
                    val extJson = bean.jsonObject.optJSONObject("ext") ?: return
                    // Events without ext or without mobileShow change nothing.
                    if (extJson.has("mobileShow")) {
                        val mobileShow = extJson.optBoolean("mobileShow")
                        PortalConsoleHelper.logCommandDetail(
                            R.string.portal_console_cmd_update_app_visible,
                            mobileShow.toString()
                        )
                        applyAppVisible(mobileShow)
                    }
                }
                "soul_show" -> {
                    // Each guard here returns quietly: no ext, no mobileType key, or no card shown
                    // yet.
                    val extJson = bean.jsonObject.optJSONObject("ext") ?: return
                    if (!extJson.has("mobileType")) return
                    val mobileType = extJson.optInt("mobileType")
                    val headCaseBean = headCaseData.value?.headCaseBean ?: return
                    if (headCaseBean.mobileType != mobileType) {
                        PortalConsoleHelper.logCommandDetail(
                            R.string.portal_console_cmd_update_soul,
                            mobileType.toString()
                        )
                        // Edits the bean held in headCaseData in place, then posts it again so
                        // observers see the new type.
                        headCaseBean.mobileType = mobileType
                        applyHeadCase(headCaseBean)
                        // Switching to type 0 while the card text is empty also fetches a card for
                        // the current portal.
                        if (mobileType == 0 && headCaseBean.content?.content.isNullOrEmpty()) {
                            loadRemoteHeadCase(currentPortal)
                        }
                    }
                }
            }
        }

        @Subscribe
        fun onEvent(event: WorkBenchTwoLineEvent) {
            // Any line value other than 1 means two lines.
            val newSingleLine = event.line == 1
            PortalConsoleHelper.logCommandDetail(
                R.string.portal_console_app_line_event,
                "oldSingleLine=$singleLine,newSingleLine=${newSingleLine}"
            )
            if (singleLine != newSingleLine) {
                singleLine = newSingleLine
                // With no apps loaded, the new mode is stored and the pages wait for the next app
                // list load.
                if (commonApps.isNotEmpty()) {
                    rebuildPages()
                }
            }
        }
    }

    /**
     * Each createRefreshListener call makes a new listener, so errorCount belongs to one listener.
     * The error text, delay and status it writes live on the view model.
     */
    inner class PortalRefreshListener : PortalRefreshController.RefreshCallback {
        /**
         * Counts code-4 states in a row; codes 2, 3 and any unlisted code reset it.
         */
        private var errorCount = 0

        override fun onAppConfigChanged(singleLine: Boolean, modeId: String?, bgColor: String?) {
            // Pages are rebuilt only when the helper reports a change and apps exist.
            if (PortalConfigHelper.updateAppConfig(singleLine, modeId, bgColor)) {
                if (commonApps.isNotEmpty()) {
                    rebuildPages()
                }
            }
        }

        override fun onRefreshStateChanged(refreshState: RefreshState) {
            // Every state, code 0 included, lengthens the delay that the next startRefresh uses.
            refreshDelay = 10000L
            val errorMessage = ServiceHelper.errorMessage(refreshState.message)
                ?: AppUtils.getString2(R.string.portal_error_normal)
            errorText = errorMessage
            when (refreshState.code) {
                // Code 0 only changes the delay and the error text; the pending job and the status
                // are left alone.
                0 -> {
                }
                2 -> {
                    errorCount = 0
                    errorText = ServiceHelper.errorMessage(refreshState.message)
                        ?: AppUtils.getString2(R.string.portal_error_normal)
                    refreshJob?.cancel()
                    refreshTypeData.value = PortalRefreshType.API_ERROR
                }
                3 -> {
                    errorCount = 0
                    errorText = ServiceHelper.errorMessage(refreshState.message)
                        ?: AppUtils.getString2(R.string.portal_error_normal)
                    refreshJob?.cancel()
                    refreshTypeData.value = PortalRefreshType.API_ERROR
                }
                4 -> {
                    // Example: three code-4 states in a row give the card text, the card text
                    // again, then the portal_error_card_more text. A code 2 in between resets the
                    // count.
                    errorCount++
                    errorText = if (errorCount >= 3) {
                        AppUtils.getString2(R.string.portal_error_card_more)
                    } else {
                        ServiceHelper.errorMessage(refreshState.message)
                            ?: AppUtils.getString2(R.string.portal_error_card)
                    }
                    refreshJob?.cancel()
                    refreshTypeData.value = PortalRefreshType.CARD_ERROR
                }
                else -> {
                    // Any unlisted code counts as success and clears the error count.
                    errorCount = 0
                    refreshJob?.cancel()
                    refreshTypeData.value = PortalRefreshType.SUCCESS
                }
            }
        }

        override fun onSpacingColorChanged(bgColor: String) {
            // A color string that fails to parse falls back to the bg1 resource.
            val color = try {
                //AABBCC
                val spacingColor = Color.parseColor(bgColor)
                spacingColor
            } catch (e: Exception) {
                e.printStackTrace()
                ContextCompat.getColor(getApplication<Application>(), R.color.bg1)
            }
            spacingColor = color
            uiUpdateData.value = UIUpdateType.SPACING_COLOR
        }
    }

    /**
     * 获取PortalViewModel
     */
    companion object {
        /**
         * Scoped to the fragment, so each fragment gets its own instance with its own bus and
         * lifecycle registrations.
         */
        fun getViewModel(fragment: Fragment): PortalViewModel {
            return ViewModelProviders.of(fragment)[PortalViewModel::class.java]
        }

        /**
         * Sets the row width that rebuildPages uses to size pages.
         */
        fun columnCount() = GridHelper.columnCount()
    }

    fun getAppListData() = appListData

    fun getRefreshJob(): Job? = refreshJob

    fun getRefreshDelay(): Long = refreshDelay
    fun createRefreshListener(): PortalRefreshController.RefreshCallback = PortalRefreshListener()

    /**
     * Holds the type of the card last applied. Before any card is applied it comes from the
     * locally configured card, or is 0 if there is none.
     */
    fun getMobileType() = mobileType

    fun getErrorText() = errorText

    fun getVisibleData() = visibleData

    fun getHeadCaseData() = headCaseData

    fun getWorkUpdateData() = workUpdateData

    fun getRefreshTypeData() = refreshTypeData

    fun isSingleLine() = singleLine

    fun getSpacingColor(): Int = spacingColor

    /**
     * Stored as timeBg. Hours 4-19 map to one drawable and hours 20-3 to another.
     */
    @DrawableRes
    fun getNightBackgroundRes(): Int {
        val calStart = Calendar.getInstance()
        val hour = calStart.get(Calendar.HOUR_OF_DAY)
        return when {
            hour in 4..11 -> {
                R.drawable.bg_time_12_20
            }
            hour in 12..19 -> {
                R.drawable.bg_time_12_20
            }
            else -> {
                R.drawable.bg_time_20_4
            }
        }
    }

    /**
     * Hour bands are 4-11, 12-19, and 20-3 through else. The result is stored as timeShape and
     * compared in onHiddenChanged.
     */
    @DrawableRes
    fun getDayBackgroundRes(): Int {
        val calStart = Calendar.getInstance()
        val hour = calStart.get(Calendar.HOUR_OF_DAY)
        return when {
            hour in 4..11 -> {
                R.drawable.bg_time_shape_4_12
            }
            hour in 12..19 -> {
                R.drawable.bg_time_shape_12_20
            }
            else -> {
                R.drawable.bg_time_shape_20_4
            }
        }
    }

    fun getUiUpdateData() = uiUpdateData

    /**
     * True only while the last posted status is CARD_ERROR.
     */
    fun isCardError() = refreshTypeData.value == PortalRefreshType.CARD_ERROR

    fun notifyRefreshSuccess() {
        refreshTypeData.update(PortalRefreshType.SUCCESS)
    }

    fun setRefreshDelay(delay: Long) {
        refreshDelay = delay
    }

    fun setErrorText(text: String) {
        errorText = text
    }

    fun setSpacingColor(color: Int) {
        spacingColor = color
    }

    /**
     * Both the feature flag and the server or event setting must allow it.
     */
    fun isAppVisible(): Boolean {
        return privateShowAppList && showCommonApp
    }

    fun startRefresh() {
        // Unless it is cancelled by a refresh state change or a later start, SUCCESS is posted
        // after the current delay.
        refreshJob?.cancel()
        // Kept in refreshJob so onRefreshStateChanged can cancel it before it posts;
        // viewModelScope also cancels it when the view model is cleared.
        refreshJob = viewModelScope.launch {
            delay(getRefreshDelay())
            this@PortalViewModel.refreshTypeData.value = PortalRefreshType.SUCCESS
        }
    }
}
