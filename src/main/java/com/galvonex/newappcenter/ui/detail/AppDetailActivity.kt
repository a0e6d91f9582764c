package com.galvonex.newappcenter.ui.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import appopen.AppOpener
import apps.AppRepository
import com.didi.drouter.annotation.Router
import com.galvonex.room.appcenter.AppEntity
import com.sjyl.yzj.R
import xd.JsonParser

/**
 * An app's details: its name and category, and a button that opens it. A route gives the app's id
 * and name: the app the user has with that id, else one of that id and name.
 */
@Router(uri = "cloudhub://app/detail")
class AppDetailActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.m_appcenter_act_app_detail)
        val app = JsonParser.getGson().fromJson(intent.getStringExtra(EXTRA_APP), AppEntity::class.java)
            ?: AppRepository.find(intent.getStringExtra("extra_appId"))
            ?: AppEntity(intent.getStringExtra("extra_appId"), intent.getStringExtra("extra_appName"))
        findViewById<TextView>(R.id.m_appcenter_detail_name).text = app.appName
        findViewById<TextView>(R.id.m_appcenter_detail_category).text = app.categoryName
        findViewById<TextView>(R.id.m_appcenter_detail_open).setOnClickListener { AppOpener.open(this, app) }
    }

    companion object {
        private const val EXTRA_APP = "extra_app"

        @JvmStatic
        fun start(context: Context, app: AppEntity) {
            context.startActivity(Intent(context, AppDetailActivity::class.java)
                .putExtra(EXTRA_APP, JsonParser.getGson().toJson(app)))
        }
    }
}
