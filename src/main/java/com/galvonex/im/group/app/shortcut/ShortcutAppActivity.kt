/*
 * Lists the quick apps that can be opened from a chat for a given group type, external flag and
 * message type, and opens the tapped one with the caller's query parameters. launch packs these
 * values into the intent, and onCreate reads them back. onCreate observes the stored fast-app list
 * and rebuilds the rows as a header followed by each usable app, diffing them into the adapter. It
 * also starts a fast-app sync and, once that reports back, shows a toast when no stored app is
 * usable.
 */
package com.galvonex.im.group.app.shortcut

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import model.AppItem
import model.AppListItem
import com.melvenix.android.ui.MelveNixFragmentActivity
import com.ktexpands.onClick
import com.sjyl.yzj.R
import com.galvonex.im.ChatAppDataManager
import com.galvonex.room.base.ChatAppDatabase
import com.galvonex.room.chatapp.ChatAppBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import router.ChatAppRouter
import app.util2.ToastUtils
import java.io.Serializable

class ShortcutAppActivity : MelveNixFragmentActivity() {

    companion object {
        private val TAG = ShortcutAppActivity::class.java.simpleName

        @JvmStatic
        fun launch(activity: Activity, groupType: Int, isExtGroup: Boolean, msgType: Int, queryParams: MutableMap<String, String?>) {
            val intent = Intent(activity, ShortcutAppActivity::class.java)
            intent.putExtra("groupType", groupType)
            intent.putExtra("isExt", isExtGroup)
            intent.putExtra("msgType", msgType)      //消息类型
            // The cast throws ClassCastException if the passed map's type is not Serializable.
            intent.putExtra("queryParams", queryParams as Serializable) //调用应用上传的额外参数

            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.anim_bottom_top_in, R.anim.hold)
        }
    }


    override fun finish() {
        super.finish()
        // Pairs with the slide-in used in launch, so the screen leaves toward the bottom.
        this.overridePendingTransition(R.anim.hold, R.anim.anim_top_to_bottom_out)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.im_gapp_act_manager)

        initActionBar(this)
        mTitleBar.setTopTitle(R.string.im_msg_menu_shortcut_app)

        mTitleBar.setLeftBtnText(R.string.im_gapp_close)
        val leftView = mTitleBar.topLeftBtn
        leftView.onClick {
            finish()
        }

        // Assumes the activity was started through launch; a missing extra makes this non-null
        // cast throw.
        val queryParams: MutableMap<String, String?> = intent.getSerializableExtra("queryParams") as MutableMap<String, String?>


        val dataList = mutableListOf<AppListItem>()

        //item监听
        val adapter = ShortcutAppAdapter(this, dataList) { item: AppItem -> ChatAppRouter.openApp(this, item.app, queryParams) }

        val recyclerView = findViewById<RecyclerView>(R.id.im_gapp_act_manager_rv)
        recyclerView.adapter = adapter

        //数据源
        val groupType = intent.getIntExtra("groupType", 0)
        // A missing isExt defaults to true, while groupType and msgType default to 0.
        val isExt = intent.getBooleanExtra("isExt", true)
        val msgType: Int = intent.getIntExtra("msgType", 0)
        // An app is usable only if the router allows it for this group and it lists the message
        // type; a null supportMessageTypes counts as unusable.
        fun usable(itemBean: ChatAppBean) = ChatAppRouter.canShowApp(groupType, isExt, itemBean)
                && itemBean.supportMessageTypes?.contains(msgType) ?: false

        var filterJob: Job? = null
        ChatAppDataManager.getMsgFastApps(0).observe(this) { list: List<ChatAppBean> ->
            Logger.log(TAG, "onCreate queryByProductType: ${list.size}")

            // Filtering runs on IO; the diff against dataList is taken on Main, where dataList is
            // changed together with dispatchUpdatesTo, so two quick updates cannot diff one list.
            // A newer list cancels the filtering of an older one, so the older one cannot apply last.
            filterJob?.cancel()
            filterJob = lifecycleScope.launch(Dispatchers.IO) {
                val newList = mutableListOf<AppListItem>()
                // The header is always the first row, so the list is never empty even when no app
                // qualifies.
                newList.add(ShortcutAppHeaderDelegate.Header())
                list.forEach { itemBean ->
                    if (usable(itemBean)) {
                        newList.add(ShortcutAppItemDelegate.Item(itemBean))
                    }
                }

                withContext(Dispatchers.Main) {
                    val diffResult = DiffUtil.calculateDiff(ShortcutAppDiffCallback(dataList, newList))
                    dataList.clear()
                    dataList.addAll(newList)
                    diffResult.dispatchUpdatesTo(adapter)
                }
            }

        }

        ChatAppDataManager.checkSyncFastApp(true, lifecycleScope) {
            // The synced apps reach dataList later, so the stored ones are read: none usable means
            // no app matched this group and message type.
            lifecycleScope.launch(Dispatchers.IO) {
                // Applies the same usable check as the list rows, here to the stored apps.
                val none = ChatAppDatabase.getChatAppDao().queryApps(1, 0).none { usable(it) }
                withContext(Dispatchers.Main) {
                    if (none) {
                        //没有可用的app
                        ToastUtils.show(R.string.im_msg_menu_shortcut_app_no)
                    }
                }
            }
        }
    }
}
