/*
 * Tests the colleague-profile model. Its listener stores org rows and contact rows in fields and
 * turns the other callbacks into strings in events. The first two tests call the row builders on a
 * PersonInfo made by colleague() and inspect the rows at once. The third makes server calls as
 * p-1002 and reads their outcomes through next(), which returns "none" when TestServer.await
 * returns with no event recorded.
 */
package com.galvonex.ui.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.model.publicaccount.PersonOrgInfo;
import com.galvonex.account.login.LoginContact;
import com.galvonex.contact.domain.BlackListSetInfo;
import com.melvenix.android.domain.DefaultLeaderBean;
import com.melvenix.android.domain.PersonItem;
import com.sjyl.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import backend.TestServer;
import hl.ContactItem;
import hl.NetResult;
import jl.OrgItem;
import nu.Medal;

@RunWith(RobolectricTestRunner.class)
public class XTUserInfoColleagueModelTest {

    private final List<String> events = new ArrayList<>();
    /**
     * Replaced on every build call, so each assertion sees only the latest build.
     */
    private List<OrgItem> orgItems;
    private List<ContactItem> contactItems;
    private Activity activity;
    private XTUserInfoColleagueModel model;

    @Before
    public void setUp() throws Exception {
        TestServer.start("p-1002");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        model = new XTUserInfoColleagueModel(activity);
        model.setListener(new XTUserInfoColleagueModel.ColleagueListener() {
            @Override
            public void onBlackListLoaded(BlackListSetInfo setInfo) {
                events.add("blackList " + setInfo.inBlackList + " " + setInfo.canSet);
            }

            @Override
            public void onLeadersLoaded(List<PersonItem> leaderInfos) {
                events.add("leaders " + leaderInfos.size());
            }

            @Override
            public void onOrgItemsLoaded(List<OrgItem> items) {
                orgItems = items;
            }

            @Override
            public void onContactItemsLoaded(int contactStyle, List<ContactItem> items) {
                contactItems = items;
            }

            @Override
            public void onFriendshipChanged(int style) {
                events.add("friendship " + style);
            }

            @Override
            public void onMedalsLoaded(List<Medal> medals) {
                events.add("medals " + medals.get(0).name);
            }
        });
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private String next() throws InterruptedException {
        TestServer.await(() -> !events.isEmpty());
        // "none" is how a call that produces no callback is checked, since await can end with the
        // list still empty.
        return events.isEmpty() ? "none" : events.remove(0);
    }

    private static DefaultLeaderBean leader(String id) {
        DefaultLeaderBean bean = new DefaultLeaderBean();
        bean.personId = id;
        bean.personName = "Leader " + id;
        return bean;
    }

    /**
     * One org entry and two default leaders; the org list is a mutable ArrayList, while the leader
     * list from Arrays.asList has a fixed size.
     */
    private static PersonInfo colleague() {
        PersonInfo info = new PersonInfo();
        info.id = "p-1003";
        info.name = "Chen Yu";
        info.department = "Engineering";
        PersonOrgInfo org = new PersonOrgInfo();
        org.orgName = "Engineering";
        org.jobTitle = "Engineer";
        info.mPersonOrgInfo = new ArrayList<>(Arrays.asList(org));
        info.defaultLeaderList = Arrays.asList(leader("p-1001"), leader("p-1004"));
        return info;
    }

    @Test
    public void orgRowsCollapseToThreeWithTheToggleOnTheThird() {
        PersonInfo info = colleague();
        // Without a hire date this builds three rows: the department row first, marked as main
        // department, and a third row with no divider.
        model.buildOrgItems(info, false, false);
        assertEquals(3, orgItems.size());
        NetResult department = (NetResult) orgItems.get(0);
        assertEquals(activity.getString(R.string.contact_department), department.getTitle());
        assertTrue(department.isMainDepartment());
        assertFalse(orgItems.get(2).isShowDivider());

        // With a hire date the rows outnumber three, so the collapsed list still shows three, with
        // a collapsed toggle on the third.
        info.hireDate = "2020-01-01";
        model.buildOrgItems(info, false, false);
        assertEquals(3, orgItems.size());
        assertTrue(orgItems.get(2).isShowToggle() && orgItems.get(2).isCollapsed());

        // Passing true expands the list to four rows, with the hire date last and marked expanded.
        model.buildOrgItems(info, true, false);
        assertEquals(4, orgItems.size());
        assertEquals("2020-01-01", ((NetResult) orgItems.get(3)).getDetail());
        assertTrue(orgItems.get(3).isExpanded());
    }

    @Test
    public void loginContactsListRemarkThenDefaultPhoneFirstThenEmail() {
        PersonInfo info = colleague();
        info.defaultPhone = "13800000003";
        info.email = "chen.yu@example.com";
        // The mobile login contact has the same number as defaultPhone.
        info.mLoginContacts = new ArrayList<>(Arrays.asList(
                new LoginContact("P", "Office", "0755-1234"), new LoginContact("P", "Mobile", "13800000003")));
        model.buildContactItems(info, 1, true);
        List<String> values = new ArrayList<>();
        for (ContactItem item : contactItems) {
            values.add(item.getValue());
        }
        // The order is the remark row with text ext_210, the default phone, the office number,
        // then the email; the mobile login contact does not appear a second time because its
        // number is already listed as the default phone.
        assertEquals(Arrays.asList(activity.getString(R.string.ext_210), "13800000003", "0755-1234", "chen.yu@example.com"), values);
        assertTrue(contactItems.get(0).isEditable());
        assertTrue(contactItems.get(0).isFirstItem());
    }

    @Test
    public void friendshipMedalsAndBlockSettingComeFromTheServer() throws Exception {
        PersonDetail detail = new PersonDetail();
        detail.id = "p-1003";
        detail.wbUserId = "p-1003";
        detail.hasOpened = 1;
        // The first create reports style 2; a second create for the same person gives no callback,
        // only the userinfo_error_create_friend toast.
        model.createFriendship(detail);
        assertEquals("friendship 2", next());
        model.createFriendship(detail);
        assertEquals("none", next());
        assertEquals(activity.getString(R.string.userinfo_error_create_friend), ShadowToast.getTextOfLatestToast());
        // Destroying the friendship reports style 1.
        model.destroyFriendship(detail);
        assertEquals("friendship 1", next());

        model.loadMedals("p-1003");
        assertEquals("medals Bug Hunter", next());
        model.loadBlackListSetInfo("p-1003");
        // The person is not on the block list and the block setting can be changed.
        assertEquals("blackList false true", next());

        detail.hasOpened = 0;
        // With hasOpened set to 0, creating a friendship reports nothing.
        model.createFriendship(detail);
        assertEquals("none", next());
    }
}
