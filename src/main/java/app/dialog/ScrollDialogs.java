/*
 * Shows a titled text dialog whose body scrolls inside its TextView. setType picks one of two
 * presets for the title text, the title color and the button label, and setContent fills the body;
 * both return the builder for chaining. Neither button passes anything back to the caller.
 */
package app.dialog;

import android.app.Activity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.shape.view.ShapeTextView;
import com.dravovia.dravovia.R;

/**
 * A dialog with a title and scrollable text. Both buttons only call dismiss().
 */
public class ScrollDialogs {
    public static final class ScrollDialog extends com.hjq.base.BaseDialog.Builder<ScrollDialog> {
        public final TextView titleView;
        public final TextView contentView;
        public final ShapeTextView actionView;
        public final ImageView closeView;

        public ScrollDialog(Activity activity) {
            super(activity);
            setContentView(R.layout.dialog_scrollview);

            titleView = findViewById(R.id.tv_title);
            contentView = findViewById(R.id.tv_content);
            actionView = findViewById(R.id.stv_get);
            closeView = findViewById(R.id.iv_close);

            // Without this movement method, text longer than the view's height would not scroll
            // inside the TextView.
            contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
            setOnClickListener(actionView, closeView);
        }

        public ScrollDialog setContent(String text) {
            // A null check on contentView alone; a null text is passed on to setText as is.
            if (contentView != null) {
                contentView.setText(text);
            }
            return this;
        }

        /**
         * Only type 1 selects the warning preset with color_FF4242. Any other value, such as 0 or
         * 2, falls through to the review-requirements title in black.
         */
        public ScrollDialog setType(int type) {
            if (type == 1) {
                titleView.setText(R.string.common_warming);
                actionView.setText(R.string.task_read_and_know);
                titleView.setTextColor(this.getColor(R.color.color_FF4242));
            } else {
                titleView.setText(R.string.audio_img_text_data_review_requirements);
                actionView.setText(R.string.task_know_requirements);
                titleView.setTextColor(this.getColor(com.hjq.base.R.color.black));
            }
            return this;
        }

        @Override
        public void onClick(View view) {
            if (view == actionView || view == closeView) {
                dismiss();
            }
        }
    }
}
