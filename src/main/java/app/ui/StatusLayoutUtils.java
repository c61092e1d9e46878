/*
 * Static helpers that StatusView's default methods call to show or hide the StatusLayout returned
 * by getStatusLayout. The resource-id paths return through the view instead of touching the layout
 * directly. For example, showEmptyData calls statusView.showErrorState, which leads to
 * showErrorRes, then statusView.showErrorDetail, then showError. An implementor that overrides one
 * of those view methods therefore changes every path that passes through it.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.DrawableRes;
import androidx.annotation.RawRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.views.StatusLayout;

public final class StatusLayoutUtils {

    public static void hideStatus(StatusView statusView) {
        StatusLayout statusLayout = statusView.getStatusLayout();
        // Unlike the other helpers, this one tolerates a null layout; it also skips hide() when
        // the layout is already hidden.
        if (statusLayout == null || !statusLayout.isShow()) {
            return;
        }
        statusLayout.hide();
    }

    public static void showEmptyData(StatusView statusView) {
        // Passing a null listener shows the empty page without a retry action.
        statusView.showErrorState(R.mipmap.icon_data_empty, R.string.status_layout_no_data, null);
    }

    public static void showContent(StatusView statusView, int iconRes, String text, String buttonText) {
        StatusLayout layout = statusView.getStatusLayout();
        // Assumes getStatusLayout is non-null, as every show helper here does.
        Context context = layout.getContext();
        layout.show();
        layout.setIcon(ContextCompat.getDrawable(context, iconRes));
        layout.setHint(text);
        layout.setButtonText(buttonText);
        // Clears any retry listener left over from an earlier error page.
        layout.setOnRetryListener(null);
    }

    public static void showNetworkError(StatusView statusView, StatusLayout.OnRetryListener listener) {
        ConnectivityManager manager = ContextCompat.getSystemService(statusView.getStatusLayout().getContext(), ConnectivityManager.class);
        NetworkInfo info;
        // The network icon and text appear only when the service exists and either has no active
        // network or has one that is not connected. If the manager is null, or the network reports
        // as connected, the request-error variant below is shown instead.
        if (manager != null && ((info = manager.getActiveNetworkInfo()) == null || !info.isConnected())) {
            statusView.showErrorState(R.drawable.status_network_ic, R.string.status_layout_error_network, listener);
            return;
        }
        statusView.showErrorState(R.drawable.status_error_ic, R.string.status_layout_error_request, listener);
    }

    public static void showErrorRes(StatusView statusView, @DrawableRes int iconRes, @StringRes int textRes, StatusLayout.OnRetryListener listener) {
        Context context = statusView.getStatusLayout().getContext();
        // Resolves the ids against the layout's own context, then goes back through the view so
        // that an override of showErrorDetail applies.
        statusView.showErrorDetail(ContextCompat.getDrawable(context, iconRes), context.getString(textRes), listener);
    }

    public static void showError(StatusView statusView, Drawable iconDrawable, CharSequence text, StatusLayout.OnRetryListener listener) {
        StatusLayout layout = statusView.getStatusLayout();
        layout.show();
        layout.setIcon(iconDrawable);
        layout.setHint(text);
        layout.setOnRetryListener(listener);
    }

    public static void showLoading(StatusView statusView) {
        // Goes through showRawAnimation, so the loading page is an animation with blank hint text.
        statusView.showRawAnimation(R.raw.loading);
    }

    public static void showLayout(StatusView statusView, @RawRes int rawLayout) {
        StatusLayout layout = statusView.getStatusLayout();
        layout.show();
        layout.setAnimResource(rawLayout);
        // Blanks the hint so text from an earlier error page does not stay under the animation.
        layout.setHint("");
        layout.setOnRetryListener(null);
    }
}
