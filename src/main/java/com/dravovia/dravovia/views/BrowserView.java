/*
 * Configures a nested-scrolling WebView: JavaScript, DOM storage, file access and geolocation on,
 * cache off, scrollbars hidden. Once registerLifecycle is called, it ties pause, resume and
 * teardown to a Lifecycle. Clients are meant to be set through the typed setJsChromeClient and
 * setWebClient; the standard setters are overridden only to mark them deprecated. ON_DESTROY runs
 * releaseView, which destroys the WebView, so the instance cannot be used afterwards.
 */
package com.dravovia.dravovia.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.dravovia.dravovia.app.AppActivity;

import com.hjq.base.action.ActivityAction;
import app.widget.NestedScrollWebView;
import web.AppWebViewClient;

import androidx.annotation.NonNull;

public final class BrowserView extends NestedScrollWebView implements LifecycleEventObserver, ActivityAction {

    static {
        // 是否调试模式
        WebView.setWebContentsDebuggingEnabled(false);
    }

    /**
     * Below API 23 the context is wrapped in a ContextThemeWrapper that keeps its theme. Only the
     * three-argument constructor applies this wrapping; calling the four-argument constructor
     * directly skips it.
     */
    public static Context wrapContext(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new androidx.appcompat.view.ContextThemeWrapper(context, context.getTheme());
        }
        return context;
    }

    // 主程
    public AppActivity activity;

    /**
     * Blanks the page, clears cache, form data and history, then detaches both clients and child
     * views. destroy() comes last because a destroyed WebView must not receive further calls.
     */
    public void releaseView() {
        clearCache(true);
        loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        clearFormData();
        stopLoading();
        clearHistory();
        // null passes through the typed setters to the platform setters, which removes the current
        // clients.
        setJsChromeClient(null);
        setWebClient(null);
        removeAllViews();
        destroy();
    }

    public void setActivity(AppActivity activity) {
        this.activity = activity;
    }

    public BrowserView(Context context) {
        this(context, null);
    }

    /**
     * Supplies the platform webViewStyle attribute as the default style and continues through the
     * three-argument constructor, which applies wrapContext.
     */
    public BrowserView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    /** 设置 WebChromeClient 回调 */
    public void setJsChromeClient(JsChromeClient client) {
        super.setWebChromeClient(client);
    }

    /**
     * Requires a non-null BrowserView. Its dialog handling depends on getActivity(), which comes
     * from ActivityAction, not from the activity field.
     */
    public static class JsChromeClient extends WebChromeClient {

        public final BrowserView browserView;

        public JsChromeClient(BrowserView browserView) {
            if (browserView == null) {
                throw new IllegalArgumentException("are you ok?");
            }
            this.browserView = browserView;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Returns false on both paths, so alerts always get the WebView's default handling.
            if (this.browserView.getActivity() != null) {
                return false;
            }
            return false;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            if (this.browserView.getActivity() != null) {
                // With an activity present, the confirm is cancelled without any UI, so the page
                // sees false. Returning true tells WebView the dialog was handled. Without an
                // activity, the default handling applies.
                result.cancel();
                return true;
            }
            return false;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            if (this.browserView.getActivity() != null) {
                // Cancelling a prompt makes the page's prompt() return null, and no dialog is
                // shown.
                result.cancel();
                return true;
            }
            return false;
        }
    }

    /** 优先返回原始 Url */
    @Override
    public String getUrl() {
        // Prefers the URL first requested for the current page, so after redirects callers get the
        // starting URL. It falls back to the current URL when no original is known.
        String originalUrl = super.getOriginalUrl();
        return originalUrl != null ? originalUrl : super.getUrl();
    }

    /** 设置 WebView 客户端回调 */
    public void setWebClient(AppWebViewClient client) {
        super.setWebViewClient(client);
    }

    public BrowserView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(wrapContext(context), attrs, defStyleAttr, 0);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public BrowserView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Settings are applied once here, so every construction path gets the same configuration.
        super(context, attrs, defStyleAttr, defStyleRes);
        WebSettings settings = getSettings();
        // web 是否要读取 file 格式的文件链接
        settings.setAllowFileAccess(true);
        // 允许定位
        settings.setGeolocationEnabled(true);
        // 启用js
        settings.setJavaScriptEnabled(true);
        // web 页面是否可以自己开启 window.open() 弹窗
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 自动加载图片
        settings.setLoadsImagesAutomatically(true);

        // 启用 DOM 存储
        settings.setDomStorageEnabled(true);

        // 不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Lets a secure page load some insecure subresources, as the platform's compatibility mode
        // decides.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // 隐藏垂直滚动条
        setVerticalScrollBarEnabled(false);
        // 隐藏水平滚动条
        setHorizontalScrollBarEnabled(false);
    }

    public void registerLifecycle(LifecycleOwner owner) {
        // Until this is called, onStateChanged never runs, so the view is neither paused nor
        // released with its owner.
        owner.getLifecycle().addObserver(this);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (event) {
            case ON_RESUME:
                onResume();
                // 激活 WebView 为活跃状态，能正常执行网页的响应
                resumeTimers();
                break;
            case ON_PAUSE:
                onPause();
                // 把当前的 webView 置为暂停状态，不能正常执行网页的响应。一般在暂停时候调用它，通常是和 onPause() 方法对应，暂停 webView，禁止他的响应。
                pauseTimers();
                break;
            case ON_DESTROY:
                // After this the view is destroyed, and a later ON_RESUME would call into a dead
                // WebView.
                releaseView();
                break;
            default:
                break;
        }
    }

    /**
     * Both overrides only forward the client unchanged. The deprecation steers callers to the
     * typed setters.
     */
    @Deprecated
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client);
    }

    @Deprecated
    @Override
    public void setWebViewClient(@NonNull WebViewClient client) {
        super.setWebViewClient(client);
    }
}
