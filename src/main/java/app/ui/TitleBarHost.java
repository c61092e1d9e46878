/*
 * Contract for screens that carry a TitleBar, on top of ViewHost. TitleBarUtils provides static
 * versions of these operations that take the host as an argument. Its findTitleBar recurses
 * through the host's own findTitleBar.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.hjq.bar.TitleBar;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.view.ViewHost;

public interface TitleBarHost extends ViewHost {

    /**
     * TitleBarUtils calls this for each nested ViewGroup, so an implementation decides how deep
     * the search descends.
     */
    TitleBar findTitleBar(ViewGroup layout);

    void setLeftText(CharSequence text);

    void setTitle(@StringRes int textRes);

    void setTitle(CharSequence text);

    void setTitleTextColor(int color);

    CharSequence getTitleText();

    void setTitleBarBackground(Drawable drawable);

    void setTitleBarColor(int color);

    /**
     * May be null; every helper in TitleBarUtils checks it before use.
     */
    @Nullable
    TitleBar getTitleBar();

    void setRightText(CharSequence text);

    @Nullable
    Drawable getRightIcon();

    @Nullable
    Drawable getLeftIcon();

    void setRightIconRes(int iconRes);

    CharSequence getRightTitle();

    void setLeftIconDrawable(Drawable drawable);

    void setLeftTitleRes(int textRes);
}
