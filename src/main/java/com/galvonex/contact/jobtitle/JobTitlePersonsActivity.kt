/*
 * Lists the people holding one job title in a plain ListView, fed by JobTitlePersonsViewModel's
 * personsLiveData, whose rows are JobNode, PersonNode and LoadMoreNode objects. Checked people
 * live in the view model's selectedPersons; each tap changes that collection or a node's check
 * flag, then updateSelection and refresh redraw the labels and check marks from the nodes. The
 * first page is asked for only after the list and button are wired, and a LoadMoreNode row asks
 * for the next one.
 */
package com.galvonex.contact.jobtitle

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import androidx.lifecycle.ViewModelProvider
import com.didi.drouter.annotation.Router
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.contact.jobtitle.entity.JobTitleEntity
import com.galvonex.framework.router.RouterHelper
import com.melvenix.android.ui.SwipeBackActivity
import com.sjyl.yzj.R
import tree.BaseNode
import tree.JobNode
import tree.LoadMoreNode
import tree.PersonNode

/**
 * The people holding the job title in "extra_protocol", a page at a time. A tap on a person picks
 * them; with "is_multiple_choice" it checks them instead (up to "intent_maxselect_person_count"),
 * the title row checks everyone holding it, and the button picks the checked. The pick comes back
 * RESULT_OK with the people as an ArrayList under [RouterHelper.EXTRA_RESULT].
 */
@Router(uri = "cloudhub://person/select/jobtitle/allPerson")
class JobTitlePersonsActivity : SwipeBackActivity() {

    private val viewModel: JobTitlePersonsViewModel by lazy {
        ViewModelProvider(this).get(JobTitlePersonsViewModel::class.java)
    }

    /**
     * A copy of the view model's last rows, in the same order as the ListView, so a tapped
     * position maps straight to its node.
     */
    private val rows: MutableList<Any> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_person_contacts_select_route)
        val multi = intent.getBooleanExtra("is_multiple_choice", false)
        val max = intent.getIntExtra("intent_maxselect_person_count", -1)
        // The extra is required: a missing or other-typed value makes this cast throw before
        // anything is shown.
        viewModel.jobTitleEntity = intent.getSerializableExtra("extra_protocol") as JobTitleEntity
        viewModel.checkable = multi
        title = viewModel.jobTitleEntity.jobName
        super.initActionBar(this)
        val list = findViewById<ListView>(R.id.select_list)
        val adapter = ArrayAdapter<String>(this, if (multi) android.R.layout.simple_list_item_multiple_choice else android.R.layout.simple_list_item_1)
        list.adapter = adapter
        list.choiceMode = if (multi) ListView.CHOICE_MODE_MULTIPLE else ListView.CHOICE_MODE_NONE
        // Rebuilds every label and check mark from rows; a JobNode or PersonNode row is checked
        // when its isChecked is set, a LoadMoreNode row never is.
        val refresh = {
            adapter.clear()
            adapter.addAll(rows.map { if (it is LoadMoreNode<*>) getString(R.string.more) else if (it is JobNode) it.data.jobName else (it as PersonNode).data.name })
            rows.forEachIndexed { i, row -> list.setItemChecked(i, row !is LoadMoreNode<*> && (row as BaseNode<*>).isChecked) }
        }
        viewModel.personsLiveData.observe(this) {
            rows.clear()
            rows.addAll(it.orEmpty())
            refresh()
        }
        list.setOnItemClickListener { _, _, position, _ ->
            val row = rows[position]
            val selected = viewModel.selectedPersons
            when {
                // The isLoading flag keeps repeated taps on the same row from asking for the same
                // page twice.
                row is LoadMoreNode<*> -> if (!row.isLoading) {
                    row.isLoading = true
                    viewModel.loadChildren(row)
                }
                row is PersonNode && !multi -> answer(listOf(row.data))
                // A second tap on a person unchecks them and clears the title row's all-checked
                // flag; a new person is added only under the limit, where max ≤ 0 (the -1 default)
                // means none, so with max 3 and three picked a fourth tap does nothing.
                row is PersonNode -> if (selected.remove(row.data)) {
                    viewModel.jobNode.isChecked = false
                } else if (max <= 0 || selected.size < max) {
                    selected.add(row.data)
                }
                // Title rows that are not checkable ignore taps.
                row is JobNode && !row.isCheckable -> Unit
                // Unchecking the title row drops every picked person, not only those on the loaded
                // pages.
                row is JobNode && row.isChecked -> {
                    selected.clear()
                    row.unselect()
                }
                // Checking the title row fetches everyone holding the title; they are added only
                // if the fetch succeeds and their count fits the limit, otherwise nothing changes.
                // The callback redraws by itself because it answers after the redraw below has
                // already run.
                row is JobNode -> viewModel.requestSelectedPersons { ok, people ->
                    if (ok && (max <= 0 || people!!.size <= max)) {
                        selected.addAll(people!!)
                        row.select()
                    }
                    viewModel.updateSelection()
                    refresh()
                }
            }
            viewModel.updateSelection()
            refresh()
        }
        val confirm = findViewById<Button>(R.id.select_confirm)
        confirm.setText(R.string.personcontactselect_btnText_confirm)
        confirm.visibility = if (multi) View.VISIBLE else View.GONE
        // Confirm does nothing while no one is picked.
        confirm.setOnClickListener { if (viewModel.selectedPersons.isNotEmpty()) answer(viewModel.selectedPersons.toList()) }
        viewModel.loadChildren()
    }

    private fun answer(people: List<PersonDetail>) {
        // The people are copied into an ArrayList so they can travel in the Intent as one
        // Serializable value.
        setResult(Activity.RESULT_OK, Intent().putExtra(RouterHelper.EXTRA_RESULT, ArrayList(people)))
        finish()
    }
}
