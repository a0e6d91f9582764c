package nx;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * The member list of an external-contact tag or a role, as its presenter drives it.
 */
public interface TagsView {

    void showPersons(List<PersonDetail> persons);

    void showIndexLetters(String letters);

    void showEmptyView(boolean show);

    /**
     * The people picked elsewhere and waiting in PersonCache.
     */
    void showCachedPersons(List<PersonDetail> persons);

    /**
     * The role has no members.
     */
    void onNoMembers();
}
