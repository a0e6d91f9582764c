/*
 * Builds a column with a header (the mood card line and the common app names) above a
 * SampleWebView, and wires both to PortalViewModel and to the page. onViewCreated observes three
 * view model sources and adds the JsBridge with this fragment as its controller. It also checks
 * the page's requests against PortalEngine's cache, loads the portal app and starts the view model
 * loading. The page calls setPortalList, switchPortal and setHeaderVisible through the bridge. The
 * first two hand a portal to the view model, and the last only shows or hides the header.
 */
package com.galvonex.portal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.RequestJsData
import com.galvonex.portal.engine.PortalAppSetupHelper
import com.galvonex.portal.engine.PortalEngine
import com.galvonex.portal.js.PortalBean
import com.galvonex.portal.js.operation.SetPortalListData
import com.galvonex.portal.vm.PortalViewModel
import com.galvonex.web.view.SampleWebView
import dispatch.JsBridge
import org.json.JSONObject
import portal.bridge.PortalController
import portal.bridge.PortalHeaderController

/**
 * The work bench home shows: the portal's header (the mood card and the common apps, loaded by
 * PortalViewModel, preloaded replies first) above the portal's page. The page switches portals
 * and shows or hides the header through the bridge; its requests within the preload's window are
 * answered from the preload.
 */
class PortalFragment : Fragment(), PortalController, PortalHeaderController {

    private lateinit var viewModel: PortalViewModel
    private lateinit var header: LinearLayout
    private lateinit var headCase: TextView
    private lateinit var apps: TextView
    private lateinit var webView: SampleWebView
    private val setupHelper = PortalAppSetupHelper()
    /**
     * The last list the page sent; switchPortal looks ids up here.
     */
    private var portals: List<PortalBean> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        headCase = TextView(requireContext()).apply { setPadding(24, 24, 24, 8) }
        apps = TextView(requireContext()).apply { setPadding(24, 8, 24, 24) }
        header = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(headCase)
            addView(apps)
        }
        webView = SampleWebView(requireContext())
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(header)
            addView(webView)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = PortalViewModel.getViewModel(this)
        viewModel.getHeadCaseData().observe(viewLifecycleOwner) { headCase.text = it.headCaseBean.content?.content ?: "" }
        viewModel.getAppListData().observe(viewLifecycleOwner) { data ->
            apps.text = data.pageApps.flatten().joinToString("  ") { it.name ?: "" }
        }
        // The emitted value is unused; each emission re-reads isAppVisible from the view model.
        viewModel.getUiUpdateData().observe(viewLifecycleOwner) {
            apps.visibility = if (viewModel.isAppVisible()) View.VISIBLE else View.GONE
        }
        val page = webView.webControl.webView
        // Added before loadApp loads the page, so the page's scripts can find the bridge.
        page.addJavascriptInterface(JsBridge(requireActivity(), webView, null, this), JsBridge.NAME)
        page.webViewClient = object : WebViewClient() {
            // Called for every resource the page asks for. The query becomes a JSON object:
            // "a?x=1&y=2" gives {"x":"1","y":"2"}. A cache hit is served as UTF-8 JSON, and null
            // lets the request go to the network.
            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
                val url = request.url
                val params = JSONObject()
                url.queryParameterNames.forEach { params.put(it, url.getQueryParameter(it)) }
                val body = PortalEngine.instance.getCache().getCacheResponse(RequestJsData(url.toString(), params))
                return body?.let { WebResourceResponse("application/json", "utf-8", it.byteInputStream()) }
            }
        }
        setupHelper.webView = webView
        setupHelper.loadApp()
        viewModel.loadAll()
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResume()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        viewModel.onHiddenChanged(hidden)
    }

    override fun onDestroyView() {
        setupHelper.destroy()
        webView.webControl.onDestroy()
        super.onDestroyView()
    }

    /**
     * The page's portals; the default one is shown.
     */
    override fun setPortalList(data: SetPortalListData) {
        portals = data.portalList ?: emptyList()
        // Without a default id, only the list is stored, and the shown portal stays as it was.
        data.defaultPortalId?.let { switchPortal(it) }
    }

    override fun switchPortal(portalId: String) {
        // An id missing from the list still switches, with a PortalBean that holds only that id.
        viewModel.onPortalChanged(portals.firstOrNull { it.id == portalId } ?: PortalBean(portalId))
    }

    override fun setHeaderVisible(visible: Boolean) {
        header.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
