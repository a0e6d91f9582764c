package com.galvonex.contact.jobtitle

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.galvonex.contact.ContactsTestSupport
import com.galvonex.contact.ContactsTestSupport.await
import com.sjyl.yzj.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tree.JobNode
import tree.PersonNode

@RunWith(RobolectricTestRunner::class)
class JobTitleTest {

    @Before
    fun setUp() {
        ContactsTestSupport.start()
        ContactsTestSupport.login("p-1002")
    }

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun searchShowsMatchingTitlesOrTheEmptyState() {
        val activity = Robolectric.buildActivity(JobTitleSearchJobActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        activity.findViewById<EditText>(R.id.yzj_search_editext).setText("eng")
        await { list.visibility == View.VISIBLE && list.childCount == 1 }
        assertEquals("Engineer", list.getChildAt(0).findViewById<TextView>(R.id.tv_job_name).text.toString())

        activity.findViewById<EditText>(R.id.yzj_search_editext).setText("pilot")
        await { activity.findViewById<View>(R.id.emptyView).visibility == View.VISIBLE }
        activity.finish()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun holdersOfATitleAreListedUnderItAndSelectable() {
        val search = JobTitleSearchJobViewModel()
        search.search("Engineer")
        await { search.personsLiveData.value != null }
        val model = JobTitlePersonsViewModel()
        model.jobTitleEntity = (search.personsLiveData.value!!.single() as JobNode).data
        model.loadChildren()
        await { model.personsLiveData.value != null }
        val rows = model.personsLiveData.value!!
        assertEquals(JobNode::class.java, rows[0].javaClass)
        assertEquals(listOf("Chen Yu", "Wang Fang"), rows.drop(1).map { (it as PersonNode).data.name })

        var picked: List<String>? = null
        model.requestSelectedPersons { ok, people -> if (ok) picked = people!!.map { it.id } }
        await { picked != null }
        assertEquals(listOf("p-1003", "p-1004"), picked)
    }
}
