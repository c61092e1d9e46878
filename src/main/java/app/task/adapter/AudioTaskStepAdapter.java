package app.task.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.bean.AudioTaskTopicBean;

import base.BaseBindAdapter;
import common.BaseAdapter;

/**
 * The row of topic steps on the work screens: each step shows its number; the shown step (isClick)
 * is filled in the colour of the task kind, done steps are tinted, rejected steps red, and steps
 * not yet open grey.
 */
public class AudioTaskStepAdapter extends BaseAdapter<AudioTaskTopicBean> {

    private int mTopicType = 2;

    public AudioTaskStepAdapter(Context context) {
        super(context);
    }

    /** The task kind that colours the shown step: 2 formal, any other value trial. */
    public void setSelectedIndex(int topicType) {
        mTopicType = topicType;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseBindAdapter<?>.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseViewHolder {

        private final TextView mStep;

        ViewHolder() {
            super(R.layout.item_task_step);
            mStep = findViewById(R.id.tv_step);
        }

        @Override
        public void bind(int position) {
            AudioTaskTopicBean bean = getItem(position);
            mStep.setText(String.valueOf(bean.getIndex()));
            int background;
            int text = R.color.white;
            if (bean.isClick()) {
                background = mTopicType == 2 ? R.color.color_9A1E2E : R.color.color_FC9E09;
            } else if (bean.getStatus() == 3) {
                background = R.color.color_FF4242;
            } else if (bean.getStatus() == 0) {
                background = R.color.color_EDEEF5;
                text = R.color.color_9B9B9B;
            } else {
                background = mTopicType == 2 ? R.color.color_1A9A1E2E : R.color.color_1AFC9E09;
                text = mTopicType == 2 ? R.color.color_9A1E2E : R.color.color_FC9E09;
            }
            mStep.setBackgroundColor(getResources().getColor(background));
            mStep.setTextColor(getResources().getColor(text));
        }
    }
}
