package com.galvonex.im.chat.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import appevents.AppListChangeEvent;
import app.util2.SchemeRouter;
import chatevent.UpdateGroupAppEvent;
import event.AppClickEvent;

/**
 * The panel of input functions under the chat input: it opens from the "+" button and closes
 * when the keyboard comes up or back is pressed.
 */
public class ChatInputFuncFragment extends Fragment {

    private LinearLayout panel;
    private boolean appsStale;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        panel = new LinearLayout(inflater.getContext());
        panel.setVisibility(View.GONE);
        return panel;
    }

    public boolean isPanelShown() {
        return panel != null && panel.getVisibility() == View.VISIBLE;
    }

    /**
     * Opens the panel, showing the user where the functions are.
     */
    public void showFunctionGuide() {
        if (panel != null) {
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
