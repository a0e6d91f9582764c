/*
 * Opens an external contact's page from a chat after a real login, then checks its rows and its
 * title-bar menu. ChatActivity.openUserInfo starts the page; driver.settle returns that intent and
 * driver.run starts it. The test then waits for the texts loaded from the backend. Menu entries
 * are picked by their displayed text through clickText, which walks the dialog's view tree. Saving
 * the card leads to the name card screen, and sharing fetches a link and ends in the toast the
 * share step shows.
 */
package com.galvonex.contact.extfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galvonex.im.chat.ui.ChatActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.sjyl.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Backend;
import backend.TestServer;
import start.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class XTUserInfoExtPersonActivityTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.forgetSingletons();
        Backend.start(0);
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void chatOpensTheExternalContactsPageWithItsRowsAndItsCardMenu() throws Exception {
        AppDriver driver = new AppDriver();
        Activity home = driver.login("zhou.min@example.com", "secret-1002");
        assertTrue(home instanceof HomeMainFragmentActivity);
        ChatActivity.openUserInfo(home, "e-2001_ext", null, 1, false);
        // The page is not started automatically; settle returns the intent openUserInfo started,
        // and run builds its activity.
        Activity page = driver.run(driver.settle());
        assertTrue(page instanceof XTUserInfoExtPersonActivity);
        // Both texts load from the backend. The company text must match exactly, including its two
        // trailing spaces.
        TestServer.await(() -> AppDriver.texts(page).contains("Suppliers") && AppDriver.texts(page).contains("Sun Partners  "));
        List<String> texts = AppDriver.texts(page);
        assertEquals("Ivy Sun", ((TextView) page.findViewById(R.id.ext_name)).getText().toString());
        // Ivy must come before the e-mail address in the page's text order.
        assertTrue(texts.indexOf("Ivy") < texts.indexOf("ivy@sun.example"));
        assertTrue(texts.contains("13900000001"));
        assertTrue(((TextView) page.findViewById(R.id.ext_accept)).getText().toString().contains("Hello, I am Ivy"));

        page.findViewById(R.id.titlebar_right_btn).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        clickText(menu.getWindow().getDecorView(), page.getString(R.string.save_namecard_tolocal));
        Intent card = driver.settle();
        // The menu item only starts an intent here, and resolve names the activity that intent
        // targets.
        assertEquals(ExtFriendNameCardActivity.class, AppDriver.resolve(card));
    }

    @Test
    public void shareFetchesTheContactsLinkAndHandsItOn() throws Exception {
        AppDriver driver = new AppDriver();
        ChatActivity.openUserInfo(driver.login("zhou.min@example.com", "secret-1002"), "e-2001_ext", null, 1, false);
        Activity page = driver.run(driver.settle());
        TestServer.await(() -> AppDriver.texts(page).contains("Suppliers"));
        page.findViewById(R.id.titlebar_right_btn).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.share_to_wechat));
        // the link came back and goes to the share step, which finds no WeChat here
        TestServer.await(() -> page.getString(R.string.toast_52).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(page.getString(R.string.toast_52), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Walks the tree depth-first and clicks every TextView whose text equals text exactly; it does
     * not stop at the first match.
     */
    private static void clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                clickText(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
