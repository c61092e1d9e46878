package web;

import android.webkit.WebViewClient;

import com.dravovia.dravovia.app.AppActivity;

/**
 * WebViewClient of the in-app browser (BrowserView.setWebClient), bound to the screen that shows
 * the page.
 */
public class AppWebViewClient extends WebViewClient {

    protected final AppActivity activity;

    public AppWebViewClient(AppActivity activity) {
        this.activity = activity;
    }
}
