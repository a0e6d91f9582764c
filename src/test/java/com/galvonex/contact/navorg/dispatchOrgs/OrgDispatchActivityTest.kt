/*
 * Robolectric tests of the org dispatch picker, in multi-select mode and logged in as p-1002.
 * Selections are read back from PersonCache's selected list, which setUp resets before each test.
 * Checking the single org row puts all four of its people into that list and enables confirm. The
 * count row opens the selected-people screen, and confirm finishes with RESULT_OK and an extra
 * naming the source. Unchecking the org empties the list again and disables confirm.
 */
package com.galvonex.contact.navorg.dispatchOrgs

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.prefs.TeamConfig
import app.util2.PersonCache
import backend.Backend
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.contact.ContactsTestSupport
import com.galvonex.contact.ContactsTestSupport.await
import com.galvonex.contact.personselected.selected.PersonSelectedActivity
import com.sjyl.yzj.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OrgDispatchActivityTest {

    @Before
    fun setUp() {
        ContactsTestSupport.start()
        ContactsTestSupport.login("p-1002")
        // The preference is set before any activity is built so the picker reads it when it opens.
        TeamConfig.setIntPref("newContactSelectedStyle", 1)
        // An empty selected list is installed so each test starts with nothing picked and the
        // sizes asserted below count only this test's clicks.
        PersonCache.getInstance().selected = ArrayList<Any>()
    }

    @After
    fun tearDown() {
        Backend.stop()
    }

    private fun open(): OrgDispatchActivity {
        // The picker takes its input as an OrgJsInputData extra under this key; isMulti = true
        // allows more than one selection.
        val intent = Intent().putExtra("extra_input_org_dispatch_data", OrgJsInputData(isMulti = true))
        return Robolectric.buildActivity(OrgDispatchActivity::class.java, intent).setup().get()
    }

    @Test
    fun checkingAnOrgSelectsItsPeopleAndConfirmReturns() {
        val activity = open()
        val list = activity.findViewById<RecyclerView>(R.id.organListview)
        await { list.childCount == 1 }
        assertEquals("Head Office", list.getChildAt(0).findViewById<TextView>(R.id.tv_orginfo_name).text.toString())
        val confirm = activity.findViewById<TextView>(R.id.confirm_btn)
        // With nothing selected, confirm starts disabled.
        assertFalse(confirm.isEnabled)

        list.getChildAt(0).findViewById<android.view.View>(R.id.left_check_icon).performClick()
        val count = activity.findViewById<TextView>(R.id.contact_bottom_selected_tv_count)
        // Checking Head Office adds its four people. The bottom count shows "4", and the cache's
        // first entry is p-1001, matched by wbUserId.
        await { count.text.toString() == "4" }
        assertEquals(4, PersonCache.getInstance().selected.size)
        assertEquals("p-1001", (PersonCache.getInstance().selected[0] as PersonDetail).wbUserId)

        activity.findViewById<android.view.View>(R.id.contact_bottom_selected_count_root).performClick()
        // Tapping the count row starts PersonSelectedActivity for a result.
        assertEquals(PersonSelectedActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)

        confirm.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The result intent records where the confirm came from as "OrgDispatch".
        assertEquals("OrgDispatch", shadowOf(activity).resultIntent.getStringExtra("confirm_finish_from"))
    }

    @Test
    fun uncheckingTheOrgTakesItsPeopleOut() {
        val activity = open()
        val list = activity.findViewById<RecyclerView>(R.id.organListview)
        await { list.childCount == 1 }
        val check = list.getChildAt(0).findViewById<android.view.View>(R.id.left_check_icon)
        check.performClick()
        await { PersonCache.getInstance().selected.size == 4 }
        // The check icon is looked up again because the row may have been rebound after the first
        // click changed the selection.
        list.getChildAt(0).findViewById<android.view.View>(R.id.left_check_icon).performClick()
        await { PersonCache.getInstance().selected.isEmpty() }
        assertFalse(activity.findViewById<TextView>(R.id.confirm_btn).isEnabled)
    }
}
