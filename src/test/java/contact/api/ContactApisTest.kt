/*
 * Exercises the contact HTTP APIs end to end against the test backend. The user is logged in as
 * p-1002, and a Me record carries the same id. Each suspend call runs inside runBlocking, and its
 * ApiResult is unwrapped. A Failure is checked directly instead of being unwrapped.
 */
package contact.api

import backend.Backend
import com.dornemex.eas.eclite.model.Me
import com.galvonex.contact.ContactsTestSupport
import kotlinx.coroutines.runBlocking
import network.RetrofitFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import result.ApiResult
import result.unwrap

@RunWith(RobolectricTestRunner::class)
class ContactApisTest {

    @Before
    fun setUp() {
        ContactsTestSupport.start()
        ContactsTestSupport.login("p-1002")
        Me.put(Me().apply { id = "p-1002"; open_eid = "10109" })
    }

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun statusesAndRemarksSinceATime() = runBlocking {
        val api = RetrofitFactory.create(ContactStatusApi::class.java)
        // An update time of 0 returns every status, here only p-1003's. A later time returns an
        // empty list.
        val statuses = unwrap(api.getUserStatus(0))!!
        assertEquals(listOf("p-1003"), statuses.map { it.personId })
        assertEquals("In a meeting", statuses[0].content)
        assertTrue(unwrap(api.getUserStatus(1765000000000))!!.isEmpty())

        // A saved remark shows up in the remark list queried from time 0.
        assertTrue(unwrap(api.saveRemark("p-1003", "met at the fair"))!!.flag)
        val remarks = unwrap(api.getRemarksByUpdateTime(0))!!
        assertEquals("met at the fair", remarks.single().remark)
    }

    @Test
    fun frequentContactGroupsKeepTheirOrderAndMembers() = runBlocking {
        val api = FrequentContactsApi.get()
        // Two groups are created, members are added as a comma-separated id string, and sortGroups
        // takes the new order as comma-separated group ids.
        val first = unwrap(api.createGroup("Suppliers"))!!.getString("groupId")
        val second = unwrap(api.createGroup("Design"))!!.getString("groupId")
        assertTrue(unwrap(api.addInGroup(first, "p-1003,p-1004"))!!.flag)
        assertTrue(unwrap(api.sortGroups("$second,$first"))!!.flag)

        val groups = unwrap(api.queryGroups())!!
        // The query returns the groups in the sorted order with their member counts: Design with 0
        // and Suppliers with the 2 added.
        assertEquals(listOf("Design" to 0, "Suppliers" to 2), groups.map { it.groupName to it.count })
        val people = unwrap(api.queryGroupContacts(first))!!
        assertEquals(listOf("p-1003" to "Chen Yu", "p-1004" to "Wang Fang"), people.map { it!!.id to it.name })

        // Adding an id the backend does not know comes back as ApiResult.Failure.
        val unknown = api.addInGroup(first, "p-404")
        assertTrue(unknown is ApiResult.Failure)
    }
}
