/*
 * Robolectric tests for the job-title search and for picking the people who hold a title, each run
 * against a backend that is started and logged in as p-1002 beforehand and stopped afterwards. The
 * first test types into the search screen and waits for either one matching row or the empty view.
 * The second drives the two view models directly: the single JobNode found by the search is handed
 * to the persons model, which loads its holders. The third starts at the home screen and goes
 * through the router, the search screen and the persons screen. It then passes each result back by
 * hand in reverse order, so the route callback finally receives the pick.
 */
package com.galvonex.contact.jobtitle

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.framework.router.RouterHelper
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity
import com.galvonex.contact.ContactsTestSupport
import com.galvonex.contact.ContactsTestSupport.await
import com.sjyl.yzj.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import navigation.RouteCallback
import start.AppDriver
import tree.JobNode
import tree.PersonNode

@RunWith(RobolectricTestRunner::class)
class JobTitleTest {

    @Before
    fun setUp() {
        // Start comes before login, and tearDown's Backend.stop is its counterpart, so every test
        // opens with its own running backend.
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
        // Search results arrive asynchronously, so the test polls until the list is shown and
        // holds exactly one row; in this data "eng" matches only Engineer.
        await { list.visibility == View.VISIBLE && list.childCount == 1 }
        assertEquals("Engineer", list.getChildAt(0).findViewById<TextView>(R.id.tv_job_name).text.toString())

        activity.findViewById<EditText>(R.id.yzj_search_editext).setText("pilot")
        // "pilot" matches no title, so the list gives way to the empty view rather than showing
        // zero rows.
        await { activity.findViewById<View>(R.id.emptyView).visibility == View.VISIBLE }
        activity.finish()
        // Finishing the search screen without picking anything still leaves RESULT_OK as its
        // result code.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun holdersOfATitleAreListedUnderItAndSelectable() {
        val search = JobTitleSearchJobViewModel()
        search.search("Engineer")
        await { search.personsLiveData.value != null }
        val model = JobTitlePersonsViewModel()
        // single() throws unless the search produced exactly one row, and that row's data is the
        // title entity whose holders the persons model loads.
        model.jobTitleEntity = (search.personsLiveData.value!!.single() as JobNode).data
        model.loadChildren()
        await { model.personsLiveData.value != null }
        val rows = model.personsLiveData.value!!
        // The first row is the title itself as a header node; the remaining rows are its holders
        // as PersonNodes, in the order checked next.
        assertEquals(JobNode::class.java, rows[0].javaClass)
        assertEquals(listOf("Chen Yu", "Wang Fang"), rows.drop(1).map { (it as PersonNode).data.name })

        var picked: List<String>? = null
        // picked is only set when ok is true, so a failed request leaves it null and the await
        // below never succeeds; the expected ids belong to the two holders listed above.
        model.requestSelectedPersons { ok, people -> if (ok) picked = people!!.map { it.id } }
        await { picked != null }
        assertEquals(listOf("p-1003", "p-1004"), picked)
    }

    @Test
    fun aTappedTitleListsItsHoldersAndThePickReachesTheSearchsCaller() {
        // Singletons are cleared first so that the login below builds the home screen from fresh
        // app state.
        AppDriver.forgetSingletons()
        val home = AppDriver().login("13800000001", "secret-1001")
        assertTrue(home is HomeMainFragmentActivity)
        var answered: List<PersonDetail>? = null
        RouterHelper.build(home, "cloudhub://person/select/jobtitle/search").navigate(object : RouteCallback<List<PersonDetail>> {
            override fun onResult(success: Boolean, data: List<PersonDetail>?) {
                answered = data
            }

            override fun onError(reason: Any?) {
            }
        })
        // The router starts the search screen for a result; the test builds that screen itself
        // from the captured intent, with AppDriver.resolve supplying the activity class.
        val searchIntent = shadowOf(home).nextStartedActivityForResult.intent
        val search = Robolectric.buildActivity(AppDriver.resolve(searchIntent), searchIntent).setup().get()
        search.findViewById<EditText>(R.id.yzj_search_editext).setText("eng")
        val jobs = search.findViewById<RecyclerView>(R.id.recyclerView)
        await { jobs.visibility == View.VISIBLE && jobs.childCount == 1 }
        // Tapping the only title row makes the search screen start the persons screen for a
        // result.
        jobs.getChildAt(0).performClick()

        val personsIntent = shadowOf(search).nextStartedActivityForResult.intent
        val persons = Robolectric.buildActivity(AppDriver.resolve(personsIntent), personsIntent).setup().get()
        val list = persons.findViewById<ListView>(R.id.select_list)
        await { list.count == 3 }
        // The persons list shows the title first and its two holders below it, matching what the
        // view model produced in the previous test.
        assertEquals(listOf("Engineer", "Chen Yu", "Wang Fang"), (0 until 3).map { list.getItemAtPosition(it) })
        // Tapping row 0, the title, checks its holders; the await waits for row 2 to become
        // checked. Tapping row 1 then unchecks Chen Yu, which leaves only Wang Fang, p-1004.
        list.performItemClick(null, 0, 0)
        await { list.isItemChecked(2) }
        list.performItemClick(null, 1, 1)
        persons.findViewById<View>(R.id.select_confirm).performClick()
        // Results are relayed by hand: first from the persons screen to the search screen, then,
        // once the search screen finishes, from it to the home screen, which fires the route
        // callback.
        shadowOf(search).receiveResult(personsIntent, shadowOf(persons).resultCode, shadowOf(persons).resultIntent)
        search.finish()
        shadowOf(home).receiveResult(searchIntent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        assertEquals(listOf("p-1004"), answered!!.map { it.id })
    }
}
