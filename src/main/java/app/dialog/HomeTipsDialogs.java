/*
 * Builds a price tip dialog on the BaseDialog builder. The constructor binds the views and sends
 * clicks on the close, take and details views to onClick. setPrice fills the price text and
 * setListener stores the callback; both return the builder so the calls can be chained.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.shape.view.ShapeTextView;
import com.dravovia.dravovia.R;

import app.ui.ObjectCallback;

/**
 * The dialog shows a price. "See details" reports back to the listener; the other buttons only close it.
 */
public class HomeTipsDialogs {
    public static final class HomeTipsDialog extends com.hjq.base.BaseDialog.Builder<HomeTipsDialog> {

        public final TextView priceView;
        public final TextView unitView;
        public final ShapeTextView detailsView;
        public final ShapeTextView takeView;
        public final ImageView closeView;

        public ObjectCallback listener;

        public HomeTipsDialog(Activity activity) {

            super(activity);

            setContentView(R.layout.dialog_home_tips);

            priceView = findViewById(R.id.tv_price);
            unitView = findViewById(R.id.tv_unit);
            detailsView = findViewById(R.id.stv_see_details);
            takeView = findViewById(R.id.stv_take);
            closeView = findViewById(R.id.iv_close);

            setOnClickListener(closeView, detailsView, takeView);
        }

        /**
         * The null check only matters if the layout lacks tv_price; a null price reaches setText
         * unchanged.
         */
        public HomeTipsDialog setPrice(String price) {

            if (priceView != null)
                priceView.setText(price);

            return this;
        }

        public HomeTipsDialog setListener(ObjectCallback listener) {

            this.listener = listener;

            return this;
        }

        @Override
        public void onClick(View view) {

            // Closing and the take button call dismiss() without notifying the listener.
            if (view == closeView || view == takeView) {

                dismiss();

            } else if (view == detailsView) {

                // The callback receives the fixed value 1, not the price, and the dialog dismisses
                // whether or not a listener is set.
                if (listener != null)
                    listener.accept(1);

                dismiss();

            }

        }

    }

}
