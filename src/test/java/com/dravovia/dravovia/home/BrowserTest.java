/*
 * Opens BrowserActivity through AppUtils.openBrowser and drives its WebView by calling the
 * WebViewClient and WebChromeClient callbacks held by Robolectric's ShadowWebView. It checks the
 * title and loaded URL, and the progress bar across start, progress and finish. It also checks the
 * StatusLayout error view with its retry button, and that back steps through page history before
 * the screen finishes.
 */
package com.dravovia.dravovia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.ui.activity.BrowserActivity;
import com.dravovia.dravovia.views.BrowserView;
import com.dravovia.dravovia.views.StatusLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import app.util.AppUtils;

/** The in-app browser as AppUtils.openBrowser opens it. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    @Test
    public void showsThePageItsProgressErrorsAndGoesBackThroughHistory() {
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.openBrowser(opener, "Rules", "http://localhost/rules", 4);
        // The intent that openBrowser started is read from the opener's shadow and used to build
        // the browser screen.
        Intent intent = shadowOf(opener).getNextStartedActivity();
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        assertEquals("Rules", activity.getTitleText().toString());
        BrowserView web = activity.findViewById(R.id.wv_browser_view);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("http://localhost/rules", shadow.getLastLoadedUrl());
        ProgressBar progress = activity.findViewById(R.id.pb_browser_progress);
        StatusLayout status = activity.findViewById(R.id.hl_browser_hint);

        WebViewClient client = shadow.getWebViewClient();
        client.onPageStarted(web, "http://localhost/rules", null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadow.getWebChromeClient().onProgressChanged(web, 60);
        assertEquals(60, progress.getProgress());
        client.onPageFinished(web, "http://localhost/rules");
        // The main looper is idled after each onPageFinished so that work posted by the finish has
        // run before the views are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, progress.getVisibility());
        assertFalse(status.isShow());

        // WebView reports an error before the page finishes; the error view stays, and retry reloads.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "not found", "http://localhost/rules");
        // The error arrives before the finish callback, and the finish that follows must not hide
        // the error view.
        client.onPageFinished(web, "http://localhost/rules");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(status.isShow());
        status.findViewById(R.id.iv_status_retry).performClick();
        // Retry reloads exactly once; the clean finish after it hides the error view.
        assertEquals(1, shadow.getReloadInvocations());
        client.onPageFinished(web, "http://localhost/rules");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(status.isShow());

        // Back walks the page history first, then leaves.
        shadow.pushEntryToHistory("http://localhost/rules");
        shadow.pushEntryToHistory("http://localhost/rules/2");
        // With two history entries, the back key goes back one page and reports the key as
        // handled.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadow.getGoBackInvocations());
        // The title bar's left button does not go back a second time but finishes the screen, so
        // goBack stays at 1.
        activity.onLeftClick(activity.getTitleBar());
        assertEquals(1, shadow.getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }
}
