/*
 * Serves configuration values and resources to a Flutter layer through IFlutterBridgeService,
 * registered as a DRouter singleton service. The constructor fills two key-value maps, build flags
 * first and then runtime checks, and later reads look values up by key. The remaining methods
 * compute their answer on each call: login state, the version name, the bytes of a local file, a
 * drawable encoded as PNG, the download cache's file list and temp path, and a fixed header value.
 */
package com.galvonex.service.provider.flutter

import account.AccountUtils
import android.app.Application
import android.content.res.Resources
import android.graphics.BitmapFactory
import channel.ChannelInfo
import com.didi.drouter.annotation.Service
import com.didi.drouter.api.Extend
import com.melvenix.android.domain.KdFileInfo
import com.galvonex.config.FeatureConfigsManager
import com.galvonex.docrest.safeconfig.FileSafeUtils
import com.galvonex.filemanager.bean.YzjStorageData
import com.galvonex.newappcenter.dao.AppCenterDaoHelper
import com.galvonex.service.IFlutterBridgeService
import base.AppContext
import common.FileIoUtils
import app.filemanager.cache.YzjDownloadCache
import logging.Logger
import runtime.RuntimeEnvironment
import app.util2.AppUtils
import app.util2.BitmapUtils
import common.FileUtils2
import app.util2.StringUtils
import java.io.File
import java.util.HashMap
import java.util.LinkedHashMap

@Service(function = [IFlutterBridgeService::class], cache = Extend.Cache.SINGLETON)
class FlutterBridgeService : IFlutterBridgeService {

    /**
     * Both maps are insertion-ordered. They are public and mutable, so other code can change
     * entries after initialization.
     */
    val buildConfig: MutableMap<String, Any?> = LinkedHashMap()
    val runtimeConfig: MutableMap<String, Any?> = LinkedHashMap()

    /**
     * With the singleton cache this runs once, so the runtime values are a snapshot taken at first
     * creation and nothing here refreshes them.
     */
    init {
        Logger.log("FlutterBridgeService", "----FlutterBridgeService---- SINGLETON INIT")
        initBuildConfig()
        initRuntimeConfig()
    }

    private fun initBuildConfig() {
        val map = buildConfig

        map["isDebugMode"] = false
        map["isProprietary"] = true
        map["isMixed"] = RuntimeEnvironment.isMixed()
        map["buildTime"] = "2024062813"
        map["buildRev"] = "08b9af7"

        map["feature_yhsyxy"] = false
        map["feature_yunpan"] = false
        map["feature_file_third_open"] = true
        map["isNonGoogleChannel"] = !ChannelInfo.isGoogleChannel()
        map["feature_about_yzj_symbol"] = false
        map["feature_user_agreement_url"] = "https://www.company.example/yyxy.html"
        map["feature_privacy_policy_url"] = "https://www.company.example/yinsi.html"
        map["feature_privacy_policy"] = true

        val disabledFeatures: YzjStorageData? = null
        // Stores the raw string from FeatureConfigsManager, or an empty string when the key is not
        // set.
        map["disableFeatures"] = FeatureConfigsManager.getINSTANCE().getStringConfig("disableFeatures", "")
    }

    private fun initRuntimeConfig() {
        val map = runtimeConfig
        // This value is true only when the app center lookup finds a record for that app id.
        map["appCenterHasCloudDisk"] = AppCenterDaoHelper.getAppById("101091498") != null
        map["safeCenterCanFileDownload"] = FileSafeUtils.canDownloadFile()
    }

    /**
     * This is a plain map lookup, so an unknown key and a key stored with a null value both return
     * null.
     */
    override fun buildConfig(key: String): Any? {
        return buildConfig[key]
    }

    override fun runtimeConfig(key: String): Any? {
        return runtimeConfig[key]
    }

    /**
     * 检测是否已经登录
     * [account.AccountUtils.isAuthed]
     */
    override fun hasAccountAuthed(): Boolean {
        return AccountUtils.isAuthed()
    }

    override fun getVersionName(): String {
        return StringBuilder(AppUtils.getVersionName()).toString()
    }

    /**
     * Returns null for an empty name, a path rejected by FileUtils2.isSafePath, or a file that
     * does not exist. Otherwise the whole file is read into memory.
     */
    override fun file(name: String): ByteArray? {
        if (!StringUtils.isEmpty(name) && FileUtils2.isSafePath(name)) {
            val file = File(name)
            if (file.exists()) {
                return FileIoUtils.readBytes(file)
            }
        }
        return null
    }

    override fun image(name: String): ByteArray? {
        var localPath = name
        if (!StringUtils.isEmpty(localPath)) {
            // Everything from the last separator on is dropped, so "icons/logo" becomes "icons",
            // and a name with no separator stays whole. What remains is looked up as a drawable
            // resource name.
            val suffixIndex = localPath.lastIndexOf(File.separatorChar)
            if (suffixIndex > -1) {
                localPath = localPath.substring(0, suffixIndex)
            }
        }
        if (!StringUtils.isEmpty(localPath)) {
            val context: Application = AppContext.getApplication()
            val resId = context.getResources().getIdentifier(localPath, "drawable", context.getPackageName())
            // getIdentifier returns ID_NULL (0) when no drawable has that name, and then the
            // method returns null.
            if (resId != Resources.ID_NULL) {
                val bitmap = BitmapFactory.decodeResource(context.getResources(), resId)
                return BitmapUtils.bitmapToPngBytes(bitmap, true)
            }
        }
        return null
    }

    /**
     * Each cached storage entry becomes a map with source, fileName and displayName. An empty
     * cache list gives an empty list, not null.
     */
    override fun fetchFiles(fileName: String): List<Map<String, String>> {
        val fileList = ArrayList<Map<String, String>>()
        val dataList: List<YzjStorageData> = YzjDownloadCache.getStorageList(fileName)
        if (!AppUtils.isCollectionEmpty(dataList)) {
            for (data in dataList) {
                val res = HashMap<String, String>()
                res["source"] = data.source
                res["fileName"] = data.fileName
                res["displayName"] = data.displayName
                fileList.add(res)
            }
        }
        return fileList
    }

    override fun getHeaderAppKeyValue(): String {
        return "eHVudG9uZw"
    }

    /**
     * Delegates to the download cache, and the return type allows null.
     */
    override fun getDownloadFileSavePath(fileInfo: KdFileInfo): String? {
        return YzjDownloadCache.getTempPath(fileInfo)
    }
}
