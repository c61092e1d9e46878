package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dravovia.dravovia.R;

import e.a1_2;

/**
 * A wait dialog with an optional message line.
 */
public final class WaitDialogs {
    public static final class WaitDialog extends com.hjq.base.a_2.b_2<WaitDialog>{

        public final TextView messageView;

        public WaitDialog(Context context){
            super(context);

            B(R.layout.wait_dialog);

            t(android.R.style.Animation_Toast);
            x(false);
            y(false);

            messageView = findViewById(R.id.tv_wait_message);
        }

        public WaitDialog setMessage(@a1_2 int id){

            return setMessage(this.getString(id));

        }

        public WaitDialog setMessage(CharSequence text){

            messageView.setText(text);

            // A null text hides the message line. An empty string keeps it visible.
            messageView.setVisibility(text == null ? View.GONE : View.VISIBLE);

            return this;

        }

    }

}
