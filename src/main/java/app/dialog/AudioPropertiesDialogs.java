/*
 * Builds a dialog from the dialog_audio_properties layout, holding a close button, a RecyclerView
 * and a save button. Clicking the close button dismisses it.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseDialog;
import com.hjq.shape.view.ShapeTextView;
import com.dravovia.dravovia.R;

public class AudioPropertiesDialogs {

    public static final class AudioPropertiesDialog extends BaseDialog.Builder<AudioPropertiesDialog> {

        private final ImageView closeButton;
        private final RecyclerView propertiesList;
        private final ShapeTextView saveButton;

        public AudioPropertiesDialog(Activity activity) {
            super(activity);
            setContentView(R.layout.dialog_audio_properties);
            closeButton = findViewById(R.id.iv_close);
            propertiesList = findViewById(R.id.rv_properties);
            saveButton = findViewById(R.id.stv_save);
            setOnClickListener(closeButton, saveButton);
        }

        /**
         * Clicks are matched by comparing the view with the stored button fields. Any view other
         * than the close button leaves the dialog open.
         */
        @Override
        public void onClick(View v) {
            if (v == closeButton) {
                dismiss();
            }
        }
    }
}
