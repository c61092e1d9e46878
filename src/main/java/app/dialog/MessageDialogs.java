/*
 * Shows a two-button confirmation dialog from the dialog_default layout with a title, message
 * text, an optional cancel button and a confirm button. Callers set the texts with setContents and
 * a MessageDialogListener with setListener. A click on either button dismisses the dialog and then
 * calls the matching listener method.
 */
package app.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.hjq.base.BaseDialog.Builder;
import com.hjq.shape.view.ShapeTextView;
import com.dravovia.dravovia.R;

import app.util.AppUtils;

public class MessageDialogs {

    /**
     * On each button click exactly one of these is called, after dismiss().
     */
    public interface MessageDialogListener {

        void onConfirm();

        void onCancel();
    }

    public static final class MessageDialog extends Builder<MessageDialog> {

        private final TextView titleView;
        private final TextView contentView;
        private final ShapeTextView cancelButton;
        private final ShapeTextView confirmButton;

        /**
         * May stay null, in which case clicks only dismiss.
         */
        private MessageDialogListener listener;

        public MessageDialog(Activity activity) {
            super(activity);
            setContentView(R.layout.dialog_default);

            titleView = findViewById(R.id.tv_title);
            contentView = findViewById(R.id.tv_content);
            cancelButton = findViewById(R.id.stv_cancel);
            confirmButton = findViewById(R.id.stv_confirm);
            setOnClickListener(cancelButton, confirmButton);
        }

        /**
         * Passing false leaves the current gravity as it is rather than resetting it.
         */
        public MessageDialog setContentCentered(boolean centered) {
            if (centered) {
                if (contentView != null) {
                    contentView.setGravity(Gravity.CENTER);
                }
            }
            return this;
        }

        public MessageDialog setConfirmTextColor(int color) {
            if (confirmButton != null) {
                confirmButton.setTextColor(color);
            }
            return this;
        }

        /**
         * All four texts are set in one call. An empty cancel text, as judged by
         * AppUtils.isEmptyText, hides the cancel button so only confirm remains. A non-empty one
         * shows the button again, so a reused dialog regains it.
         */
        public MessageDialog setContents(String title, String content, String cancel, String confirm) {
            titleView.setText(title);
            contentView.setText(content);
            if (AppUtils.isEmptyText(cancel)) {
                cancelButton.setVisibility(View.GONE);
            } else {
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setText(cancel);
            }
            // The confirm text is set even when empty, and the button stays visible.
            confirmButton.setText(confirm);
            return this;

        }

        public MessageDialog setListener(MessageDialogListener l) {
            listener = l;
            return this;
        }

        @Override
        public void onClick(View view) {
            if (view == cancelButton) {
                // dismiss() runs before the listener is called. Without a listener the click still runs
                // dismiss().
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            } else if (view == confirmButton) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        }

    }
}
