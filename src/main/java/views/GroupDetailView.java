package views;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * A department group's detail screen, as its presenter drives it.
 */
public interface GroupDetailView {

    void showAdmins(List<PersonDetail> admins);

    void showMembers(List<PersonDetail> members);

    void showMemberCount(int total);

    /**
     * After the group was created.
     */
    void refreshAfterCreate(boolean refresh);
}
