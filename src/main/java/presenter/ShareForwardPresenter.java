package presenter;

import android.content.Intent;

import com.dornemex.eas.eclite.model.Group;
import com.galvonex.im.forward.ForwardDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import view.ShareForwardView;

/**
 * Drives the chat picker of a system share: reads what is shared, then forwards it to the chat
 * the user picks.
 */
public interface ShareForwardPresenter {
    void prepareShareData();

    void onGroupSelected(Group group, int unsupportFilterSize);

    void onDialogIntent(Intent intent);

    String getTargetId();

    void setTargetId(String targetId);

    ArrayList<Object> getShareObjects();

    void setView(ShareForwardView view);
}
