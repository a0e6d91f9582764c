package com.galvonex.startup;

import android.app.Activity;
import android.app.Application;

import app.core.AppGlobals;

/**
 * The app's process, as the chat sees it: the screen in front, whether a chat screen is open and
 * whether a voice message is playing (media that would talk over it waits).
 */
public class YzjApplication extends Application {

    private static volatile boolean chatShowing;
    private static volatile boolean voicePlaying;

    /**
     * The screen the user is on, or null.
     */
    public Activity getCurrentActivity() {
        return AppGlobals.getTopActivity();
    }

    public static void onChatResumed() {
        chatShowing = true;
    }

    public void onChatDestroyed() {
        chatShowing = false;
    }

    public static boolean isChatShowing() {
        return chatShowing;
    }

    public void onVoicePlayStart() {
        voicePlaying = true;
    }

    public void onVoicePlayStop() {
        voicePlaying = false;
    }

    public static boolean isVoicePlaying() {
        return voicePlaying;
    }
}
