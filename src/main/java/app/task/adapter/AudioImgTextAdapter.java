/*
 * Fills each item_audio_img_text row from one data item and shows the state of that item's first
 * result: a pause icon while it plays, otherwise a play icon, plus its progress on the seek bar.
 * Items with no results show the play icon and zero progress.
 */
package app.task.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.bean.AudioImgTextDataBean;
import com.dravovia.dravovia.bean.DataMultiTypeBean;

import app.util.AppUtils;
import common.BaseAdapter;

/**
 * One row per data item: task title, task number, upload time and file name, with the play state and
 * progress (0-100) of the item's first result. The row's rl_message, iv_play, iv_edit and stv_more
 * are left to the caller's child click listeners.
 */
public class AudioImgTextAdapter extends BaseAdapter<AudioImgTextDataBean> {

    public AudioImgTextAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AudioImgTextHolder();
    }

    public final class AudioImgTextHolder extends BaseViewHolder {

        /**
         * Java runs field initialisers after the superclass constructor returns, so by then the
         * layout is inflated and these lookups find the row's views.
         */
        public final TextView titleView = findViewById(R.id.tv_title);
        public final TextView tidView = findViewById(R.id.tv_tid);
        public final TextView timeView = findViewById(R.id.tv_time);
        public final TextView nameView = findViewById(R.id.tv_name);
        public final ImageView playView = findViewById(R.id.iv_play);
        public final SeekBar progressView = findViewById(R.id.sb_audio);

        public AudioImgTextHolder() {
            super(R.layout.item_audio_img_text);
        }

        @Override
        public void bind(int position) {
            AudioImgTextDataBean bean = getItem(position);
            titleView.setText(bean.getTaskTitle());
            // task_tid is a format string, and the task number fills its placeholder.
            tidView.setText(String.format(getString(R.string.task_tid), bean.getTaskNo()));
            timeView.setText(bean.getUploadTime());
            nameView.setText(bean.getFileName());
            // A null or empty result list leaves first null, and the next two lines treat that as
            // not playing, at position 0.
            DataMultiTypeBean first = AppUtils.isListEmpty(bean.getResult()) ? null : bean.getResult().get(0);
            // A playType of 1 means the result is playing, so the row offers pause; any other
            // value shows play.
            playView.setImageResource(first != null && first.getPlayType() == 1 ? R.mipmap.icon_record_data_pause : R.mipmap.icon_record_data_play);
            progressView.setProgress(first == null ? 0 : first.getProgress());
        }
    }
}
