package app.ui;

import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.RawRes;
import androidx.annotation.StringRes;

import com.dravovia.dravovia.views.StatusLayout;

/**
 * A screen that owns a StatusLayout. Error and info variants take either resource ids or already
 * resolved drawables and text.
 */
public interface StatusView {
    void showEmptyView();

    void showContentView();

    StatusLayout getStatusLayout();

    void showInfo(int iconRes, String text, String buttonText);

    void showErrorState(@DrawableRes int iconRes, @StringRes int textRes, StatusLayout.OnRetryListener onRetryListener);

    void showErrorDetail(Drawable iconDrawable, CharSequence iconText, StatusLayout.OnRetryListener onRetryListener);

    void showErrorView();

    void showRawAnimation(@RawRes int rawLayout);

    void setRetryListener(StatusLayout.OnRetryListener listener);
}
