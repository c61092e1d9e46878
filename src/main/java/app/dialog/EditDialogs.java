/*
 * Builds a text-input dialog on the BaseDialog builder. The constructor inflates the layout, finds
 * its views and sends clicks on the close and confirm views to onClick. Callers chain setListener
 * and setNickname before showing it. On confirm, non-empty text goes to the ObjectCallback and the
 * dialog dismisses; empty text shows a toast and keeps the dialog open.
 */
package app.dialog;

import android.app.Activity;
import android.text.InputFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.shape.view.ShapeEditText;
import com.hjq.shape.view.ShapeTextView;
import com.dravovia.dravovia.R;

import app.ui.ObjectCallback;
import com.hjq.toast.Toaster;
import app.util.AppUtils;

public class EditDialogs {
    public static final class EditDialog extends com.hjq.base.BaseDialog.Builder<EditDialog> {
        public final TextView titleView;
        public final ShapeEditText contentEdit;
        public final ShapeTextView confirmView;
        public final ImageView closeView;

        public ObjectCallback listener;

        public EditDialog(Activity activity) {

            super(activity);

            setContentView(R.layout.dialog_edit);

            titleView = findViewById(R.id.tv_title);
            contentEdit = findViewById(R.id.set_content);
            confirmView = findViewById(R.id.stv_confirm);
            closeView = findViewById(R.id.iv_close);

            // Only these two views reach onClick; the title and the edit field get no click
            // handling.
            setOnClickListener(closeView, confirmView);
        }

        public EditDialog setListener(ObjectCallback listener) {

            this.listener = listener;

            return this;
        }

        /**
         * Only type 0 changes anything: it sets the nickname title, fills the field with s and
         * caps input at 8 characters. Any other type returns the builder unchanged.
         */
        public EditDialog setNickname(int type, String s) {
            if (titleView != null && type == 0) {
                titleView.setText(R.string.personal_center_nickname_edit);
            }
            if (contentEdit != null && type == 0) {
                contentEdit.setText(s);
                contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            }

            return this;
        }


        @Override
        public void onClick(View view) {

            if (view == confirmView) {

                String content = contentEdit.getText().toString();
                // Empty input shows a toast and returns before the callback and dismiss() run, so
                // the user can retry.
                if (AppUtils.isEmptyText(content)) {
                    Toaster.show("请输入文本");
                    return;
                }
                // A null listener only skips the callback; the dialog still dismisses.
                if (listener != null) {
                    listener.accept(content);
                }
                dismiss();
            } else if (view == closeView) {

                dismiss();
            }

        }

    }

}
