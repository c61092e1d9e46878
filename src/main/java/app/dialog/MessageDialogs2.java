package app.dialog;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.dravovia.dravovia.R;

import e.a1_2;
import e.o0_2;
import style.DialogStyles;

public final class MessageDialogs2 {
    public interface MessageListener {
        void onCancel(com.hjq.base.a_2 dialog);

        void onConfirm(com.hjq.base.a_2 dialog);
    }

    /**
     * A message dialog whose confirm and cancel clicks are forwarded to a MessageListener.
     */
    public static final class MessageDialog extends UiDialogs.UiDialog<MessageDialog> {
        public final TextView messageView;

        @o0_2
        public MessageListener listener;

        public MessageDialog(Context context) {
            super(context);
            setContentLayout(R.layout.message_dialog);
            messageView = this.findViewById(R.id.tv_message_message);
        }

        @Override
        public com.hjq.base.a_2 f() {
            // An empty message is rejected here, before super.f() runs.
            if ("".equals(messageView.getText().toString())) {
                throw new IllegalArgumentException("Dialog message not null");
            }
            return super.f();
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
        public MessageDialog setMessage(@a1_2 int id) {
            return setMessage(getString(id));
        }

        public MessageDialog setMessage(CharSequence text) {
            this.messageView.setText(text);
            return this;
        }

        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            // Buttons are matched by view id rather than by view reference.
            if (viewId == R.id.tv_ui_confirm) { // 确定
                // dismissIfCancelable runs first, so it runs even when no listener is set.
                dismissIfCancelable();
                if (listener == null) {
                    return;
                }
                listener.onConfirm(this.l());

            } else if (viewId == R.id.tv_ui_cancel) {
                dismissIfCancelable();
                if (listener == null) {
                    return;
                }
                listener.onCancel(this.l());
            }
        }

        /**
         * Unlike the other constructor, this one sets the animation. It also makes spans in the
         * message respond to taps through LinkMovementMethod.
         */
        public MessageDialog(Context context, int contentRes) {
            super(context);
            setContentLayout(contentRes);
            t(DialogStyles.MESSAGE_ANIM);
            messageView = this.findViewById(R.id.tv_message_message);
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
