/*
 * Binds a list of AudioSegmentBean items to rows that show each segment's time range and one-based
 * number and, once the segment has a name, an expandable section with a valid/invalid switch. Each
 * holder reads its segment from the adapter by position. The switch listener writes the chosen
 * validity back onto that segment and reports it through the ToggleCallback from setListener only
 * when the stored value really changed. bind pushes the stored flag into the switch, so the flag
 * and the switch stay in step and rebinding reports no toggle.
 */
package app.task.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.ui.ToggleCallback;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.layout.ShapeRelativeLayout;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.bean.AudioSegmentBean;

import androidx.annotation.NonNull;
import common.BaseAdapter;
import app.util.AppUtils;

public class AudioProcessingAdapter extends BaseAdapter<AudioSegmentBean> {

    /**
     * Gets onToggle(isChecked, position) after a real change of validity; while it is null,
     * toggles are only stored on the item.
     */
    public ToggleCallback listener;

    public AudioProcessingAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AudioProcessingHolder();
    }

    public void setListener(ToggleCallback listener) {
        this.listener = listener;
    }

    /**
     * Looks up every row view once from item_audio_processing in its constructor and reuses them
     * on each bind.
     */
    public final class AudioProcessingHolder extends BaseViewHolder {

        public final ShapeRelativeLayout beforeLayout;
        public final LinearLayout afterLayout;
        public final TextView numberView;
        public final ImageView playView;
        public final TextView nameView;
        public final ImageView showAllView;
        public final LinearLayout expandLayout;
        public final SwitchCompat validSwitch;
        public final ShapeLinearLayout invalidReasonLayout;
        public final TextView selectReasonView;
        public final EditText invalidReasonEdit;
        public final LinearLayout validLayout;
        public final TextView propertiesView;
        public final EditText transcriptionEdit;
        public final TextView addLabelView;
        public final EditText remarkEdit;


        public AudioProcessingHolder() {
            super(R.layout.item_audio_processing);
            beforeLayout = findViewById(R.id.srl_before);
            afterLayout = findViewById(R.id.ll_after);
            numberView = findViewById(R.id.tv_number);
            playView = findViewById(R.id.iv_play);
            nameView = findViewById(R.id.tv_name);
            showAllView = findViewById(R.id.iv_show_all);

            expandLayout = findViewById(R.id.ll_expand);
            validSwitch = findViewById(R.id.sc_valid);
            invalidReasonLayout = findViewById(R.id.sll_invalid_reason);
            selectReasonView = findViewById(R.id.tv_select_reason);
            invalidReasonEdit = findViewById(R.id.et_invalid_reason);

            validLayout = findViewById(R.id.ll_valid);
            propertiesView = findViewById(R.id.tv_properties);
            transcriptionEdit = findViewById(R.id.et_transcription);
            addLabelView = findViewById(R.id.tv_add_label);
            remarkEdit = findViewById(R.id.et_remark);

            // Switch between the valid fields and the invalid reason, and keep the state on the item
            validSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checked shows the valid fields (properties, transcription, label, remark)
                    // and hides the reason box; unchecked shows only the reason box.
                    if (isChecked) {
                        validLayout.setVisibility(View.VISIBLE);
                        invalidReasonLayout.setVisibility(View.GONE);
                    } else {
                        validLayout.setVisibility(View.GONE);
                        invalidReasonLayout.setVisibility(View.VISIBLE);
                    }
                    // Compare before writing. bind() calls setChecked with the stored value, so an
                    // equal flag means the event came from binding and the callback is skipped.
                    // Example: stored true and switch moved to false gives changed = true and
                    // onToggle(false, position).
                    boolean changed = getItem(getViewHolderPosition()).isValid() != isChecked;
                    getItem(getViewHolderPosition()).setValid(isChecked);
                    if (changed && listener != null) {
                        listener.onToggle(isChecked, getViewHolderPosition());
                    }
                }
            });
        }

        @Override
        public void bind(int position) {
            AudioSegmentBean segmentBean = getItem(position);
            if (segmentBean == null) { return; }
            // Label is the start and end times, each formatted by AppUtils.formatMillis, joined by
            // a hyphen.
            nameView.setText(AppUtils.formatMillis(segmentBean.getStartTimeMillis()) + "-" + AppUtils.formatMillis(segmentBean.getEndTimeMillis()));
            // Numbers are one-based: position 0 shows 1.
            numberView.setText(String.valueOf(position + 1));
            // An unnamed segment shows only the collapsed layout; the arrow, expand section and
            // switch are updated only for named segments.
            if (AppUtils.isEmptyText(segmentBean.getName())) {
                beforeLayout.setVisibility(View.VISIBLE);
                afterLayout.setVisibility(View.GONE);
            } else {
                beforeLayout.setVisibility(View.GONE);
                afterLayout.setVisibility(View.VISIBLE);

                // isShowAll picks both the section's visibility and the arrow icon, up when open
                // and down when closed.
                if (segmentBean.isShowAll()) {
                    expandLayout.setVisibility(View.VISIBLE);
                    showAllView.setImageResource(R.mipmap.icon_arrow_up);
                } else {
                    expandLayout.setVisibility(View.GONE);
                    showAllView.setImageResource(R.mipmap.icon_arrow_down);
                }
                boolean isValid = segmentBean.isValid();
                // If this changes the switch, the listener above runs and updates visibility, then
                // finds the item already equal, so no toggle is reported.
                validSwitch.setChecked(isValid);
            }
        }
    }
}
