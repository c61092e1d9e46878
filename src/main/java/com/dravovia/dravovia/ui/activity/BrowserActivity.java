/*
 * Shows the page named by the "url" extra in a BrowserView, with a progress bar, pull-to-refresh
 * and an error view with retry. The inner web and chrome clients share the activity's views: the
 * progress bar shows while a page loads, and each finished load closes the refresh spinner and
 * hides the status view. A load error shows a network error whose retry reloads the page. The
 * title comes from the "title" extra when given, otherwise from the page. Back key and title-bar
 * back first step through the web history and leave the activity only when none is left.
 */
package com.dravovia.dravovia.ui.activity;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.hjq.bar.TitleBar;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.views.BrowserView;
import com.dravovia.dravovia.views.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.ui.StatusView;
import androidx.annotation.NonNull;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import app.util.AppUtils;
import web.AppWebViewClient;

/**
 *    desc   : 网页浏览
 */
public class BrowserActivity extends AppActivity
        implements OnRefreshListener, StatusView {

    private StatusLayout mStatusLayout;
    private ProgressBar mProgressBar;
    private SmartRefreshLayout mRefreshLayout;
    private BrowserView mBrowserView;
    private int type;
    private String title;
    private String url;
    @Override
    public int getLayoutId() {
        return R.layout.activity_browser;
    }

    @Override
    public void initView() {
        type = getInt("type", 0);
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        mStatusLayout = findViewById(R.id.hl_browser_hint);
        mProgressBar = findViewById(R.id.pb_browser_progress);
        mRefreshLayout = findViewById(R.id.sl_browser_refresh);
        mBrowserView = findViewById(R.id.wv_browser_view);
        // Consuming long clicks and turning off long-clickable stops the web view's default
        // long-press handling on page content.
        mBrowserView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        mBrowserView.setLongClickable(false);
        mBrowserView.registerLifecycle(this);
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initData() {
        // The clients are attached before loadUrl so the first page's start, finish and error
        // events reach them.
        mBrowserView.setWebClient(new BrowserWebViewClient(this));
        mBrowserView.setJsChromeClient(new BrowserChromeClient(mBrowserView));
        mBrowserView.loadUrl(url);
        // An explicit title wins; onReceivedTitle applies the page title only when this extra is
        // empty.
        if (!AppUtils.isEmptyText(title))
            setTitle(title);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The spinner started by pull-to-refresh stays open until onPageFinished calls
        // finishRefresh.
        reload();
    }
    private void reload() {
        // 重新加载页面
        mBrowserView.reload();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first pops web history and consumes the key; only when there is no history does the
        // activity handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mBrowserView.canGoBack()) {
                // 后退网页并且消费掉按键事件
                mBrowserView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLeftClick(TitleBar titleBar) {
        // Same rule as the back key for the title bar's left button, with a null check on the
        // view.
        if (mBrowserView != null && mBrowserView.canGoBack()) {
            // 如果当前显示的网页可以返回就执行返回的逻辑
            mBrowserView.goBack();
        } else {
            super.onLeftClick(titleBar);
        }
    }
    public class BrowserWebViewClient extends AppWebViewClient {

        public BrowserWebViewClient(AppActivity activity) {
            super(activity);
        }

        /**
         * The StatusLayout parameter is ignored; it is there so the method fits the retry callback
         * passed to showNetworkError.
         */
        private void reloadPage(StatusLayout layout) {
            // 点击重新加载页面
            reload();
        }
        private void bindRetry() {
            final BrowserWebViewClient client = this;
            showNetworkError(client::reloadPage);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // 页面从服务器端开始访问
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // 页面加载完毕
            mProgressBar.setVisibility(View.GONE);
            // 关闭下拉刷新
            mRefreshLayout.finishRefresh();
            hideStatusView();
        }

        /**
         * Showing the error view is posted to the activity instead of being done inside this
         * callback.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // 页面从服务端加载失败，显示错误视图
            BrowserActivity.this.post(this::bindRetry);
        }
    }

    public class BrowserChromeClient extends BrowserView.JsChromeClient {

        public BrowserChromeClient(BrowserView view) {
            super(view);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {}

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // A null page title is ignored and never replaces the current one.
            if (title == null) {
                return;
            }
            if (AppUtils.isEmptyText(BrowserActivity.this.title)) {
                setTitle(title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mProgressBar.setProgress(newProgress);
        }
    }

    /**
     * Returns the hint layout found in initView, as the StatusView interface requires.
     */
    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }
}
