/*
 * Keeps up to five web pages and mini apps as floating tasks, using two structures: a map of task
 * records that mirrors database rows and snapshot images on disk, and a cache of live web view
 * wrappers that lets a floated page reopen without loading again. getViewWrapper hands out a
 * wrapper, reusing a cached one when the params carry a uid, and registers one activity listener
 * per uid. When a wrapper is left without a real host activity, a main-looper message destroys it
 * twenty minutes later unless a new host cancels the countdown. Snapshot saves capture a bitmap,
 * write a JPEG and insert or update the row on the IO dispatcher, then refresh the floating ball
 * on the main thread. reset rebuilds the task map from the database, while clearAll and deleteAll
 * tear everything down.
 */
package com.galvonex.web.task

import analytics.ErrorLogger
import android.app.Activity
import android.content.Context
import android.content.MutableContextWrapper
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import base.GsonProvider
import app.util2.StringUtils
import com.google.gson.reflect.TypeToken
import com.sjyl.yzj.R
import com.galvonex.room.base.AppDatabase
import com.galvonex.room.webTask.WebTaskEntity
import com.galvonex.ui.dialog.CommonDialog
import com.galvonex.ui.window.MultiFloatBall
import com.galvonex.utils.StoragePaths
import com.galvonex.web.miniapp.MiniAppParams
import com.galvonex.web.ui.WebActivity
import com.galvonex.web.ui.WebParams
import com.galvonex.web.ui.WebTaskDelegate
import com.galvonex.web.view.SampleWebView
import config.FeatureFlags
import app.core.AppGlobals
import common.FileUtils2
import app.util2.ImageUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lifecycle.ActivityListener
import logging.Logger
import xd.JsonParser
import permission.FloatPermissionHelper
import app.util2.BitmapUtils
import app.util2.BusProvider

object WebTaskHelper {

    private val TAG = WebTaskHelper::class.java.simpleName
    /**
     * Upper bound on the task map size; checkFloatPermission refuses a uid that is not yet floated
     * once the count reaches it, so a sixth distinct task is rejected while any of the existing
     * five can still be saved again.
     */
    private const val MAX_FLOAT_COUNT = 5

    private val permissionHelper = FloatPermissionHelper()

    /**
     * 已经创建完成的view包装Cache
     */
    private val wrapperCache = mutableMapOf<String, CacheViewWrapper>()
    /**
     * Task records keyed by uid, one per floated page or mini app, and its size is the float
     * count. updateSnapshotDB writes it from IO coroutines while the other methods read it on the
     * calling thread.
     */
    private val entityMap: MutableMap<String, WebTaskInfo> = java.util.concurrent.ConcurrentHashMap()
    /**
     * One listener per uid; entries leave when that uid's timeout fires, or in clearAll and reset.
     */
    private val listenerMap = mutableMapOf<String, WebTaskHomeCreatedHandler>()

    /**
     * Each uid posts messages on the shared handler with what = uid.hashCode(), so removeMessages
     * cancels only that uid's pending destroy.
     */
    class WebTaskHomeCreatedHandler(private val uid: String) : ActivityListener {

        private val what = uid.hashCode()
        // A non-null host that is not a MutableActivity cancels the countdown. A null host or a
        // MutableActivity starts a 20 * 60 * 1000 = 1,200,000 ms countdown, and removing first
        // means repeated detaches restart a single timer instead of stacking several.
        override fun onActivityChanged(activity: Activity?) {
            if (activity != null && activity !is MutableActivity) {
                Logger.info(TAG, "onActivityChanged $uid 挂载了新的，取消延时销毁")
                handler.removeMessages(what)
            } else {
                // 没有挂载到新的页面，开启延时销毁
                Logger.info(TAG, "onActivityChanged $uid 被移除了,启动延时销毁handle")
                handler.removeMessages(what)
                handler.sendMessageDelayed(handler.obtainMessage().apply {
                    this.what = this@WebTaskHomeCreatedHandler.what
                    this.obj = uid
                }, 20 * 60 * 1000L)
            }
        }
    }

    /**
     * When a countdown expires, the cached wrapper for the uid carried in obj is dropped and
     * destroyed, and the listener is forgotten. The record in entityMap stays, so the float entry
     * remains and getViewWrapper later takes its FLOAT_DESTROYED branch for that uid.
     */
    class TimeoutHandler(looper: Looper) : Handler(looper) {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            (msg.obj as? String)?.let { uid ->
                Logger.info(TAG, "handleMessage : $uid 倒计时到了")
                wrapperCache.remove(uid)?.let { wrapper ->
                    Logger.info(TAG, "handleMessage : $uid 销毁了实例，下次从悬浮窗进来就要重新加载了")
                    destroyWrapper(wrapper)
                }
                listenerMap.remove(uid)
            }
        }
    }

    /**
     * Bound to the main looper, so timeout handling runs on the main thread.
     */
    private val handler = TimeoutHandler(Looper.getMainLooper())

    @JvmStatic
    fun hasWrapperKey(id: String): Boolean {
        return wrapperCache.containsKey(id)
    }

    /**
     * Same check as isUidInFloat; a null uid is never reported as floated.
     */
    fun hasFloatUid(uid: String?): Boolean {
        return uid != null && entityMap.containsKey(uid)
    }

    @JvmStatic
    fun isUidInFloat(uid: String?): Boolean {
        return uid != null && entityMap.containsKey(uid)
    }

    @JvmStatic
    fun getFloatCount(): Int {
        return entityMap.size
    }

    fun isFloatFull():Boolean{
        return getFloatCount() >= MAX_FLOAT_COUNT
    }

    @JvmStatic
    fun createCacheView(webCore: Int, uid: String, disableUa: Boolean): CacheViewWrapper {
        val webView = SampleWebView(MutableContextWrapper(AppGlobals.getApplication()))
        webView.setWebCore(webCore)
        webView.setDisableYzjUserAgent(disableUa)
        return CacheViewWrapper(
            uid,
            webView,
            WebTaskDelegate(webView.webControl),
            CacheViewWrapper.Type.OUT_NORMAL
        ).also { it.controller.attach(it) }
    }

    /**
     * 获取 CacheViewWrapper，悬浮窗中已有的优先复用
     */
    @JvmStatic
    fun getViewWrapper(params: WebParams): CacheViewWrapper {
        // Factory shared by the three branches below; only the uid passed in differs.
        val onCreate: (String) -> CacheViewWrapper = { newGeneratedUid ->
            createCacheView(
                params.webCore,
                newGeneratedUid,
                params.isDisableYzjUserAgent
            )
        }
        //如果有uid,说明是从悬浮窗进来的
        val uid = params.uid
        // 获取已创建的Webview
        uid?.let { StringUtils.nonEmpty(it) }?.let { validUid ->
            Logger.info(TAG, "getViewWrapper : fromUid=$validUid")
            // With a uid in the params, a cached wrapper is reused and typed FLOAT_ACTIVE;
            // otherwise a new one is created, cached under that uid and typed FLOAT_DESTROYED. The
            // type is computed before the lookup, so it reflects whether the cache held the uid on
            // entry.
            val type = if (wrapperCache.containsKey(validUid)) {
                CacheViewWrapper.Type.FLOAT_ACTIVE
            } else {
                CacheViewWrapper.Type.FLOAT_DESTROYED
            }
            return (wrapperCache[validUid] ?: onCreate(validUid).also {
                wrapperCache[validUid] = it
            }).let {
                it.type = type
                registerActivityListener(it)
                it
            }
        }
        // 走正常流程，如果悬浮窗中已有，先finish，再重新创建
        val validUid = params.generateTaskUid()
        Logger.info(TAG, "getViewWrapper : validUid=$validUid")

        if (WebTaskHelper.hasFloatUid(validUid)) {
            Logger.info(TAG, "getViewWrapper : containsKey true")
            //关闭已存在的Activity
            finishActivityForUid(validUid)
            //wrapperCache中移除已存在的CacheViewWrapper
            wrapperCache.remove(validUid)?.let { destroyWrapper(it) }
            return (wrapperCache[validUid] ?: onCreate(validUid).also {
                wrapperCache[validUid] = it
            }).let {
                //更改好type
                it.type = CacheViewWrapper.Type.OUT_CONTAINS
                registerActivityListener(it)
                it
            }
        } else {
            Logger.info(TAG, "getViewWrapper : containsKey false")
        }
        // A uid that is not floated gets a new wrapper that is not put in wrapperCache here;
        // saveWebSnapshot or addWrapperToFloat caches it later.
        return onCreate(validUid).let {
            it.type = CacheViewWrapper.Type.OUT_NORMAL
            registerActivityListener(it)
            it
        }
    }

    private fun registerActivityListener(wrapper: CacheViewWrapper) {
        Logger.info(TAG, "准备设置监听 : $wrapper")
        // A listener is created at most once per uid, so a later wrapper for a uid already in
        // listenerMap gets no listener assigned.
        if (!listenerMap.containsKey(wrapper.uid)) {
            Logger.info(TAG, "真是监听: $wrapper")
            WebTaskHomeCreatedHandler(wrapper.uid)
            val listener = WebTaskHomeCreatedHandler(wrapper.uid)
            wrapper.activityListener = listener
            listenerMap[wrapper.uid] = listener
        }
    }

    fun finishActivityForUid(uid: String) {
        // Does nothing when the uid is not cached or its host is not a WebActivity.
        val activity = wrapperCache[uid]?.view?.webControl?.activityHolder?.activity
        if (activity is WebActivity) {
            Logger.info(TAG, "finish : uuid=$uid,addToFloat")
            activity.finishAndAddToFloat()
        }
    }

    private fun destroyWrapper(wrapper: CacheViewWrapper) {
        // onDestroy and release run only while the activity holder is alive; otherwise the wrapper
        // is left untouched.
        val realControl = wrapper.view.webControl.takeIf { it.activityHolder.isAlive }
        realControl?.also {
            it.onDestroy()
            wrapper.controller.release()
        }
    }

    private fun destroyAllWrappers() {
        wrapperCache.forEach { (_, wrapper) ->
            destroyWrapper(wrapper)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun detachWrapper(wrapper: CacheViewWrapper, onPause: Boolean = true) {
        // Pausing is optional so that a caller can detach a page that should keep running.
        // Detaching empties the whole parent ViewGroup, and a view with no ViewGroup parent is
        // left as it is.
        if (onPause) {
            wrapper.view.webControl.webView.onPause()
        }
        (wrapper.view.parent as? ViewGroup)?.removeAllViews()
    }

    private fun deleteSnapshotFile(snapshotPath: String?) {
        if (FileUtils2.exists(snapshotPath)) {
            FileUtils2.delete(snapshotPath)
        }
    }

    /**
     * 按快照时间倒序
     */
    class SnapshotTimeComparator : Comparator<WebTaskInfo> {
        override fun compare(o1: WebTaskInfo, o2: WebTaskInfo): Int {
            // Arguments are swapped to put newer snapshots first, e.g. times 200 and 100 sort as
            // 200, 100.
            return java.lang.Long.compare(o2.entity.snapshotTime, o1.entity.snapshotTime)
        }
    }

    internal fun refreshFloatBall(existChanged: Boolean, initWithGuide: Boolean = false) {
        // The ball is redrawn with the new count only when a task was added or removed, but the
        // manager refresh event is posted on every call.
        if (existChanged) {
            WebTaskFloatBall.getInstance().refresh(entityMap.size, initWithGuide)
        }
        BusProvider.postSafely(WebTaskManagerActivity.RefreshEvent())
    }

    private fun parseTaskInfo(taskEntity: WebTaskEntity): WebTaskInfo? {
        // Task type 0 parses WebParams and type 1 parses MiniAppParams. A null paramsJson or any
        // other type yields null, and reset then skips that row.
        return when (taskEntity.taskType) {
            0 -> {
                taskEntity.paramsJson?.let { json ->
                    val type = object : TypeToken<WebParams>() {}.type
                    GsonProvider.gson.fromJson<WebParams>(json, type)
                }?.let { params ->
                    buildWebTaskInfo(taskEntity, params)
                }
            }

            1 -> {
                taskEntity.paramsJson?.let { json ->
                    val type = object : TypeToken<MiniAppParams>() {}.type
                    GsonProvider.gson.fromJson<MiniAppParams>(json, type)
                }?.let { params ->
                    buildMiniAppTaskInfo(taskEntity, params)
                }
            }

            else -> {
                null
            }
        }
    }

    private fun buildMiniAppTaskInfo(
        taskEntity: WebTaskEntity,
        params: MiniAppParams
    ): WebTaskInfo {
        val appId = params.appId
        // Title falls back from title to url to appId.
        val realTitle = params.title ?: params.url ?: params.appId
        return buildTaskInfo(taskEntity, appId, realTitle).also {
            it.miniAppParams = params
        }
    }

    private fun buildWebTaskInfo(
        taskEntity: WebTaskEntity,
        params: WebParams
    ): WebTaskInfo {
        val appId = params.appId
        // Title falls back from title to urlParams to appId.
        val realTitle = params.title ?: params.urlParams ?: params.appId
        return buildTaskInfo(taskEntity, appId, realTitle).also {
            it.webParams = params
        }
    }

    private fun buildTaskInfo(
        taskEntity: WebTaskEntity,
        appId: String?,
        title: String?,
    ): WebTaskInfo {
        // A stored app record for the appId supplies the logo and name. The English name is used
        // only with a current user and the flag on, falling back to appName when it is empty. With
        // no record or an empty appId, the entry has no logo and uses the title passed in.
        return StringUtils.nonEmpty(appId)?.let { validAppId ->
            //先尝试从数据库查询
            AppDatabase.appDao().query(validAppId)
        }?.let { appEntity ->
            val enNameOrElse =
                if (FeatureFlags.currentUser != null && FeatureFlags.isEnglishNameEnabled()) {
                    StringUtils.nonEmpty(appEntity.appEnName) ?: appEntity.appName
                } else {
                    appEntity.appName
                }
            FeatureFlags.isEnglishNameEnabled()
            WebTaskInfo(taskEntity, appEntity.appLogo, enNameOrElse)
        } ?: kotlin.run {
            WebTaskInfo(taskEntity, null, title)
        }
    }

    @JvmStatic
    fun saveMiniAppSnapshot(params: MiniAppParams, view: View, updateIfExist: Boolean) {
        // With updateIfExist set, only an existing record is refreshed, and an appId not yet
        // floated is ignored.
        if (updateIfExist && !entityMap.containsKey(params.appId)) {
            return
        }
        val uid = params.appId
        val bitmap = BitmapUtils.captureView(view)
        val json = JsonParser.getInstance().toJson(params)
        updateSnapshotDB(uid, bitmap, json, 1) { taskEntity -> buildMiniAppTaskInfo(taskEntity, params) }
    }

    @JvmStatic
    fun saveWebSnapshotFromView(wrapper: CacheViewWrapper, params: WebParams, view: View, detachAfter: Boolean) {
        saveWebSnapshot(wrapper, params, BitmapUtils.captureView(view), detachAfter)
    }

    @JvmStatic
    fun saveWebSnapshot(wrapper: CacheViewWrapper, params: WebParams, bitmap: Bitmap?, detachAfter: Boolean) {
        // A page with an empty url is removed from the cache, so reopening it creates a new
        // wrapper; otherwise the wrapper is cached under its uid. The snapshot record is written
        // in both cases.
        if (wrapper.view.webControl.webView.url.isNullOrEmpty()) {
            Logger.info(TAG, "updateSnapshot : empty url")
            wrapperCache.remove(wrapper.uid)
        } else {
            Logger.info(TAG, "updateSnapshot : add to cache")
            wrapperCache[wrapper.uid] = wrapper
        }
        if (detachAfter) {
            detachWrapper(wrapper)
        }

        val uid = wrapper.uid
        val json = JsonParser.getInstance().toJson(params)
        updateSnapshotDB(uid, bitmap, json, 0) { taskEntity -> buildWebTaskInfo(taskEntity, params) }
    }

    @JvmStatic
    fun updateMiniAppParams(uid: String, appid: String?, url: String?) {
        // Changes the in-memory params and serializes them back into the entity. The database row
        // gets the new JSON only on the next update of that entity, such as updateSnapshotTime or
        // a later snapshot save.
        entityMap[uid]?.miniAppParams?.let { params ->
            appid?.let { params.originalCloudhubUrl = it }
            url?.let { params.url = it }
            entityMap[uid]?.entity?.paramsJson = JsonParser.getInstance().toJson(params)
        }
    }

    @JvmStatic
    fun updateWebParams(uid: String, url: String?, params: String?) {
        // Same pattern as updateMiniAppParams for web tasks; an unknown uid returns early.
        val info = entityMap[uid] ?: return
        info.webParams?.let { webParams ->
            url?.let { webParams.originalCloudhubUrl = it }
            params?.let { webParams.urlParams = it }
            info.entity.paramsJson = JsonParser.getInstance().toJson(webParams)
        }
    }

    @JvmStatic
    fun updateSnapshotTime(uid: String) {
        entityMap[uid]?.entity?.let {
            // A newer time moves the task to the front of getTaskInfos; the row is written on IO.
            it.snapshotTime = System.currentTimeMillis()
            GlobalScope.launch(Dispatchers.IO) {
                AppDatabase.webTaskDao().update(it)
            }
        }
    }

    private fun updateSnapshotDB(
        uid: String,
        bitmap: Bitmap?,
        paramJson: String,
        taskType: Int,
        buildTaskInfo: (WebTaskEntity) -> WebTaskInfo,
    ) {
        Logger.debug(TAG, "updateSnapshotDB, uid = ${uid}, params = ${paramJson}, taskType = $taskType")
        // The old path and the time are read on the calling thread before the coroutine starts.
        val oldSnapshotPath = entityMap[uid]?.entity?.snapshotPath
        val now = System.currentTimeMillis()
        GlobalScope.launch(Dispatchers.IO) {
            // The file name joins the uid and the save time in milliseconds, so each save writes a
            // new file instead of overwriting the old one.
            val snapshotPath = StoragePaths.getWebSnapshotPath() + uid + "_$now" + ".jpg"
            var isSave = false
            var width = 0
            var height = 0
            bitmap?.let {
                if (it.width > 0 && it.height > 0) {
                    Logger.info(TAG, "updateSnapshotDB, w=${it.width},h=${it.height}")
                    // Stored as short side and long side regardless of orientation, e.g. a
                    // 1920x1080 bitmap gives width 1080 and height 1920.
                    width = Math.min(it.width, it.height)
                    height = Math.max(it.width, it.height)

                    val realBitmap = if (it.width > it.height) {
                        // Only landscape bitmaps wider than 1.58:1 are cropped, e.g. 1920/1080 ≈
                        // 1.78 is cropped while 1600/1080 ≈ 1.48 is kept. Portrait bitmaps are
                        // never cropped.
                        if ((it.width.toFloat() / it.height) > 1.58) {
                            ImageUtils.cropToSize(it, 90, 0F, 0F, true)
                        } else {
                            it
                        }
                    } else {
                        it
                    }

                    isSave = ImageUtils.saveBitmap(realBitmap, snapshotPath, Bitmap.CompressFormat.JPEG, true, 100)
                } else {
                    isSave = false
                }
            }

            // The old file is deleted only after the new one was written. If the write failed and
            // an old path exists, the old path is kept. Otherwise the new path is recorded, even
            // when nothing was written there, e.g. a first save with a null bitmap.
            if (isSave) {
                deleteSnapshotFile(oldSnapshotPath)
            }
            val realSnapshotPath = if (isSave == false && !TextUtils.isEmpty(oldSnapshotPath)) {
                oldSnapshotPath!!
            } else {
                snapshotPath
            }

            var existChanged = true
            val oldTaskInfo = entityMap[uid]
            val oldTaskEntity = oldTaskInfo?.entity
            // An existing record is updated in place, keeping its stored size when the new bitmap
            // was unusable. existChanged becomes false because the count is unchanged. A new uid
            // is built through the callback, added to the map and inserted.
            if (oldTaskInfo != null && oldTaskEntity != null) {
                oldTaskEntity.snapshotPath = realSnapshotPath
                oldTaskEntity.snapshotTime = now
                if (width > 0 && height > 0) {
                    oldTaskEntity.snapshotWidth = width
                    oldTaskEntity.snapshotHeight = height
                }
                Logger.info(TAG, "updateSnapshotDB, update: $oldTaskEntity")
                AppDatabase.webTaskDao().update(oldTaskEntity)
                existChanged = false
            } else {
                val entity = WebTaskEntity(uid, taskType, now, realSnapshotPath, width, height, paramJson)
                entityMap[entity.uid] = buildTaskInfo(entity)
                Logger.info(TAG, "updateSnapshotDB, add: $entity")
                AppDatabase.webTaskDao().insert(entity)
            }
            // The UI refresh must run on the main thread, with the guide flag set.
            withContext(Dispatchers.Main) {
                refreshFloatBall(existChanged, true)
            }
        }
    }

    @JvmStatic
    fun addMiniAppToFloat(activity: FragmentActivity, miniAppParams: MiniAppParams, snapshotView: View): Boolean {
        val uid = miniAppParams.appId
        // Proceeds only with permission and spare capacity. Passing false makes the save insert a
        // record for a new appId.
        if (checkFloatPermission(activity, uid)) {
            ErrorLogger.logEvent("im_float_add", miniAppParams.appId)
            saveMiniAppSnapshot(miniAppParams, snapshotView, false)
            WebTaskGuideAddedHelper.showGuide(activity)
            return true
        }
        return false
    }

    @JvmStatic
    fun addWrapperToFloat(activity: FragmentActivity, wrapper: CacheViewWrapper, cloudHubId: String?): Boolean {
        val uid = wrapper.uid
        if (checkFloatPermission(activity, uid)) {
            ErrorLogger.logEvent("im_float_add", cloudHubId)
            // Only caches the wrapper and registers its listener; no task record or snapshot is
            // written here.
            wrapperCache[uid] = wrapper.also {
                registerActivityListener(it)
            }
            WebTaskGuideAddedHelper.showGuide(activity)
            return true
        }
        return false
    }

    /**
     * Each refusal returns false after showing a dialog: one offering to request the permission,
     * the other offering the task manager. The capacity check is skipped for a uid already
     * floated.
     */
    private fun checkFloatPermission(activity: Activity, uid: String): Boolean {
        // 没有悬浮窗权限时，弹窗提示去设置权限
        if (!FloatPermissionHelper.hasPermission(activity)) {
            //没有权限
            CommonDialog.Builder(activity)
                .setOnPositiveClick { onPermissionClick(activity, it) } // 监听
                .build()
                .setTitle(R.string.web_float_permission_title)
                .setMessage(R.string.web_float_permission_tip)
                .show()
            return false
        }

        if (!hasFloatUid(uid) && getFloatCount() >= MAX_FLOAT_COUNT) {
            //当前是新添加的
            //有权限，如果不是已经有的，再次添加 超过上限提示，不做其他处理
            CommonDialog.Builder(activity)
                .setPositiveButton(R.string.web_float_over_dialog_right) {
                    onManageClick(activity, it)
                }
                .setMessage(R.string.web_float_over_dialog_content)
                .setNegativeButton(R.string.i_know_tips)
                .show()
            return false
        }
        //有权限
        return true
    }

    private fun onPermissionClick(activity: Activity, view: View) {
        permissionHelper.requestPermission(activity)
    }

    private fun onManageClick(activity: Activity, view: View) {
        ErrorLogger.logEvent("im_float_manage")
        showTaskManagerActivity(activity)
    }


    fun deleteAll() {
        // The records are copied before clearAll empties the map, so the file paths survive for
        // deletion on IO.
        val entityCopyMap = entityMap.toMap()
        clearAll()
        GlobalScope.launch(Dispatchers.IO) {
            entityCopyMap.values.forEach { deleteSnapshotFile(it.entity.snapshotPath) }
            AppDatabase.webTaskDao().deleteAll()
        }
    }

    fun removeWrapper(uid: String) {
        wrapperCache.remove(uid)?.let { destroyWrapper(it) }
        // Files and rows are deleted on IO, but the ball refreshes at once, and only when a record
        // existed.
        entityMap.remove(uid)?.entity?.let { entity ->
            GlobalScope.launch(Dispatchers.IO) {
                val snapshotPath = entity.snapshotPath
                deleteSnapshotFile(snapshotPath)
                AppDatabase.webTaskDao().delete(entity)
            }
            refreshFloatBall(true)
        }
    }

    fun getTaskInfos(): MutableList<WebTaskInfo> {
        // Callers get copies of the entities, so changing their fields leaves entityMap's records
        // unchanged; the list is sorted newest first.
        return entityMap.values.map {
            val entityCopy = it.entity.copy()
            it.copy(entity = entityCopy)
        }.toMutableList().also {
            if (it.size > 1) {
                it.sortWith(SnapshotTimeComparator())
            }
        }
    }

    fun clearAll() {
        // Pending timeouts are cancelled first, so none can fire against the cache after it is
        // cleared.
        handler.removeCallbacksAndMessages(null)
        listenerMap.clear()
        destroyAllWrappers()
        wrapperCache.clear()
        entityMap.clear()
    }

    fun reset() {
        // Runs the same teardown as clearAll on the main thread, then loads rows on IO. Only rows
        // with a snapshot path, non-empty paramsJson and params that parse are kept. entityMap is
        // replaced only after the load finishes.
        GlobalScope.launch(Dispatchers.Main) {
            handler.removeCallbacksAndMessages(null)
            listenerMap.clear()
            destroyAllWrappers()
            wrapperCache.clear()
            val map = withContext(Dispatchers.IO) {
                val resultMap = mutableMapOf<String, WebTaskInfo>()

                val entities = AppDatabase.webTaskDao().all
                for (taskEntity in entities) {
                    if (taskEntity.snapshotPath.length > 0 && (taskEntity.paramsJson?.isNotEmpty() == true)) {
                        parseTaskInfo(taskEntity)?.let { taskInfo ->
                            resultMap[taskEntity.uid] = taskInfo
                        }
                    }
                }

                resultMap
            }
            entityMap.clear()
            entityMap.putAll(map)
            refreshFloatBall(true)
        }
    }

    @JvmStatic
    fun showTaskManagerFromContext() {
        // Falls back to the application context when no activity is on top.
        val activity = AppGlobals.getTopActivity() ?: AppGlobals.getApplication()
        showTaskManagerActivity(activity)
    }

    @JvmStatic
    fun showTaskManagerActivity(context: Context) {
        // The manager is started from the callback passed to dismissWithAnimation, rather than
        // right away.
        MultiFloatBall.getInstance().dismissWithAnimation {
            WebTaskManagerActivity.start(context)
        }
    }


}
