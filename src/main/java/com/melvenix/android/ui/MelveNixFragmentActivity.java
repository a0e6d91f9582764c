package com.melvenix.android.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.melvenix.android.ui.view.TitleBar;
import com.sjyl.yzj.R;

/**
 * A screen with the app's title bar. The layout holds a {@link TitleBar} with id
 * {@code titlebar}; without one the bar is shown in the action bar. After setContentView a
 * subclass calls {@link #initActionBar(Activity)} (or initTitleBar(this), setupTitleBar(this)),
 * which finds the bar, fills in the defaults (title from the activity label, back on the left)
 * and then runs the hooks initTitleBar(), setupTitleBar(), configTitleBar(), onInitTitleBar(),
 * initTopBar() and initTopTitle() in that order; subclasses override one of them to set their
 * own title and buttons.
 */
public class MelveNixFragmentActivity extends KDBaseFragmentActivity {

    protected TitleBar titleBar;
    /** The same bar as {@link #titleBar}. */
    protected TitleBar mTitleBar;

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public void initActionBar(Activity activity) {
        initActionBar();
    }

    public void initTitleBar(Activity activity) {
        initActionBar(activity);
    }

    public void setupTitleBar(Activity activity) {
        initActionBar(activity);
    }

    protected void initActionBar() {
        View view = findViewById(R.id.titlebar);
        ActionBar actionBar = getSupportActionBar();
        if (view instanceof TitleBar) {
            titleBar = (TitleBar) view;
            if (actionBar != null) {
                // The layout brings its own bar, so the window's bar would only repeat it.
                actionBar.hide();
            }
        } else {
            titleBar = new TitleBar(this);
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setCustomView(titleBar, new ActionBar.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        mTitleBar = titleBar;
        initTitleBar();
        setupTitleBar();
        configTitleBar();
        onInitTitleBar();
        initTopBar();
        initTopTitle();
    }

    /**
     * Sets the defaults: the activity label as title and a back button that goes back.
     */
    protected void initTitleBar() {
        if (getTitle() != null) {
            titleBar.setTopTitle(getTitle().toString());
        }
        titleBar.bindActivity(this);
    }

    protected void setupTitleBar() {
    }

    protected void configTitleBar() {
    }

    protected void onInitTitleBar() {
    }

    protected void initTopBar() {
    }

    protected void initTopTitle() {
    }

    public void setStatusBarColor(@ColorRes int colorRes) {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
    }

    public void applyStatusBarColor(@ColorRes int colorRes) {
        setStatusBarColor(colorRes);
    }

    public void setStatusBarBgColor(@ColorRes int colorRes) {
        setStatusBarColor(colorRes);
    }

    /**
     * Lets the content (an image at the top) draw under a transparent status bar.
     */
    public void setTranslucentForImageViewInFragment() {
        View decor = getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
}
