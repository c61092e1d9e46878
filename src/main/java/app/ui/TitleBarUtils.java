/*
 * Static implementations of TitleBarHost operations. Each one reads host.getTitleBar() and, when
 * that is null, does nothing, returns null for icons, or returns "" for text. Setters write
 * straight to the bar, except setTitleRes, which resolves the string and then goes back through
 * host.setTitle. findTitleBar searches the view tree depth-first through the host.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.hjq.bar.TitleBar;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

public final class TitleBarUtils {
    @Nullable
    public static Drawable getLeftIcon(TitleBarHost host) {
        return host.getTitleBar() != null ? host.getTitleBar().getLeftIcon() : null;
    }

    public static CharSequence getTitleText(TitleBarHost host) {
        // Returns "" rather than null when there is no bar, so callers can use the text directly.
        return host.getTitleBar() != null ? host.getTitleBar().getTitle() : "";
    }

    @Nullable
    public static Drawable getRightIcon(TitleBarHost host) {
        return host.getTitleBar() != null ? host.getTitleBar().getRightIcon() : null;
    }

    public static CharSequence getRightTitle(TitleBarHost host) {
        return host.getTitleBar() != null ? host.getTitleBar().getRightTitle() : "";
    }

    /**
     * Depth-first search that returns the first TitleBar in child order, or null for a null layout
     * or no match.
     */
    public static TitleBar findTitleBar(TitleBarHost host, ViewGroup layout) {
        if (layout == null) {
            return null;
        }
        int count = layout.getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = layout.getChildAt(i);
            // A direct TitleBar child wins before the search descends into that child.
            if (child instanceof TitleBar) {
                return (TitleBar) child;
            }
            if (child instanceof ViewGroup) {
                // Recursion goes through the host, not this method, so the host's override
                // controls the descent. For example, with children [FrameLayout containing a
                // TitleBar, TitleBar], the nested one is returned, because the first child is
                // searched fully before the second is checked.
                TitleBar titleBar = host.findTitleBar((ViewGroup) child);
                if (titleBar != null) {
                    return titleBar;
                }
            }
        }
        return null;
    }

    public static void setLeftIcon(TitleBarHost host, int iconRes) {
        if (host.getTitleBar() != null) {
            host.getTitleBar().setLeftIcon(iconRes);
        }
    }

    public static void setLeftIconDrawable(TitleBarHost host, Drawable drawable) {
        if (host.getTitleBar() != null) {
            host.getTitleBar().setLeftIcon(drawable);
        }
    }

    public static void setRightIconRes(TitleBarHost host, int iconRes) {
        if (host.getTitleBar() != null) {
            host.getTitleBar().setRightIcon(iconRes);
        }
    }

    public static void setTitleText(TitleBarHost host, CharSequence text) {
        if (host.getTitleBar() != null) {
            host.getTitleBar().setTitle(text);
        }
    }

    public static void setLeftTitleRes(TitleBarHost host, int textRes) {
        if (host.getTitleBar() != null) {
            host.getTitleBar().setLeftTitle(textRes);
        }
    }

    public static void setRightIconDrawable(TitleBarHost host, Drawable drawable) {
        if (host.getTitleBar() != null) {
            host.getTitleBar().setRightIcon(drawable);
        }
    }

    public static void setRightTitleRes(TitleBarHost host, int textRes) {
        if (host.getTitleBar() != null) {
            host.getTitleBar().setRightTitle(textRes);
        }
    }

    public static void setRightTitleText(TitleBarHost host, CharSequence text) {
        if (host.getTitleBar() != null) {
            host.getTitleBar().setRightTitle(text);
        }
    }

    public static void setTitleRes(TitleBarHost host, @StringRes int textRes) {
        if (host.getTitleBar() != null) {
            // Looks up the text with the bar's resources and then calls
            // host.setTitle(CharSequence), so any override of that method also applies to resource
            // titles.
            host.setTitle(host.getTitleBar().getResources().getString(textRes));
        }
    }

    public static void setLeftTitleText(TitleBarHost host, CharSequence text) {
        if (host.getTitleBar() != null) {
            host.getTitleBar().setLeftTitle(text);
        }
    }
}
