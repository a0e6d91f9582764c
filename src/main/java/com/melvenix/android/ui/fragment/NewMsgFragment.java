/*
 * Lists recent chat sessions of one kind and opens the tapped one through the router, passing its
 * id and name as extras. newInstance stores showType in the arguments, and onCreateView reads it
 * back. onCreateView then filters the recent groups through shows into the groups field and a
 * parallel list of names, so a row's position, less any header rows, indexes groups. The meeting
 * banner is looked up off the main thread after the list is built. It is added as a header only
 * when the lookup returns.
 */
package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.didi.drouter.api.DRouter;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.framework.router.RouterHelper;
import com.galvonex.meeting.common.init.IMeetingBannerTipDelegate;
import com.galvonex.meeting.common.list.AbsMeetingItem;
import com.melvenix.android.dao.XTMessageDataHelper;

import java.util.ArrayList;
import java.util.List;

import banner.Banner;
import banner.EmptyBanner;
import banner.MultiMeetingBanner;
import bannertip.BannerTipResult;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The sessions of one kind, newest first; a tap opens the chat. showType: 1, 3 and 5 public
 * accounts, 2 multi-person chats, 8 folded chats, 9 external groups. Above them, the banner of
 * the meetings going on.
 */
public class NewMsgFragment extends Fragment {

    /**
     * Key under which newInstance stores showType; onCreateView reads it back and falls back to 1
     * when it is missing.
     */
    private static final String ARG_SHOW_TYPE = "ShowType";

    private String publicId;
    private Group currentGroup;
    private boolean embedded;
    private String networkId;
    /**
     * Groups on screen, in the same order as the adapter's names, so a list position maps straight
     * into it; rebuilt on every onCreateView.
     */
    private final List<Group> groups = new ArrayList<>();

    public static NewMsgFragment newInstance(int showType) {
        NewMsgFragment fragment = new NewMsgFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SHOW_TYPE, showType);
        fragment.setArguments(args);
        return fragment;
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    public void setCurrentGroup(Group currentGroup) {
        this.currentGroup = currentGroup;
    }

    public void setEmbedded(boolean embedded) {
        this.embedded = embedded;
    }

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    /**
     * Decides whether a group belongs in the list for showType. A value other than 1, 2, 3, 5, 8
     * or 9 matches nothing, so the list comes out empty. For example, showType 2 keeps only groups
     * whose groupType is 2.
     */
    static boolean shows(int showType, Group group) {
        switch (showType) {
            case 1:
            case 3:
            case 5:
                return group.isPublicAccount();
            case 2:
                return group.groupType == 2;
            case 8:
                return group.isFold();
            case 9:
                return group.isExtGroup();
            default:
                return false;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int showType = requireArguments().getInt(ARG_SHOW_TYPE, 1);
        List<String> names = new ArrayList<>();
        // onCreateView runs again whenever the view is recreated; without the clear, old entries
        // would stay ahead of the new names and every tap would open the wrong group.
        groups.clear();
        // The current group's id, or null when none was set, goes into the query; the helper's
        // order is kept as is.
        for (Group group : XTMessageDataHelper.getRecentGroups(true, 0, currentGroup == null ? null : currentGroup.groupId, false)) {
            if (shows(showType, group)) {
                groups.add(group);
                // A null name becomes an empty row, which keeps null out of the adapter that
                // renders each entry as text.
                names.add(group.groupName == null ? "" : group.groupName);
            }
        }
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Header rows come first in list positions, so with the banner present position 1 is
            // groups[0]; the banner itself is not selectable and never reaches this listener.
            Group group = groups.get(position - list.getHeaderViewsCount());
            Bundle extras = new Bundle();
            extras.putString("groupId", group.groupId);
            extras.putString("title", group.groupName);
            RouterHelper.navigate(requireActivity(), "cloudhub://chat/activity", extras);
        });
        // The list is returned before the banner is known; the header is added later on the main
        // thread.
        showMeetingBanner(list);
        return list;
    }

    /**
     * Above the sessions, the banner of the meetings going on, from the meeting modules
     * (IMeetingBannerTipDelegate): one meeting's own banner, or the count of several; a tap joins
     * the one or lists them.
     */
    private void showMeetingBanner(ListView list) {
        // Runs on an io thread and gathers the meeting items of every registered delegate. The
        // last delegate that returns a non-null banner wins. When more than one item is found in
        // total, a MultiMeetingBanner over all of them replaces it. For example, two delegates
        // with one item each give a two-item multi banner, while a single item keeps that
        // delegate's own banner. Errors are swallowed and no header appears.
        Observable.fromCallable(() -> {
            List<AbsMeetingItem> items = new ArrayList<>();
            Banner banner = new EmptyBanner();
            for (IMeetingBannerTipDelegate delegate : DRouter.build(IMeetingBannerTipDelegate.class).getAllService()) {
                BannerTipResult result = delegate.parseBannerTip();
                items.addAll(result.getItems());
                banner = result.getBanner() != null ? result.getBanner() : banner;
            }
            return items.size() > 1 ? new MultiMeetingBanner(items) : banner;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(banner -> {
            // A banner with null content adds nothing, and neither does a result that arrives
            // after the fragment has left its activity, since the header's tap calls
            // requireActivity.
            if (banner.getContent() == null || !isAdded()) {
                return;
            }
            TextView view = new TextView(list.getContext());
            view.setText(banner.getContent());
            view.setCompoundDrawablesWithIntrinsicBounds(banner.getIconRes(), 0, 0, 0);
            view.setOnClickListener(v -> banner.onBannerClick(requireActivity()));
            // Passing false for isSelectable keeps taps on the header away from the item listener;
            // the header's own click listener handles them.
            list.addHeaderView(view, null, false);
        }, error -> { });
    }
}
