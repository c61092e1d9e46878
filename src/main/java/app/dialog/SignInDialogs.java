/*
 * Shows the points earned at sign-in. setPoints fills the text and returns the builder, and the
 * constructor sends clicks on the close and take views to onClick.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.shape.view.ShapeTextView;
import com.dravovia.dravovia.R;

/**
 * A sign-in dialog that shows the points earned. Both buttons only call dismiss().
 */
public class SignInDialogs {
    public static final class SignInDialog extends com.hjq.base.BaseDialog.Builder<SignInDialog> {
        
        public final TextView pointsView;
        public final ShapeTextView takeView;
        public final ImageView closeView;

        public SignInDialog(Activity activity){

            super(activity);

            setContentView(R.layout.dialog_sign_in);

            pointsView = findViewById(R.id.tv_points);
            takeView = findViewById(R.id.stv_take);
            closeView = findViewById(R.id.iv_close);

            setOnClickListener(closeView, takeView);

        }

        public SignInDialog setPoints(String points) {

            // The points string is shown exactly as given; no formatting is applied here.
            if (pointsView != null)
                pointsView.setText(points);

            return this;
        }

        @Override
        public void onClick(View view) {

            if(view == closeView || view == takeView){

                dismiss();

            }

        }


    }
}
