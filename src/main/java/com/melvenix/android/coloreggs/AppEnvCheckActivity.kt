/*
 * Builds a diagnostic screen that lists the app's environment in one text view and lets the user
 * run live checks from tappable words in that list. onCreate calls the section builders in a fixed
 * order: appendAppInfo replaces the text, every later one appends to it, and buildClickableSpans
 * runs last so it can turn label words already in the text into links. Each link starts a check.
 * Most checks show their JSON result in the console view, location results appear in a dialog, and
 * avatars load into the image view. The upload check stores a file id that the download check
 * needs afterwards.
 */
package com.melvenix.android.coloreggs

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import location2.LocationManager2
import com.bumptech.glide.Glide
import com.melvenix.android.dao.XTMessageDataHelper
import com.melvenix.android.domain.KdFileInfo
import com.melvenix.android.ui.SwipeBackActivity
import com.melvenix.android.ui.push.PushRegistrar
import com.melvenix.android.ui.push.XiaoMiMessageReceiver
import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.cache.Cache
import com.dornemex.eas.eclite.model.Group
import com.dornemex.eas.eclite.model.Me
import com.sjyl.yzj.R
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.galvonex.attendance.util.AttendFeatureUtil
import com.galvonex.imsdk.mars.remote.MarsServiceProxy
import com.galvonex.mediapicker.bean.BMediaFile
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.NetworkResponse
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import com.galvonex.request.SendShareLocalFileRequest
import com.galvonex.utils.DeviceIdManager
import com.galvonex.utils.helper.YzjRemoteUrlAssembler
import com.yuyh.jsonviewer.library.JsonRecyclerView
import com.galvonex.location.data.YZJLocation
import com.galvonex.location.data.config.LocationConfig
import com.galvonex.location.listener.OnceLocationListener
import com.galvonex.ui.dialog.CommonDialog
import app.prefs.AppPrefs
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import span.LinkClickableSpan
import picker.ImagePicker
import org.apache.commons.io.IOUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import com.galvonex.utils.ClickUtils
import app.util.ResourceUtils
import app.util2.ToastUtils
import runtime.RuntimeEnvironment
import to.MarsConfig
import appinfo.AppNameUtils
import collection.ListUtil
import vj.RomUtils
import fileio.StreamUtils
import config.AppConfig
import wc.AccountContext
import store.LocalUserStore
import app.config.AppCredentials

/**
 * Screen that hosts the environment report and runs the checks. Its text view, console view and
 * image view are bound once in onCreate and then used by every section builder and check.
 */
class AppEnvCheckActivity : SwipeBackActivity() {
    private var checkListView: TextView? = null
    private var consoleView: JsonRecyclerView? = null
    private var resultImageView: ImageView? = null
    /**
     * Set only by a successful upload in onActivityResult. downloadFileCheck refuses to run while
     * it is null or empty, so the upload check must succeed first.
     */
    private var uploadFileId: String? = null

    /**
     * Filled by appendLocationSdkInfo and read again by the location error dialog. If the location
     * type is neither 1 nor 2, the name stays empty and the key keeps its empty default.
     */
    private var mapSdkName = ""
    private var mapApiKey: String? = ""

    /**
     * The order matters here. bindViews must come before any builder. appendAppInfo must be the
     * first builder, because it overwrites the text. buildClickableSpans must be last, because it
     * searches the finished text for its labels.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_app_env_check)
        initActionBar(this)
        bindViews()
        appendAppInfo()
        appendImConnectionInfo()
        appendPushInfo()
        appendGroupCacheInfo()
        appendLocationSdkInfo()
        appendWeChatInfo()
        appendPersonSyncInfo()
        appendFileServiceInfo()
        appendWifiInfo()
        buildClickableSpans()
    }

    /**
     * Hides the right-hand title button and sets the page title. It also wires a hidden switch on
     * the title view. The toast says the new network check value only takes effect after a
     * restart.
     */
    override fun initTitleBar() {
        super.initTitleBar()
        titleBar.setRightBtnStatus(View.INVISIBLE)
        titleBar.setTopTitle(ResourceUtils.getString(R.string.about_findbugs_tv_app_check_text))


        // Tapping the title repeatedly toggles the network check switch
        titleBar.topTitleView.setOnClickListener { view ->
            if (ClickUtils.isMultiClick(view, 10, 2000)) {
                AppPrefs.setNetworkCheckEnabled(!AppPrefs.isNetworkCheckEnabled())
                ToastUtils.show(this@AppEnvCheckActivity, "网络检查 Enable:" + AppPrefs.isNetworkCheckEnabled() + "，重启后生效。")
            }
        }
    }

    /**
     * Adds the current WiFi SSID and BSSID. Each is skipped when null, and any exception is
     * printed and ignored. The closing hint is always appended and tells the user to grant
     * location permission and turn on location services, then reopen the page.
     */
    private fun appendWifiInfo() {
        checkListView!!.append("【当前WiFi】：")
        try {
            val ssid = AttendFeatureUtil.getWifiSsid()
            if (ssid != null) {
                checkListView!!.append("\nssid=$ssid")
            }
            val mac = AttendFeatureUtil.getWifiBssid()
            if (mac != null) {
                checkListView!!.append("\nbssid(mac)=$mac")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        checkListView!!.append("\n(如果没显示出WiFi信息，尝试授予位置权限及打开位置服务后再重新打开本页面)\n\n")
    }

    /**
     * Writes the share section. Its trailing label must stay identical to the text that
     * buildClickableSpans searches for, or the share link cannot be attached.
     */
    private fun appendWeChatInfo() {
        checkListView!!.append("【微信分享】：")
        checkListView!!.append("YOUR_WECHAT_APP_ID")
        checkListView!!.append("，微信分享检测")
        checkListView!!.append("\n")
        checkListView!!.append("\n")

    }

    /**
     * Assigns the text instead of appending, so anything appended before this call would be lost.
     * The certificate fingerprints are included only when RuntimeEnvironment reports a debug
     * build.
     */
    private fun appendAppInfo() {
        val marsConfig = MarsConfig()

        val sb = StringBuilder()
        sb.append("【应用名称】：")
                .append(getString(R.string.app_name))
                .append("\n")
                .append("\n")
        sb.append("【应用包名】：")
                .append(packageName)
                .append("\n")
                .append("\n")
                .append("【设备ID】：")
                .append(DeviceIdManager.getInstance().getDeviceId())
                .append("\n")
                .append("\n")
        if (RuntimeEnvironment.isDebug()) {
            sb.append("【证书签名】：")
                    .append("\n")
                    .append("   << MD5\n")
                    .append(AppNameUtils.getSignatureMd5())
                    .append("\n")
                    .append("   << SHA1\n")
                    .append(AppNameUtils.getSignatureSha1())
                    .append("\n")
                    .append("   << SHA256\n")
                    .append(AppNameUtils.getSignatureSha256())
                    .append("\n")
                    .append("\n")
        }
        sb.append("【host_url】：")
                .append(AppConfig.hostUrl)
                .append("\n")
                .append("\n")
                .append("【mars_host】：")
                .append("mars.example")
                .append("\n")
                .append("\n")
                .append("【mars_long_port】：")
                .append(20080)
                .append("\n")
                .append("\n")
                .append("【mars_short_port】：")
                .append(20443)
                .append("\n")
                .append("\n")
                .append("【mars_public_key】：")
                .append(marsConfig.getPublicKey())
                .append("\n")
                .append("\n")
        // This assignment resets the view's text; every later builder appends after it.
        checkListView!!.text = sb.toString()

    }

    /**
     * Lists four labels. buildClickableSpans later turns each of them into a separate link for
     * upload, download, person avatar and group avatar.
     */
    private fun appendFileServiceInfo() {
        checkListView!!.append("【文件服务】：")
        checkListView!!.append("上传，下载，人员头像，群组头像")
        checkListView!!.append("\n")
        checkListView!!.append("\n")
    }

    /**
     * Reads a string from this package's manifest meta-data. It returns null when the key is
     * absent. Any failure, such as a missing package or a null meta-data bundle, is caught and
     * turned into an empty string.
     */
    private fun readMetaData(metaDataKey: String): String? {
        return try {
            val ai: ApplicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            ai.metaData.getString(metaDataKey)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Shows the group update time cached for the current account id, exactly as the cache returns
     * it.
     */
    private fun appendGroupCacheInfo() {
        val updateTime = Cache.getGroupUpdateTime(AccountContext.getInstance().getCurrentId())
        checkListView!!.append("【群组 updateTime】：")
        checkListView!!.append(updateTime)
        checkListView!!.append("\n")
        checkListView!!.append("\n")
    }

    private fun bindViews() {
        checkListView = findViewById<View>(R.id.tv_private_check_list) as TextView
        consoleView = findViewById<View>(R.id.rv_json_console) as JsonRecyclerView
        resultImageView = findViewById<View>(R.id.iv_img_result) as ImageView
    }

    /**
     * Picks the display name and manifest key by location type. Type 1 reads the
     * "com.amap.api.v2.apikey" meta-data and type 2 reads "com.baidu.lbsapi.API_KEY". Any other
     * type changes nothing.
     */
    private fun appendLocationSdkInfo() {
        when (LocationManager2.getLocType()) {
            1 -> {
                mapSdkName = "高德"
                mapApiKey = readMetaData("com.amap.api.v2.apikey")
            }
            2 -> {
                mapSdkName = "百度"
                mapApiKey = readMetaData("com.baidu.lbsapi.API_KEY")
            }
        }
        checkListView!!.append("【当前定位 sdk】：")
        checkListView!!.append(mapSdkName)
        checkListView!!.append("，定位检测")
        checkListView!!.append("\n")
        checkListView!!.append("\n")
    }

    /**
     * Reports connected only when the heartbeat value converts to a number greater than zero.
     * Zero, a negative value, or a conversion that throws all show as not connected.
     */
    private fun appendImConnectionInfo() {
        checkListView!!.append("【IM-长连接】：")
        val marsHeartbeat = MarsServiceProxy.getInstance().getHeartbeat()

        try {
            val marsHeartbeatLong = marsHeartbeat.toLong()
            checkListView!!.append(if (marsHeartbeatLong > 0) "已连接" else "未连接")
        } catch (e: Exception) {
            checkListView!!.append("未连接")
        }

        checkListView!!.append("\n")
        checkListView!!.append("\n")
    }

    private fun appendPersonSyncInfo() {
        checkListView!!.append("【人员同步】：")
        checkListView!!.append("全量检测")
        checkListView!!.append("\n")
        checkListView!!.append("\n")
    }

    /**
     * Shows whether the push token is registered, plus any stored register error. The channel and
     * token lines are added only when registration succeeded, and the token line is skipped if the
     * token is empty.
     */
    private fun appendPushInfo() {
        checkListView!!.append("【推送注册】：")
        checkListView!!.append(if (PushRegistrar.tokenRegistered) "成功" else "失败")

        val xmError = XiaoMiMessageReceiver.lastRegisterError
        if (!TextUtils.isEmpty(xmError)) {
            checkListView!!.append("，小米推送SDK报错：$xmError")
        }

        if (PushRegistrar.tokenRegistered) {
            checkListView!!.append("\n")
            checkListView!!.append("【推送厂商通道】：")
            // Checks the ROM types in order, so the first match wins and anything else shows as
            // none.
            val pushChannel = if (RomUtils.isXiaomi()) "小米" else if (RomUtils.isHuawei()) "华为" else "无"
            checkListView!!.append(pushChannel)

            if (!TextUtils.isEmpty(PushRegistrar.getDeviceToken())) {
                checkListView!!.append("\n")
                checkListView!!.append("【PushToken】：" + PushRegistrar.getDeviceToken())
            }
        }
        checkListView!!.append("\n")
        checkListView!!.append("\n")
    }

    /**
     * Wraps the first occurrence of each label in a clickable span. The end offset is the start
     * plus the label length. For example, a four-character label found at index 120 gets the span
     * 120 to 124. Every label must already exist in the text, so this must run after all the
     * section builders.
     */
    private fun buildClickableSpans() {
        val text = checkListView!!.text.toString()
        val style = SpannableStringBuilder(text)

        val locationStart = text.indexOf("定位检测")
        style.setSpan(LinkClickableSpan(text, resources.getColor(R.color.fc5), LinkClickableSpan.OnLinkClickListener { startOnceLocation(it) }), locationStart, locationStart + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val wxStart = text.indexOf("微信分享检测")
        style.setSpan(LinkClickableSpan(text, resources.getColor(R.color.fc5), LinkClickableSpan.OnLinkClickListener { shareToWeChat(it) }), wxStart, wxStart + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val fullStart = text.indexOf("全量检测")
        style.setSpan(LinkClickableSpan(text, resources.getColor(R.color.fc5), LinkClickableSpan.OnLinkClickListener { syncAllPersons(it) }), fullStart, fullStart + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // indexOf only finds the first occurrence, so this label must not appear anywhere earlier
        // in the report, or the span lands on the wrong text.
        val uploadStart = text.indexOf("上传")
        style.setSpan(LinkClickableSpan(text, resources.getColor(R.color.fc5), LinkClickableSpan.OnLinkClickListener { pickAndUploadFile(it) }), uploadStart, uploadStart + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val downloadStart = text.indexOf("下载")
        style.setSpan(LinkClickableSpan(text, resources.getColor(R.color.fc5), LinkClickableSpan.OnLinkClickListener { downloadFileCheck(it) }), downloadStart, downloadStart + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val personAvatarStart = text.indexOf("人员头像")
        style.setSpan(LinkClickableSpan(text, resources.getColor(R.color.fc5), LinkClickableSpan.OnLinkClickListener { showPersonAvatar(it) }), personAvatarStart, personAvatarStart + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val groupAvatarStart = text.indexOf("群组头像")
        style.setSpan(LinkClickableSpan(text, resources.getColor(R.color.fc5), LinkClickableSpan.OnLinkClickListener { showGroupAvatar(it) }), groupAvatarStart, groupAvatarStart + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // LinkMovementMethod is needed for the spans to receive taps. Setting the spanned text
        // replaces the plain string built earlier.
        checkListView!!.movementMethod = LinkMovementMethod.getInstance()
        checkListView!!.text = style
    }

    /**
     * Asks for a single location fix. On failure, the dialog shows the SDK name and key picked up
     * by appendLocationSdkInfo, along with the error code and message. On success, it shows the
     * location's string form.
     */
    private fun startOnceLocation(sourceView: String) {
        LocationManager2.getInstance().locateOnce(object : OnceLocationListener {

            override fun onError(type: Int, config: LocationConfig?, errorCode: Int, errorMsg: String?) {
                CommonDialog.Builder(this@AppEnvCheckActivity)
                        .setMessage("${mapSdkName}定位失败：\nmapKey = $mapApiKey\nerrorCode = $errorCode\n$errorMsg")
                        .show()
            }

            override fun onReceivedOnceLocation(type: Int, config: LocationConfig?, location: YZJLocation?) {
                CommonDialog.Builder(this@AppEnvCheckActivity)
                        .setMessage("定位成功：\n$location")
                        .show()
            }
        })
    }

    /**
     * Registers with the WeChat SDK and sends a text message to the timeline scene. The tapped
     * link's text becomes the message description.
     */
    private fun shareToWeChat(sourceView: String) {
        val wxApi = WXAPIFactory.createWXAPI(applicationContext, "YOUR_WECHAT_APP_ID")
        wxApi.registerApp("YOUR_WECHAT_APP_ID")
        val webpage = WXTextObject()
        webpage.text = "十八新娘八十郎，苍苍白发对红妆。鸳鸯被里成双夜，一树梨花压海棠。"

        val msg = WXMediaMessage()
        msg.mediaObject = webpage
        msg.description = sourceView
        val req = SendMessageToWX.Req()
        // The current time in milliseconds serves as the request's transaction tag.
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneTimeline
        wxApi.sendReq(req)
    }


    /**
     * Posts the current user token as JSON to the changed-contacts endpoint, adding app key and
     * signature headers. The streamed reply is turned into a JSON summary for the console.
     */
    class PersonSyncRequest(listener: Response.Listener<JSONObject>) : PureJSONRequest<JSONObject>(UrlUtils.getFullUrl("openaccess/contacts/getChangedAddress"), listener) {

        override fun getHeaders(): Map<String, String> {
            val headers = super.getHeaders()
            headers["appkey"] = "YOUR_APP_KEY"
            headers["signature"] = AppCredentials.getPublicKey()
            return headers
        }

        override fun getPureJSON(): String {
            val jsonObject = JSONObject()
            jsonObject.put("token", LocalUserStore.getInstance().getToken())
            return jsonObject.toString()
        }

        override fun parseNetworkResponse(response: NetworkResponse): Response<JSONObject> {
            val rst = JSONObject()
            val persons = JSONArray()
            var inputStream: InputStream? = null
            try {
                inputStream = response.getInputStream()
                rst.put("url", url)
                rst.put("注意", "只输出前二十条人员数据")
                val reader = BufferedReader(InputStreamReader(inputStream))
                val lineList = reader.readLines()
                var index = -1
                // The first line holds the total count, the following lines one person each
                for (msg in lineList) {
                    index++
                    if (index == 0) {
                        rst.put("人员总数", JSONObject(msg))
                    } else if (index <= 20) {
                        persons.put(JSONObject(msg))
                    }
                }
                rst.put("persons", persons)
                return Response.success(rst)
            } catch (e: Exception) {
                return Response.error(NetworkException(e))
            } finally {
                IOUtils.closeQuietly(inputStream)
            }
        }

        override fun parse(result: String): JSONObject? {
            return null
        }
    }

    /**
     * Sends the person sync request. On success it shows the parsed summary in the console; on
     * failure it shows a JSON object holding the exception message.
     */
    private fun syncAllPersons(sourceView: String) {
        NetManager.getInstance().sendRequest(PersonSyncRequest(object : Response.Listener<JSONObject>() {
            override fun onFail(exception: NetworkException) {
                val error = JSONObject()
                try {
                    error.put("error", exception.message)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                consoleView!!.bindJson(error)
            }

            override fun onSuccess(response: JSONObject) {
                consoleView!!.bindJson(response)
            }
        }))
    }

    /**
     * Opens the picker in single mode with request code 10. onActivityResult must check for that
     * same code to handle the result.
     */
    private fun pickAndUploadFile(sourceView: String) {
        ImagePicker.with(this)
                .setMediaType(1)
                .setSingleMode(true)
                .setMaxCount(0)
                .start(10)
    }

    /**
     * Handles the picker result for request code 10. Only the first picked file is uploaded. The
     * same rst object receives the request URL here and the upload outcome in the callback, and it
     * is shown when the callback runs.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && requestCode == 10) {
            val rst = JSONObject()

            val resultList = data!!
                    .extras!!.get("EXTRA_MEDIA_PICK_DATA") as List<BMediaFile>

            val request = SendShareLocalFileRequest(object : Response.Listener<List<KdFileInfo>>() {
                override fun onFail(exception: NetworkException) {
                    val error = JSONObject()
                    try {
                        error.put("error", exception.message)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    consoleView!!.bindJson(error)
                }

                override fun onSuccess(response: List<KdFileInfo>) {
                    if (!ListUtil.isEmpty(response)) {
                        try {
                            // Stores the first returned file id. downloadFileCheck depends on this
                            // value.
                            uploadFileId = response[0].fileId
                            rst.put("uploadResult", "成功，fileId = " + uploadFileId!!)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    } else {
                        try {
                            rst.put("uploadResult", "失败！")
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    }
                    consoleView!!.bindJson(rst)
                }
            }, null)
            val local = ArrayList<String>()
            local.add(resultList[0].path)
            request.setOpenFile(true)
            request.setFilePaths(local)
            NetManager.getInstance().sendRequest(request)
            try {
                rst.put("url", request.url)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }


    /**
     * Runs the download check on a new thread, because Android does not allow network I/O on the
     * main thread.
     */
    private fun downloadFileCheck(sourceView: String) {
        if (TextUtils.isEmpty(uploadFileId)) {
            Toast.makeText(this, "请先上传成功文件！", Toast.LENGTH_SHORT).show()
            return
        }
        val rst = JSONObject()
        Thread { testDownloadUrl(rst) }.start()
    }

    /**
     * Downloads the uploaded file with a GET request, using 10000 ms connect and read timeouts.
     * The URL and response code are always recorded. The body is read, and its byte length
     * recorded, only on HTTP 200. Results and exceptions go back through runOnUiThread, because
     * views may only be touched on the UI thread. The connection is disconnected in every case.
     */
    private fun testDownloadUrl(rst: JSONObject) {
        var conn: HttpURLConnection? = null
        try {
            val url = YzjRemoteUrlAssembler.getDownloadUrl(uploadFileId, YzjRemoteUrlAssembler.DownloadType.NONE, null)
            val u = URL(url)
            rst.put("fileUrl", url)
            conn = u.openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            conn.doOutput = false
            conn.doInput = true
            conn.connectTimeout = 10 * 1000
            conn.readTimeout = 10 * 1000
            conn.connect()

            val responseCode = conn.responseCode
            rst.put("responseCode", responseCode)
            if (responseCode == HttpURLConnection.HTTP_OK) {
                val buf = StreamUtils.toByteArray(conn.inputStream)
                rst.put("responseLength", buf.size)
            }
            runOnUiThread { postConsoleJsonOnUi(rst) }
        } catch (e: Exception) {
            try {
                rst.put("exception", e.message)
            } catch (e1: JSONException) {
                e1.printStackTrace()
            }

            runOnUiThread { postExceptionOnUi(rst) }
        } finally {
            conn?.disconnect()
        }
    }

    private fun postConsoleJsonOnUi(rst: JSONObject) {
        consoleView!!.bindJson(rst)
    }

    private fun postExceptionOnUi(rst: JSONObject) {
        consoleView!!.bindJson(rst)
    }

    /**
     * Shows the current user's photo URL in the console and loads it as a bitmap into the result
     * image view.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun showPersonAvatar(sourceView: String) {
        val personAvatar = Me.get().photoUrl
        val rst = JSONObject()
        try {
            rst.put("url", personAvatar)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        consoleView!!.bindJson(rst)
        Glide.with(this)
                .asBitmap()
                .load(personAvatar)
                .into(resultImageView!!)
    }

    /**
     * Takes the first group from the recent-groups query and shows its header URL and image.
     * Nothing happens when there is no group or its header URL is empty.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun showGroupAvatar(sourceView: String) {
        val groups = XTMessageDataHelper.getRecentGroups(false, 10, null, false)
        val group = groups.firstOrNull() as Group?
        if (group != null && !TextUtils.isEmpty(group.headerUrl)) {
            val groupAvatar = group.headerUrl
            val rst = JSONObject()
            try {
                rst.put("url", groupAvatar)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            consoleView!!.bindJson(rst)
            Glide.with(this)
                    .asBitmap()
                    .load(groupAvatar)
                    .into(resultImageView!!)
        }
    }
}
