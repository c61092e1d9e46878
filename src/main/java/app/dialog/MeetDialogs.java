/*
 * Shows a dialog that lists tags in a RecyclerView whose container height is capped at dp_300.
 * Tapping an item's stv_light child passes that item's TagBean to the listener and dismisses the
 * dialog; the close icon only dismisses it. setTags both stores the listener and loads the
 * adapter, so callers need it for taps to report anything.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.bean.TagBean;
import com.dravovia.dravovia.views.MaxHeightRelativeLayout;

import java.util.List;

import app.task.adapter.MeetTagAdapter;
import app.ui.ObjectCallback;
import app.util.AppUtils;

public class MeetDialogs {
    public static final class MeetDialog extends com.hjq.base.BaseDialog.Builder<MeetDialog> {

        public final ImageView closeView;

        public ObjectCallback listener;

        public MeetTagAdapter tagAdapter;

        public MeetDialog(Activity activity) {
            super(activity);
            setContentView(R.layout.dialog_meet);

            closeView = findViewById(R.id.iv_close);
            MaxHeightRelativeLayout content = findViewById(R.id.mrl_content);

            // getDimension returns pixels as a float, and the cast drops the fraction before the
            // value goes to setMaxHeight.
            content.setMaxHeight((int) getResources().getDimension(com.hjq.base.R.dimen.dp_300));

            RecyclerView meetView = findViewById(R.id.rv_meet);

            tagAdapter = new MeetTagAdapter(activity);
            // The listener gets the TagBean at the tapped position, and then dismiss() runs.
            tagAdapter.setOnItemChildClickListener(R.id.stv_light, (recyclerView, itemView, position) -> {
                // The listener field is read at tap time, so a listener set later through setTags
                // still applies.
                if (listener != null)
                    listener.accept(tagAdapter.getItem(position));
                dismiss();
            });

            meetView.setAdapter(tagAdapter);

            setOnClickListener(closeView);

        }

        public MeetDialog setTags(List<TagBean> tags, ObjectCallback listener){

            this.listener = listener;

            // When isListEmpty reports the list as empty, the adapter keeps its current rows, but
            // the listener above has already been replaced.
            if(!AppUtils.isListEmpty(tags)){

                tagAdapter.clear();
                tagAdapter.setData(tags);

            }

            return this;

        }

        @Override
        public void onClick(View view) {
            if (view == closeView) {
                dismiss();
            }
        }
    }
}
