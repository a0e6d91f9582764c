/*
 * Job-title search screen: each edit of the search box runs a view-model search, and the results
 * are shown as job rows in a recycler view. One of four display states switches between the list,
 * the empty view and the loading view. Tapping a result opens the all-persons picker for that job
 * and passes on the selection mode and limit read from this screen's intent. When the picker
 * returns RESULT_OK, its data is stored and handed back as this screen's own result in finish, so
 * the chosen people reach the caller.
 */
package com.galvonex.contact.jobtitle

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.didi.drouter.annotation.Router
import com.melvenix.android.ui.SwipeBackActivity
import com.galvonex.biz.contact.R
import com.galvonex.biz.contact.databinding.ActJobtitleSearchBinding
import com.galvonex.contact.item.JobTitleViewDelegate
import com.galvonex.router.IntentRouter
import tree.JobNode
import yzj.multitype.MultiTypeAdapter

@Router(uri = "cloudhub://person/select/jobtitle/search")
class JobTitleSearchJobActivity : SwipeBackActivity() {

    private lateinit var viewBinding: ActJobtitleSearchBinding

    private lateinit var mEditInput: EditText

    private val viewModelLazy: Lazy<JobTitleSearchJobViewModel> = lazy {
        ViewModelProvider(this).get(JobTitleSearchJobViewModel::class.java)
    }

    private val viewModel: JobTitleSearchJobViewModel
        get() = viewModelLazy.value

    private var isMultipleChoice = true

    /**
     * Defaults to -1 when the caller sets no limit; this screen only forwards the value and never
     * checks it.
     */
    private var maxSelectCount = -1

    private var keyword: String = ""

    private val items: MutableList<Any> = mutableListOf()

    private val adapter: MultiTypeAdapter = MultiTypeAdapter(items)

    private val viewDelegate: JobTitleViewDelegate = JobTitleViewDelegate()

    /**
     * Stays null until the opened picker returns RESULT_OK; a later OK result replaces an earlier
     * one.
     */
    private var resultIntent: Intent? = null

    /**
     * Each state shows at most one of the three views. NORMAL hides all of them and is used while
     * the keyword is empty.
     */
    enum class State {
        NORMAL,
        LOADING,
        SUCCESS,
        EMPTY
    }

    private fun updateState(state: State) {
        when (state) {
            State.NORMAL -> {
                viewBinding.recyclerView.visibility = View.GONE
                viewBinding.emptyView.visibility = View.GONE
                viewBinding.loadingView.visibility = View.GONE
            }
            State.LOADING -> {
                viewBinding.recyclerView.visibility = View.GONE
                viewBinding.emptyView.visibility = View.GONE
                viewBinding.loadingView.visibility = View.VISIBLE
            }
            State.SUCCESS -> {
                viewBinding.recyclerView.visibility = View.VISIBLE
                viewBinding.emptyView.visibility = View.GONE
                viewBinding.loadingView.visibility = View.GONE
            }
            State.EMPTY -> {
                viewBinding.recyclerView.visibility = View.GONE
                viewBinding.emptyView.visibility = View.VISIBLE
                viewBinding.loadingView.visibility = View.GONE
            }
        }
    }

    private fun readIntentExtras() {
        with(intent) {
            isMultipleChoice = getBooleanExtra("is_multiple_choice", true)
            maxSelectCount = getIntExtra("intent_maxselect_person_count", -1)
        }
    }

    private fun initListener() {
        viewModel.personsLiveData.observe(this) {
            when {
                // Results are ignored while the keyword is empty, so a late reply that arrives
                // after the box was cleared does not bring the list back.
                keyword.isEmpty() -> {
                    updateState(State.NORMAL)
                }
                it.isNotEmpty() -> {
                    items.clear()
                    items.addAll(it)
                    adapter.notifyDataSetChanged()
                    updateState(State.SUCCESS)
                }
                else -> {
                    updateState(State.EMPTY)
                }
            }
        }

        mEditInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // The input is trimmed, so whitespace alone counts as empty and resets to NORMAL
                // without sending a search.
                keyword = s.toString().trim()
                if (keyword.isNotEmpty()) {
                    // Every edit that leaves a non-empty keyword starts a new search.
                    doSearch()
                } else {
                    updateState(State.NORMAL)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        viewDelegate.setOnItemClickListener(object : JobTitleViewDelegate.OnItemClickListener {
            override fun onItemClick(holder: RecyclerView.ViewHolder, item: JobNode) {
                val params = Bundle().apply {
                    this.putBoolean("is_multiple_choice", isMultipleChoice)
                    this.putInt("intent_maxselect_person_count", maxSelectCount)
                    this.putSerializable("extra_protocol", item.data)
                }
                // The picker's answer comes back through SelectResultCallback, which stores it for
                // finish.
                IntentRouter.startForResult(this@JobTitleSearchJobActivity, "cloudhub://person/select/jobtitle/allPerson", params, SelectResultCallback(this@JobTitleSearchJobActivity))
            }

            override fun onCheckClick(holder: RecyclerView.ViewHolder, item: JobNode) {
            }
        })

        // Starts in NORMAL so nothing is shown before the first keystroke.
        updateState(State.NORMAL)
    }

    private fun initViews() {
        mEditInput = viewBinding.root.findViewById(R.id.yzj_search_editext)
        adapter.register(JobNode::class.java, viewDelegate)
        viewBinding.recyclerView.adapter = adapter
    }

    private fun doSearch() {
        // The delegate gets the keyword before any reply arrives, so rows bound later use the
        // current keyword.
        viewDelegate.setKeyword(keyword)
        viewModel.search(keyword)
        // LOADING stays until the observer receives the reply.
        updateState(State.LOADING)
    }

    override fun finish() {
        // Always reports RESULT_OK; if no picker result was stored, the data intent is null.
        setResult(Activity.RESULT_OK, resultIntent)
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActJobtitleSearchBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        super.initActionBar()
        readIntentExtras()
        // Must run before initListener, which uses mEditInput, a lateinit field that initViews
        // assigns.
        initViews()
        initListener()
    }

    fun setResultIntent(intent: Intent?) {
        this.resultIntent = intent
    }

    /**
     * Stores the data only on RESULT_OK; any other code leaves the earlier stored result
     * unchanged.
     */
    class SelectResultCallback(private val activity: JobTitleSearchJobActivity) : IntentRouter.ResultCallback() {
        override fun onResult(resultCode: Int, data: Intent?) {
            if (resultCode == Activity.RESULT_OK) {
                activity.setResultIntent(data)
            }
        }
    }
}
