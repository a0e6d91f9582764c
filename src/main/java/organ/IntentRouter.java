package organ;

import android.content.Intent;

import com.galvonex.contact.navorg.OrganStructBottomSettingView;

import java.util.List;

/**
 * Drives the org structure screen: browsing orgs, picking people, and managing orgs as admin.
 * setView and setIntent come before loading an org.
 */
public interface IntentRouter {

    void setView(OrganStructView view);

    void setBottomSettingView(OrganStructBottomSettingView view);

    void setIntent(Intent intent);

    void setSelectType(int selectType);

    void setOrgType(int orgType);

    void setViewItems(List<Object> items);

    void loadOrgById(String orgId);

    void onRefresh();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onSearchClick();

    void onCreateGroupClick();

    /** Hands the picked people back and closes the screen. */
    void confirmSelection();

    /** Sets the picked people as the screen's result without closing it. */
    void setResultAndReturn();

    void onMoveItem(int fromPosition, int toPosition);

    void onAdminLogin();

    void navigateToParent();
}
