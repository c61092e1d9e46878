/*
 * Mixin for screens that own a StatusLayout: implementors supply only getStatusLayout, and every
 * default forwards to StatusLayoutUtils. Several of those helpers call back into this interface,
 * so overriding showErrorState or showErrorDetail also changes the empty, network-error and
 * resource-error pages. showContentView and hideStatusView run the same code.
 */
package app.ui;

import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.RawRes;
import androidx.annotation.StringRes;

import com.dravovia.dravovia.views.StatusLayout;

public interface StatusView {
    default void showEmptyView() {
        StatusLayoutUtils.showEmptyData(this);
    }

    default void showContentView() {
        StatusLayoutUtils.hideStatus(this);
    }

    /**
     * The only abstract member; every default reads its layout from here.
     */
    StatusLayout getStatusLayout();

    default void showInfo(int iconRes, String text, String buttonText) {
        StatusLayoutUtils.showContent(this, iconRes, text, buttonText);
    }

    /**
     * showEmptyView and showNetworkError both end up here, so an override changes their output as
     * well.
     */
    default void showErrorState(@DrawableRes int iconRes, @StringRes int textRes, StatusLayout.OnRetryListener onRetryListener) {
        StatusLayoutUtils.showErrorRes(this, iconRes, textRes, onRetryListener);
    }

    default void showErrorDetail(Drawable iconDrawable, CharSequence iconText, StatusLayout.OnRetryListener onRetryListener) {
        StatusLayoutUtils.showError(this, iconDrawable, iconText, onRetryListener);
    }

    /** Called once data has arrived: the status page goes. */
    default void hideStatusView() {
        StatusLayoutUtils.hideStatus(this);
    }

    default void showRawAnimation(@RawRes int rawLayout) {
        StatusLayoutUtils.showLayout(this, rawLayout);
    }

    /** Called when a first page fails: shows the network or request error with a retry. */
    default void showNetworkError(StatusLayout.OnRetryListener listener) {
        StatusLayoutUtils.showNetworkError(this, listener);
    }
}
