/*
 * Logs each Fragment lifecycle callback through Logger as a single string made of the runtime
 * class's simple name, the callback name and the instance's hashCode. All callbacks share one
 * per-instance StringBuffer, clearing it before they build each message, and every logging
 * override calls super first. The host Activity is kept in a field from onAttach until onDetach,
 * so subclasses can reach it in that window. onSaveInstanceState and setRetainInstance only
 * delegate, and toString returns the class name.
 */
package com.melvenix.android.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import logging.Logger;

public class BaseFragment extends Fragment {

    /**
     * Reused by every callback: each clears it before appending, so it holds only the message
     * being built. The hashCode is appended with no separator, for example
     * "HomeFragment.onResume()12345678".
     */
    protected StringBuffer logBuffer = new StringBuffer();
    /**
     * getClass() is evaluated when the instance is constructed and returns the runtime class, so a
     * subclass logs its own simple name rather than "BaseFragment".
     */
    protected final String tag = getClass().getSimpleName();
    /**
     * Non-null only between onAttach and onDetach. Outside that window a subclass reading it gets
     * null.
     */
    protected Activity activity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        logBuffer.delete(0, logBuffer.length());
        Logger.logFragmentEvent(logBuffer.append(tag).append(".onActivityCreated()").append(hashCode()).toString());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        logBuffer.delete(0, logBuffer.length());
        Logger.logFragmentEvent(logBuffer.append(tag).append(".onAttach()").append(hashCode()).toString());
        // Assigned after super.onAttach and the log call, so any code later in the lifecycle sees
        // the attached Activity.
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logBuffer.delete(0, logBuffer.length());
        Logger.logFragmentEvent(logBuffer.append(tag).append(".onCreate()").append(hashCode()).toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns whatever the superclass produced, so a subclass that needs its own view must
        // override this method.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        logBuffer.delete(0, logBuffer.length());
        Logger.logFragmentEvent(logBuffer.append(tag).append(".onCreateView()").append(hashCode()).toString());
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logBuffer.delete(0, logBuffer.length());
        Logger.logFragmentEvent(logBuffer.append(tag).append(".onDestroy()").append(hashCode()).toString());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        logBuffer.delete(0, logBuffer.length());
        Logger.logFragmentEvent(logBuffer.append(tag).append(".onDestroyView()").append(hashCode()).toString());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        logBuffer.delete(0, logBuffer.length());
        Logger.logFragmentEvent(logBuffer.append(tag).append(".onDetach()").append(hashCode()).toString());
        // Cleared on detach so the fragment stops referring to an Activity it is no longer
        // attached to.
        activity = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        logBuffer.delete(0, logBuffer.length());
        // Only the event is logged; the hidden flag itself is not part of the message.
        Logger.logFragmentEvent(logBuffer.append(tag).append(".onHiddenChanged()").append(hashCode()).toString());
    }

    @Override
    public void onPause() {
        super.onPause();
        logBuffer.delete(0, logBuffer.length());
        Logger.logFragmentEvent(logBuffer.append(tag).append(".onPause()").append(hashCode()).toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        logBuffer.delete(0, logBuffer.length());
        Logger.logFragmentEvent(logBuffer.append(tag).append(".onResume()").append(hashCode()).toString());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only delegates, so nothing is logged for this callback, unlike the other lifecycle
        // overrides.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        logBuffer.delete(0, logBuffer.length());
        Logger.logFragmentEvent(logBuffer.append(tag).append(".onStart()").append(hashCode()).toString());
    }

    @Override
    public void onStop() {
        super.onStop();
        logBuffer.delete(0, logBuffer.length());
        Logger.logFragmentEvent(logBuffer.append(tag).append(".onStop()").append(hashCode()).toString());
    }

    @Override
    public void setRetainInstance(boolean retain) {
        super.setRetainInstance(retain);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logBuffer.delete(0, logBuffer.length());
        Logger.logFragmentEvent(logBuffer.append(tag).append(".onViewCreated()").append(hashCode()).toString());
    }

    @Override
    public String toString() {
        // Printing the fragment gives only the simple class name, without the hashCode that the
        // lifecycle messages carry.
        return tag;
    }
}
