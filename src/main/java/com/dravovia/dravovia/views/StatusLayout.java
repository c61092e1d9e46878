/*
 * FrameLayout that inflates a status page (icon, hint, retry button) on the first show, adds it
 * over its content, and later only toggles its visibility. The retry button is visible only while
 * a retry listener is set. Tapping it hides the page and then calls the listener. The icon, hint
 * and button setters change nothing until show has inflated the page.
 */
package com.dravovia.dravovia.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RawRes;

import com.dravovia.dravovia.R;

/**
 * Lays a status page (icon, hint, retry button) over its content when shown.
 */
public final class StatusLayout extends FrameLayout {

    public interface OnRetryListener {
        void onRetry(StatusLayout layout);
    }

    private ViewGroup mMainLayout;
    private ImageView mIconView;
    private TextView mTextView;
    private TextView mRetryView;
    private OnRetryListener mListener;

    public StatusLayout(Context context) {
        this(context, null);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        // Inflated and added once; later calls reuse the same views.
        if (mMainLayout == null) {
            mMainLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.widget_status_layout, this, false);
            mIconView = mMainLayout.findViewById(R.id.iv_status_icon);
            mTextView = mMainLayout.findViewById(R.id.iv_status_text);
            mRetryView = mMainLayout.findViewById(R.id.iv_status_retry);
            // Hides the page before calling the listener, so the listener may call show again.
            mRetryView.setOnClickListener(v -> {
                if (mListener != null) {
                    hide();
                    mListener.onRetry(this);
                }
            });
            addView(mMainLayout);
        }
        // Without a listener the button is hidden but still takes up its space.
        mRetryView.setVisibility(mListener == null ? INVISIBLE : VISIBLE);
        mMainLayout.setVisibility(VISIBLE);
    }

    public void hide() {
        if (isShow()) {
            // INVISIBLE keeps the page in the layout; isShow then reports false.
            mMainLayout.setVisibility(INVISIBLE);
        }
    }

    public boolean isShow() {
        return mMainLayout != null && mMainLayout.getVisibility() == VISIBLE;
    }

    /**
     * Before the first show the icon view is null and the drawable is dropped.
     */
    public void setIcon(Drawable drawable) {
        if (mIconView != null) {
            mIconView.setImageDrawable(drawable);
            mIconView.setVisibility(VISIBLE);
        }
    }

    /** No animation library here: the raw animation shows as an empty icon place. */
    public void setAnimResource(@RawRes int id) {
        if (mIconView != null) {
            mIconView.setImageDrawable(null);
        }
    }

    public void setHint(CharSequence text) {
        if (mTextView != null) {
            // Null shows as an empty hint.
            mTextView.setText(text == null ? "" : text);
        }
    }

    public void setButtonText(CharSequence text) {
        if (mRetryView != null) {
            mRetryView.setText(text);
        }
    }

    public void setOnRetryListener(OnRetryListener listener) {
        mListener = listener;
        // A visible page updates its button at once; otherwise the next show sets it.
        if (isShow()) {
            mRetryView.setVisibility(mListener == null ? INVISIBLE : VISIBLE);
        }
    }
}
