/*
 * Loads the people who hold one job title, one page at a time, and turns them into a flat display
 * list. The job node comes first, then person nodes, then a load-more node when the server reports
 * more pages. jobTitleEntity must be set before jobNode or any request is used, because the lazy
 * root and both requests read it. selectedPersons is the shared record of checked people, and
 * loadChildren and updateSelection both copy it onto person nodes. Results go out through
 * personsLiveData, which receives null on failure or when the job has no people.
 */
package com.galvonex.contact.jobtitle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.AppGlobals
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.contact.jobtitle.entity.JobOrgPersonsResult
import com.galvonex.contact.jobtitle.entity.JobTitleEntity
import com.galvonex.contact.jobtitle.reqeust.JobSelectPersonRequest
import com.galvonex.contact.jobtitle.reqeust.QueryJobPersonRequest
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import tree.BaseNode
import tree.JobNode
import tree.LoadMoreNode
import tree.PersonNode
import app.util2.ToastUtils

class JobTitlePersonsViewModel : ViewModel() {

    lateinit var jobTitleEntity: JobTitleEntity

    /**
     * Read only once, when jobNode is first built, so changes made after that never reach the root
     * node.
     */
    var checkable: Boolean = true

    val jobNode: JobNode
        get() = jobNodeLazy.value

    /**
     * Built on first access from jobTitleEntity; touching jobNode before that lateinit field is
     * set throws.
     */
    private val jobNodeLazy: Lazy<JobNode> = lazy {
        JobNode(jobTitleEntity, false).apply {
            this.isCheckable = checkable
        }
    }

    /**
     * Insertion-ordered; membership checks rely on PersonDetail equality.
     */
    val selectedPersons: MutableSet<PersonDetail> = LinkedHashSet()

    val personsLiveData: MutableLiveData<List<Any>> = MutableLiveData()

    fun loadChildren(node: BaseNode<*> = this.jobNode) {
        // A LoadMoreNode carries the cursor of the next page; any other node starts from the first
        // page with an empty cursor.
        val cursor = if (node is LoadMoreNode<*>) node.cursor else ""

        // Seq: root, person, load more, person, load more, ...
        val localItems = mutableListOf<Any>()
        val jobId = jobTitleEntity.jobId

        QueryJobPersonRequest(jobId, cursor, callback = object : Response.Callback<JobOrgPersonsResult>() {
            override fun onSuccess(response: JobOrgPersonsResult) {
                val persons = mutableListOf<BaseNode<*>>()
                response.list.forEachIndexed { i, p ->
                    val personNode = PersonNode(p, jobNode)
                    personNode.data.jobTitle = jobTitleEntity.jobName
                    personNode.isCheckable = true
                    // The divider is skipped only for the last person of the final page. For
                    // example, with 3 people and hasMore false, indexes 0 and 1 get dividers; with
                    // hasMore true all three do, since a load-more row follows.
                    personNode.isDivider = i != response.list.size - 1 || response.hasMore
                    persons.add(personNode)
                }
                if (response.hasMore) {
                    persons.add(LoadMoreNode<PersonDetail>(currentCursor = response.currentCursor, parent = jobNode))
                }

                // An empty cursor means a first page, which replaces all children. Otherwise the
                // tapped load-more node is removed and the new page is appended at the end in its
                // place.
                if (cursor.isEmpty()) {
                    jobNode.children = persons
                } else {
                    (node as? LoadMoreNode<*>)?.isLoading = false
                    val children = jobNode.children
                    children?.remove(node)
                    children?.addAll(persons)
                    jobNode.children = children
                }

                // Only the newly created nodes are matched against the selection here; nodes from
                // earlier pages keep their state.
                persons.forEach {
                    if (selectedPersons.contains(it.data)) {
                        it.select()
                    }
                }

                // The emitted list is the root followed by every child in order, so it grows with
                // each page loaded.
                if (!jobNode.children.isNullOrEmpty()) {
                    localItems.add(0, jobNode)
                    localItems.addAll(jobNode.children!!)
                    personsLiveData.value = localItems
                } else {
                    personsLiveData.value = null
                }
            }

            override fun onFail(exception: NetworkException) {
                (node as? LoadMoreNode<*>)?.isLoading = false
                personsLiveData.value = null
                ToastUtils.show(AppGlobals.getApplication(), exception.errorMessage)
            }
        }).apply { this.jobId = jobTitleEntity.jobId }.also { NetManager.getInstance().sendRequest(it) }
    }

    /**
     * Recurses into non-person children so nested nodes are reached. A person node is toggled only
     * when its check state differs from selectedPersons.
     */
    fun updateSelection(node: BaseNode<*>? = jobNode) {
        node?.children?.forEach {
            if (it is PersonNode) {
                val selected = selectedPersons.contains(it.data)
                if (it.isChecked != selected) {
                    if (selected) {
                        it.select()
                    } else {
                        it.unselect()
                    }
                }
            } else {
                updateSelection(it)
            }
        }
    }

    /**
     * Fetches the people already selected for this job. The callback gets (true, list) on success,
     * or (false, null) together with an error toast.
     */
    fun requestSelectedPersons(callback: ((Boolean, List<PersonDetail>?) -> Unit)?) {
        JobSelectPersonRequest(callback = PersonsCallback(callback)).apply { this.jobId = jobTitleEntity.jobId }.also { NetManager.getInstance().sendRequest(it) }
    }

    class PersonsCallback(private val callback: ((Boolean, List<PersonDetail>?) -> Unit)?) : Response.Callback<List<PersonDetail>>() {
        override fun onFail(exception: NetworkException) {
            callback?.invoke(false, null)
            ToastUtils.show(AppGlobals.getApplication(), exception.errorMessage)
        }

        override fun onSuccess(response: List<PersonDetail>) {
            callback?.invoke(true, response)
        }
    }
}
