/*
 * Defines a confirm/cancel message dialog built on UiDialogs.UiDialog, together with the
 * MessageListener interface it reports to. A caller sets the message, either as text or as a
 * string resource, and optionally a listener, then calls create(), which checks that the message
 * is not empty before building. Clicks on the confirm or cancel ids call dismissIfCancelable and
 * then the matching listener method with the built dialog. The second constructor takes a
 * caller-chosen layout, applies the message animation and makes links in the message respond to
 * taps.
 */
package app.dialog;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.dravovia.dravovia.R;

import androidx.annotation.StringRes;
import androidx.annotation.Nullable;
import app.style.DialogStyles;

public final class MessageDialogs2 {
    /**
     * Both callbacks receive the built dialog from getDialog(), so a handler can act on it after
     * the click.
     */
    public interface MessageListener {
        void onCancel(com.hjq.base.BaseDialog dialog);

        void onConfirm(com.hjq.base.BaseDialog dialog);
    }

    public static final class MessageDialog extends UiDialogs.UiDialog<MessageDialog> {
        public final TextView messageView;

        @Nullable
        public MessageListener listener;

        public MessageDialog(Context context) {
            super(context);
            setContentLayout(R.layout.message_dialog);
            messageView = this.findViewById(R.id.tv_message_message);
        }

        @Override
        public com.hjq.base.BaseDialog create() {
            // An empty message is rejected here, before super.create() runs.
            if ("".equals(messageView.getText().toString())) {
                throw new IllegalArgumentException("Dialog message not null");
            }
            return super.create();
        }

        /**
         * 设置回调
         */
        public MessageDialog setListener(MessageListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * 设置内容
         */
        public MessageDialog setMessage(@StringRes int id) {
            // The resource id is resolved to a string, so both overloads end in the same setText
            // path.
            return setMessage(getString(id));
        }

        public MessageDialog setMessage(CharSequence text) {
            this.messageView.setText(text);
            return this;
        }

        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.tv_ui_confirm) { // 确定
                // dismissIfCancelable runs before the callback, so the listener runs after any
                // dismissal; a null listener just returns.
                dismissIfCancelable();
                if (listener == null) {
                    return;
                }
                listener.onConfirm(this.getDialog());

            } else if (viewId == R.id.tv_ui_cancel) {
                dismissIfCancelable();
                if (listener == null) {
                    return;
                }
                listener.onCancel(this.getDialog());
            }
        }

        /**
         * Unlike the one-argument constructor, this one sets MESSAGE_ANIM and LinkMovementMethod,
         * so link spans in the message react to taps. The given layout must contain
         * tv_message_message.
         */
        public MessageDialog(Context context, int contentRes) {
            super(context);
            setContentLayout(contentRes);
            setAnimStyle(DialogStyles.MESSAGE_ANIM);
            messageView = this.findViewById(R.id.tv_message_message);
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
