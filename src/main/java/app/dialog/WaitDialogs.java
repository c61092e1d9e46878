/*
 * Builds a wait dialog that has toast-style animation, no background dim and an optional message
 * line.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dravovia.dravovia.R;

import androidx.annotation.StringRes;

public final class WaitDialogs {
    public static final class WaitDialog extends com.hjq.base.BaseDialog.Builder<WaitDialog>{

        public final TextView messageView;

        public WaitDialog(Context context){
            super(context);

            setContentView(R.layout.wait_dialog);

            setAnimStyle(android.R.style.Animation_Toast);
            setBackgroundDimEnabled(false);
            // Back presses and outside taps cannot close it, so the code that shows it must call
            // dismiss().
            setCancelable(false);

            messageView = findViewById(R.id.tv_wait_message);
        }

        public WaitDialog setMessage(@StringRes int id){

            return setMessage(this.getString(id));

        }

        public WaitDialog setMessage(CharSequence text){

            messageView.setText(text);

            // Only null hides the message view; any other text, even an empty one, leaves it
            // visible.
            messageView.setVisibility(text == null ? View.GONE : View.VISIBLE);

            return this;

        }

    }

}
