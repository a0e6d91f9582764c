/*
 * Drives an app search screen. Typed text goes from a text watcher into an RxJava emitter, is
 * debounced and trimmed, and is then passed to AppSearchViewModel, whose LiveData list feeds the
 * RecyclerView adapter. A four-value State enum decides which of the list, no-result and progress
 * views is shown. onCreate must bind views before setupSearchUi, because the watcher, adapter and
 * observer all use lateinit fields. An Otto bus subscriber is registered in onCreate and
 * unregistered in onDestroy; it writes the current keyword back into the search field when an app
 * change event arrives.
 */
package com.galvonex.newappcenter.ui.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.util2.BusProvider
import appcenter.R
import appopen.AppOpener
import com.melvenix.android.ui.SwipeBackActivity
import com.squareup.otto.Subscribe
import com.galvonex.newappcenter.adapter.AppListAdapter
import com.galvonex.newappcenter.ui.detail.AppDetailActivity
import com.galvonex.room.appcenter.AppEntity
import com.galvonex.ui.titlebar.CommonSearchLayout
import event.AppChangeEvent
import hybrid.HybridAppLauncher
import io.reactivex.Emitter
import io.reactivex.Observable
import watcher.SimpleTextWatcher
import java.util.concurrent.TimeUnit

class AppSearchActivity : SwipeBackActivity() {
    /**
     * Kept as a field so the same instance that is registered can later be unregistered.
     */
    private val appChangeSubscriber = AppChangeSubscriber()
    private lateinit var commonSearchLayout: CommonSearchLayout
    private lateinit var flList: FrameLayout
    private lateinit var rvAppList: RecyclerView

    private lateinit var searchNoResultView: View

    private lateinit var noResultTip: TextView

    private lateinit var searchProgressView: View

    private lateinit var appListAdapter: AppListAdapter

    /**
     * Last trimmed, non-blank query, read again by onSearchResult and by the app change
     * subscriber.
     */
    private var keyword: String = ""

    /**
     * ViewModelProvider keeps the same view model across configuration changes of this activity.
     */
    private val viewModel: AppSearchViewModel by lazy {
        ViewModelProvider(this)[AppSearchViewModel::class.java]
    }

    private fun startSearch(keyword: String) {
        showState(State.LOADING)
        viewModel.search(keyword)
    }

    /**
     * Each state shows at most one of the three views; NORMAL hides all of them, as for a blank
     * query.
     */
    private fun showState(state: State) {
        when (state) {
            State.NORMAL -> {
                flList.visibility = View.GONE
                searchNoResultView.visibility = View.GONE
                searchProgressView.visibility = View.GONE
            }
            State.LOADING -> {
                flList.visibility = View.GONE
                searchNoResultView.visibility = View.GONE
                searchProgressView.visibility = View.VISIBLE
            }
            State.SUCCESS -> {
                flList.visibility = View.VISIBLE
                searchNoResultView.visibility = View.GONE
                searchProgressView.visibility = View.GONE

            }
            State.EMPTY -> {
                flList.visibility = View.GONE
                searchNoResultView.visibility = View.VISIBLE
                searchProgressView.visibility = View.GONE
            }
        }
    }

    enum class State {
        NORMAL,
        LOADING,
        SUCCESS,
        EMPTY
    }


    /**
     * Set only once the debounce observable is subscribed; until then, edits reaching the watcher
     * are dropped by the null-safe call.
     */
    private var emitter: Emitter<Editable>? = null
    private var searchDisposable: io.reactivex.disposables.Disposable? = null

    fun setupSearchUi() {
        setupDebounce()
        commonSearchLayout.addTextWatcher(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                // Each edit is pushed into the Rx pipeline instead of being searched at once.
                emitter?.onNext(s)
            }
        })
        appListAdapter = AppListAdapter(true)
        rvAppList.adapter = appListAdapter
        appListAdapter.setOnAppClickListener(object : AppListAdapter.OnAppClickListener {
            override fun onAppClick(appEntity: AppEntity) {
                // A hybrid launch needs both the flag and non-null hybrid info; every other app
                // goes through AppOpener.
                if (appEntity.isEnableHybrid && appEntity.hybridInfo != null) {
                    HybridAppLauncher.launch(
                        this@AppSearchActivity,
                        appEntity.appId,
                        appEntity.appName
                    )
                } else {
                    AppOpener.open(this@AppSearchActivity, appEntity)
                }
            }

            override fun onDetailClick(appEntity: AppEntity) {
                AppDetailActivity.start(this@AppSearchActivity, appEntity)
            }
        })

        // LiveData is bound to this activity's lifecycle, so results are delivered only while it
        // is active.
        viewModel.getApps().observe(this) { onSearchResult(it) }
    }

    private fun setupDebounce() {
        // The create lambda runs on subscription, which is how the emitter reaches storeEmitter,
        // and subscribeOn makes that happen on a computation thread. Debounce passes on only the
        // last edit after 400 ms with no new text, so typing "abc" quickly sends one query, and
        // observeOn moves it to the main thread where the views change.
        searchDisposable = Observable.create<Editable> {
            storeEmitter(it)
        }.debounce(
            400,
            TimeUnit.MILLISECONDS
        ).subscribeOn(io.reactivex.schedulers.Schedulers.computation())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { s -> onQueryChanged(s) }

    }

    private fun onQueryChanged(query: Editable) {
        // For a blank query the trim below yields an empty keyword, so no search starts after the
        // reset.
        if (query.isBlank()) {
            showState(State.NORMAL)
        }
        val search = query.toString()

        val strLen = search.length
        var start = 0
        var startFlag = false
        var end = strLen - 1
        var endFlag = false

        //判断字符串前后空格
        while (start <= end) {
            // Moves start past leading chars <= ' ', then, once startFlag is set, reads
            // search[end] and moves end back past trailing ones. For "  ab ", start stops at 2 and
            // end drops from 4 to 3, giving "ab". An all-space input pushes start past end and
            // ends with an empty range.
            val st = if (!startFlag) search[start] else search[end]
            if (!startFlag) {
                if (st <= ' ') {
                    start++
                } else {
                    startFlag = true
                }
            } else if (!endFlag) {
                if (st <= ' ') {
                    end--
                } else {
                    endFlag = true
                }
            }
            if (startFlag && endFlag) {
                break
            }
        }
        // Uses end + 1 because subSequence's end is exclusive; an empty input leaves end at -1,
        // giving subSequence(0, 0).
        keyword = search.subSequence(start, end + 1).toString()

        if (!TextUtils.isEmpty(keyword)) {
            startSearch(keyword)
        }
    }


    private fun storeEmitter(emitter: Emitter<Editable>) {
        this.emitter = emitter
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.m_appcenter_act_app_search)
        setTranslucentForImageViewInFragment()
        // Must come before setupSearchUi, which reads the lateinit views.
        bindViews()
        setupSearchUi()
        BusProvider.getBus().register(appChangeSubscriber)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing ends the debounce pipeline so no query reaches the destroyed activity.
        searchDisposable?.dispose()
        BusProvider.getBus().unregister(appChangeSubscriber)
    }

    private fun onSearchResult(it: List<AppEntity>) {
        if (it.isEmpty()) {
            // An empty list, including the one the view model posts on failure, shows the
            // no-result view.
            showState(State.EMPTY)
        } else {
            showState(State.SUCCESS)
        }
        // The adapter gets the current keyword along with each new list.
        appListAdapter.setKeyword(keyword)
        appListAdapter.setData(it)
    }

    fun bindViews() {
        commonSearchLayout = findViewById(R.id.search_header)
        flList = findViewById(R.id.fl_list)
        rvAppList = findViewById(R.id.rv_saerch_app_list)
        searchNoResultView = findViewById(R.id.search_no_result)
        noResultTip = findViewById(R.id.tv_no_result_tip)
        searchProgressView = findViewById(R.id.loading_progress)
    }

    override fun finish() {
        super.finish()
        // Runs the fade animation on the way out, the same one launch uses on the way in.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    companion object AppSearchNavigator {
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, AppSearchActivity::class.java))
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
    }

    @Suppress("UNUSED")
    inner class AppChangeSubscriber {
        @Subscribe
        fun onAppChangeEvent(event: AppChangeEvent?) {
            // Writes the last trimmed keyword back into the search field; if that edit reaches the
            // text watcher, the keyword goes through the debounce and is searched again.
            commonSearchLayout.setText(keyword)
        }
    }


}
