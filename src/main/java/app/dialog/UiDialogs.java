/*
 * Provides a generic centred dialog base with a title, a content container, and cancel and confirm
 * buttons, all from the ui_dialog layout. Subclasses name themselves as B, so every setter returns
 * the subclass type for chaining through an unchecked cast. Callers add their own content views
 * into the container. They can also mark the dialog non-cancelable, which only dismissIfCancelable
 * checks.
 */
package app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.hjq.base.BaseDialog.Builder;
import com.hjq.shape.view.ShapeTextView;
import com.dravovia.dravovia.R;

import app.style.DialogStyles;

/**
 * 通用对话框类
 */
public final class UiDialogs {

    /**
     * 通用的对话框基类，带标题、内容容器、取消和确认按钮
     */
    public static class UiDialog<B extends UiDialog<?>> extends Builder<B> {

        private final ViewGroup contentContainer;
        private final TextView titleView;
        private final ShapeTextView cancelButton;
        private final ShapeTextView confirmButton;
        /**
         * Defaults to true. It is read only by dismissIfCancelable.
         */
        private boolean cancelable = true;

        public UiDialog(Context context) {
            super(context);
            setContentView(R.layout.ui_dialog);
            setAnimStyle(DialogStyles.UI_DIALOG);
            setGravity(Gravity.CENTER);

            contentContainer = findViewById(R.id.ll_ui_container);
            titleView = findViewById(R.id.tv_ui_title);
            cancelButton = findViewById(R.id.tv_ui_cancel);
            confirmButton = findViewById(R.id.tv_ui_confirm);
            setOnClickListener(cancelButton, confirmButton);
        }

        /**
         * The resource overloads resolve the string and then delegate to the CharSequence version.
         */
        @SuppressWarnings("unchecked")
        public B setTitle(@StringRes int id) {
            return setTitle(getString(id));
        }

        @SuppressWarnings("unchecked")
        public B setTitle(CharSequence title) {
            titleView.setText(title);
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setCancelText(@StringRes int id) {
            return setCancelText(getString(id));
        }

        @SuppressWarnings("unchecked")
        public B setCancelText(CharSequence text) {
            cancelButton.setText(text);
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setConfirmText(@StringRes int id) {
            return setConfirmText(getString(id));
        }

        @SuppressWarnings("unchecked")
        public B setConfirmText(CharSequence text) {
            confirmButton.setText(text);
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setContentLayout(@LayoutRes int layoutId) {
            // Inflating with the container as parent but attach false gives the view the
            // container's layout params without adding it twice. The view is then added by
            // addContentView.
            return addContentView(LayoutInflater.from(getContext()).inflate(layoutId, contentContainer, false));
        }

        @SuppressWarnings("unchecked")
        public B addContentView(View contentView) {
            // Index 1 puts the view after the container's first child. The container must already
            // hold at least one child, or addView throws IndexOutOfBoundsException. Each call
            // inserts at 1, so later views come before earlier ones.
            contentContainer.addView(contentView, 1);
            return (B) this;
        }

        /**
         * Helper for subclasses and callers. When setCancelable(false) was called, this does
         * nothing and the dialog stays open.
         */
        public void dismissIfCancelable() {
            if (cancelable) {
                dismiss();
            }
        }
    }
}
