package com.galvonex.im.chat.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.galvonex.im.ChatAppDataManager;
import com.galvonex.room.chatapp.ChatAppBean;
import com.sjyl.yzj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.util.ResourceUtils;
import appevents.AppListChangeEvent;
import app.util2.SchemeRouter;
import chatevent.UpdateGroupAppEvent;
import event.AppClickEvent;
import router.ChatAppRouter;
import ui.adapter.SessionFuncAdapter;

/**
 * The panel of input functions under the chat input: it opens from the "+" button and closes
 * when the keyboard comes up or back is pressed. It offers the chat's own functions (the
 * cloudhub://local addresses of assets/chat_input_func.json, run by the chat's openers) and
 * then the group apps this chat can use; the voice button switches to hold-to-talk.
 */
public class ChatInputFuncFragment extends Fragment {

    private GridView panel;
    private boolean appsStale;
    private final LinkedHashMap<String, Pair<Integer, ChatAppBean>> funcs = new LinkedHashMap<>();
    private List<ChatAppBean> groupApps = new ArrayList<>();
    private SessionFuncAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_chat_input_func, container, false);
        panel = view.findViewById(R.id.im_input_func_grid);
        adapter = new SessionFuncAdapter(getActivity(), funcs, this::onFuncClick);
        panel.setAdapter(adapter);
        view.findViewById(R.id.im_input_func_more).setOnClickListener(v -> {
            if (!collapsePanel()) {
                showPanel();
            }
        });
        view.findViewById(R.id.im_input_func_voice).setOnClickListener(v -> chat().openInputFunc("voice"));
        ChatAppDataManager.INSTANCE.getGroupApps().observe(getViewLifecycleOwner(), apps -> {
            groupApps = apps == null ? new ArrayList<>() : apps;
            loadFuncs();
        });
        loadFuncs();
        return view;
    }

    private ChatActivity chat() {
        return (ChatActivity) requireActivity();
    }

    private void loadFuncs() {
        funcs.clear();
        for (ChatAppBean bean : ResourceUtils.parseChatApps(ResourceUtils.readAssetText("chat_input_func.json"), true)) {
            funcs.put(bean.getAppUrl(), new Pair<>(0, bean));
        }
        ChatActivity chat = chat();
        int groupType = chat.group == null ? 1 : chat.group.groupType;
        boolean isExt = chat.group != null && chat.group.isExtGroup();
        for (ChatAppBean bean : groupApps) {
            if (ChatAppRouter.canShowApp(groupType, isExt, bean)) {
                funcs.put(bean.getAppId(), new Pair<>(1, bean));
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * A tapped function: the container's tag is its badge, whose tag is the function's app.
     */
    private void onFuncClick(View container) {
        ChatAppBean bean = (ChatAppBean) ((View) container.getTag()).getTag();
        String url = bean.getAppUrl();
        collapsePanel();
        if (url != null && url.startsWith("cloudhub://local")) {
            chat().openInputFunc(Uri.parse(url).getQueryParameter("func"));
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("groupId", chat().groupId);
            ChatAppRouter.openApp(requireActivity(), bean, params);
        }
    }

    public boolean isPanelShown() {
        return panel != null && panel.getVisibility() == View.VISIBLE;
    }

    /**
     * On the user's first chat: the group apps are read, so the "+" shows them at its first tap.
     */
    public void showFunctionGuide() {
        ChatAppDataManager.requestGroupAppList();
    }

    /**
     * Opens the panel; group apps that may have changed are read again.
     */
    private void showPanel() {
        if (panel != null) {
            if (appsStale) {
                appsStale = false;
                loadFuncs();
                ChatAppDataManager.requestGroupAppList();
            }
            panel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes the panel; false when it was not open.
     */
    public boolean collapsePanel() {
        if (!isPanelShown()) {
            return false;
        }
        panel.setVisibility(View.GONE);
        return true;
    }

    public void onSoftKeyboardShow() {
        collapsePanel();
    }

    public void onSoftKeyboardHide() {
    }

    public void onChatInitialized() {
        appsStale = true;
    }

    public void onGroupChangeEvent() {
        appsStale = true;
    }

    public void onAppListChangeEvent(AppListChangeEvent event) {
        appsStale = true;
    }

    public void onUpdateGroupAppEvent(UpdateGroupAppEvent event) {
        appsStale = true;
    }

    /**
     * The group apps must be read again before the panel shows them.
     */
    public boolean isAppsStale() {
        return appsStale;
    }

    public void onSchemeAppClick(AppClickEvent event) {
        if (getActivity() != null && event.scheme != null) {
            SchemeRouter.dispatchScheme(getActivity(), event.scheme);
        }
    }
}
