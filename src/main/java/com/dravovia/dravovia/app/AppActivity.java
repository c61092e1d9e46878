/*
 * Base screen that builds itself in a fixed order in onCreate: content layout, title-bar clicks
 * routed to itself, status-bar setup, title bar registered with ImmersionBar, then initView and
 * initData. Because of that order, subclasses can look up views in initView. It also holds one
 * lazily made wait dialog and a shared main-thread handler whose posts are tagged with this
 * activity and dropped in onDestroy. Readers for the starting intent's extras are included, and
 * the title-bar and toast helpers delegate to TitleBarUtils and ToastHelper.
 */
package com.dravovia.dravovia.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseDialog;

import java.io.Serializable;

import app.dialog.WaitDialogs;
import app.ui.TitleBarHost;
import app.ui.TitleBarUtils;
import app.ui.ToastHelper;
import app.ui.ToastHost;

/**
 * Base of every screen: onCreate sets the layout, then runs initView and initData. It also
 * gives the click, start-screen, extra-reading, wait-dialog, title-bar and status-bar helpers.
 */
public abstract class AppActivity extends AppCompatActivity implements View.OnClickListener, TitleBarHost, ToastHost {

    /**
     * Shared by all screens. Posts carry the activity as their token, so onDestroy removes only
     * this screen's posts.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private TitleBar mTitleBar;
    private ImmersionBar mImmersionBar;
    private BaseDialog mDialog;

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();
    }

    public void initActivity() {
        // A layout id of 0 or less skips setContentView and leaves setting the content to the
        // subclass.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
        if (getTitleBar() != null) {
            getTitleBar().setOnTitleBarListener(this);
        }
        // Applies the config from createStatusBarConfig, which subclasses can override; by default
        // it uses dark status-bar icons.
        getStatusBarConfig().init();
        if (getTitleBar() != null) {
            ImmersionBar.setTitleBar(this, getTitleBar());
        }
        initView();
        initData();
    }

    @NonNull
    public ImmersionBar createStatusBarConfig() {
        return ImmersionBar.with(this).statusBarDarkFont(true);
    }

    /**
     * Created on first use and then cached, so an override of createStatusBarConfig only counts if
     * it is in place before the first call.
     */
    public ImmersionBar getStatusBarConfig() {
        if (mImmersionBar == null) {
            mImmersionBar = createStatusBarConfig();
        }
        return mImmersionBar;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so the extra readers see the newest one, not the intent that
        // first started the screen.
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the wait dialog and removes this screen's pending posts before destruction, so
        // no delayed runnable runs against a destroyed screen.
        hideDialog();
        HANDLER.removeCallbacksAndMessages(this);
        super.onDestroy();
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * Empty by default; views passed to setOnClickListener report here, and subclasses override
     * this to handle them.
     */
    @Override
    public void onClick(View view) {
    }

    public void setOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    public void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (manager != null && view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(this, clazz));
    }

    public boolean post(Runnable runnable) {
        return postDelayed(runnable, 0);
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        // Schedules on the uptime clock with this activity as token; a negative delay is treated
        // as 0. Returns false when the message could not be queued.
        return HANDLER.postAtTime(runnable, this, android.os.SystemClock.uptimeMillis() + Math.max(delayMillis, 0));
    }

    @Nullable
    private Bundle getBundle() {
        // Null when the intent has no extras; each reader below then returns its default.
        return getIntent().getExtras();
    }

    public int getInt(String name) {
        return getInt(name, 0);
    }

    public int getInt(String name, int defaultValue) {
        return getBundle() == null ? defaultValue : getBundle().getInt(name, defaultValue);
    }

    public long getLong(String name) {
        return getBundle() == null ? 0 : getBundle().getLong(name, 0);
    }

    public boolean getBoolean(String name) {
        return getBundle() != null && getBundle().getBoolean(name, false);
    }

    public String getString(String name) {
        return getBundle() == null ? null : getBundle().getString(name);
    }

    @SuppressWarnings("unchecked")
    public <S extends Serializable> S getSerializable(String name) {
        // The cast is unchecked, so a wrong type argument fails at the caller's assignment, not
        // here.
        return getBundle() == null ? null : (S) getBundle().getSerializable(name);
    }

    public void showDialog() {
        // Nothing is shown on a screen that is finishing or destroyed.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (mDialog == null) {
            // Made once and reused, and show is skipped while it is already showing, so repeated
            // calls show a single dialog.
            mDialog = new WaitDialogs.WaitDialog(this).create();
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void hideDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onLeftClick(TitleBar titleBar) {
        // The title bar's left button acts like the system back key.
        onBackPressed();
    }

    @Nullable
    @Override
    public TitleBar getTitleBar() {
        if (mTitleBar == null) {
            // A found bar is cached; when the search returns null, mTitleBar stays null and the
            // content view is searched again on the next call.
            mTitleBar = findTitleBar((ViewGroup) findViewById(Window.ID_ANDROID_CONTENT));
        }
        return mTitleBar;
    }

    @Override
    public TitleBar findTitleBar(ViewGroup layout) {
        return TitleBarUtils.findTitleBar(this, layout);
    }

    @Override
    public void setTitle(int textRes) {
        // Resolves the resource, then goes through setTitle(CharSequence) so both the window title
        // and the title bar change.
        setTitle(getString(textRes));
    }

    @Override
    public void setTitle(CharSequence text) {
        super.setTitle(text);
        TitleBarUtils.setTitleText(this, text);
    }

    @Override
    public CharSequence getTitleText() {
        return TitleBarUtils.getTitleText(this);
    }

    @Override
    public void setTitleTextColor(int color) {
        // These title-bar setters do nothing on screens without a title bar.
        if (getTitleBar() != null) {
            getTitleBar().setTitleColor(color);
        }
    }

    @Override
    public void setTitleBarBackground(Drawable drawable) {
        if (getTitleBar() != null) {
            getTitleBar().setBackground(drawable);
        }
    }

    @Override
    public void setTitleBarColor(int color) {
        if (getTitleBar() != null) {
            getTitleBar().setBackgroundColor(color);
        }
    }

    @Override
    public void setLeftText(CharSequence text) {
        TitleBarUtils.setLeftTitleText(this, text);
    }

    @Override
    public void setLeftTitleRes(int textRes) {
        TitleBarUtils.setLeftTitleRes(this, textRes);
    }

    @Override
    public void setLeftIconDrawable(Drawable drawable) {
        TitleBarUtils.setLeftIconDrawable(this, drawable);
    }

    @Nullable
    @Override
    public Drawable getLeftIcon() {
        return TitleBarUtils.getLeftIcon(this);
    }

    @Override
    public void setRightText(CharSequence text) {
        TitleBarUtils.setRightTitleText(this, text);
    }

    @Override
    public void setRightIconRes(int iconRes) {
        TitleBarUtils.setRightIconRes(this, iconRes);
    }

    @Nullable
    @Override
    public Drawable getRightIcon() {
        return TitleBarUtils.getRightIcon(this);
    }

    @Override
    public CharSequence getRightTitle() {
        return TitleBarUtils.getRightTitle(this);
    }

    /**
     * Toasts are passed to ToastHelper with this screen as their context.
     */
    @Override
    public void showToast(CharSequence text) {
        ToastHelper.showTextToast(this, text);
    }

    @Override
    public void showToastRes(int textRes) {
        ToastHelper.showResToast(this, textRes);
    }

    @Override
    public void showToastObject(Object object) {
        ToastHelper.showObjectToast(this, object);
    }
}
