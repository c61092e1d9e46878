/*
 * Shows AudioImgTextTaskBean task records grouped under receive-time headers, with a type icon
 * chosen by a content type the owner sets on the adapter. onCreateViewHolder builds an
 * AudioViewHolder from item_audio_img_text_old. bind fills it from the item at the position and
 * checks the previous item to decide whether the date header shows. bind reads contentType on
 * every call, so setContentType should be called before rows are bound; rows already on screen
 * keep their old icon until they are bound again.
 */
package app.task.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.shape.view.ShapeTextView;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.bean.AudioImgTextTaskBean;
import com.dravovia.dravovia.views.RoundCircleImageView;
import com.dravovia.dravovia.views.flow.FlowView;

import common.BaseAdapter;
import androidx.annotation.NonNull;
import image.ImageLoader;
import base.BaseBindAdapter;

/**
 * 音频任务适配器
 */
public class AudioTaskAdapter extends BaseAdapter<AudioImgTextTaskBean> {

    /**
     * Chooses the type icon in bind: 1, 2 and 3 pick the audio, image and text defaults. Any other
     * value, including the default 0, leaves the icon as it was.
     */
    public int contentType;

    public AudioTaskAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseBindAdapter<BaseBindAdapter<?>.BaseViewHolder>.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AudioViewHolder();
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public final class AudioViewHolder extends BaseBindAdapter<BaseBindAdapter<?>.BaseViewHolder>.BaseViewHolder {

        public final TextView dateText;
        public final TextView titleText;
        public final TextView numberText;
        public final ShapeTextView countTag;
        public final ImageView typeIcon;
        public final TextView audioNameText;
        public final TextView didText;
        public final FlowView labelFlow;
        public final RoundCircleImageView avatarImage;
        public final TextView userNameText;
        public final TextView priceText;

        public AudioViewHolder() {
            super(R.layout.item_audio_img_text_old);
            dateText = findViewById(R.id.tv_date);
            titleText = findViewById(R.id.tv_title);
            numberText = findViewById(R.id.tv_number);
            countTag = findViewById(R.id.stv_count);
            typeIcon = findViewById(R.id.iv_type);
            audioNameText = findViewById(R.id.tv_audio_name);
            didText = findViewById(R.id.tv_did);
            labelFlow = findViewById(R.id.fv_label);
            avatarImage = findViewById(R.id.civ_avatar);
            userNameText = findViewById(R.id.tv_user_name);
            priceText = findViewById(R.id.tv_price);
        }

        @Override
        public void bind(int position) {
            AudioImgTextTaskBean textTaskBean = AudioTaskAdapter.this.getItem(position);
            // Null items and items with a negative id return before any view is touched, so a
            // reused holder keeps showing whatever it last displayed.
            if (textTaskBean == null || textTaskBean.getId() < 0) {
                return;
            }
            // 与上一条日期相同时隐藏日期
            if (position == 0) {
                // The first row always shows its date, since there is no row above it to compare
                // with.
                dateText.setVisibility(View.VISIBLE);
                dateText.setText(AudioTaskAdapter.this.getItem(0).getReceiveTime());
            } else {
                // Compares receive-time strings by exact equality. For example, if rows 3 and 4
                // carry the same string, row 4 hides its date and reads as part of row 3's group.
                String lastDate = AudioTaskAdapter.this.getItem(position - 1).getReceiveTime();
                String currentDate = AudioTaskAdapter.this.getItem(position).getReceiveTime();
                if (currentDate.equals(lastDate)) {
                    dateText.setVisibility(View.GONE);
                } else {
                    dateText.setVisibility(View.VISIBLE);
                    dateText.setText(currentDate);
                }
            }

            if (AudioTaskAdapter.this.contentType == 1) {
                ImageLoader.with(AudioTaskAdapter.this.getContext()).load(R.mipmap.icon_default_audio).into(typeIcon);
            } else if (AudioTaskAdapter.this.contentType == 2) {
                ImageLoader.with(AudioTaskAdapter.this.getContext()).load(R.mipmap.icon_default_image).into(typeIcon);
            } else if (AudioTaskAdapter.this.contentType == 3) {
                ImageLoader.with(AudioTaskAdapter.this.getContext()).load(R.mipmap.icon_default_text).into(typeIcon);
            }
            titleText.setText(textTaskBean.getTitle());
            // The task_mid, audio_data_total and audio_data_did format strings receive the bean
            // values as arguments, so their placeholders must match the values passed here.
            numberText.setText(String.format(AudioTaskAdapter.this.getString(R.string.task_mid), textTaskBean.getTaskNo()));
            countTag.setText(String.format(AudioTaskAdapter.this.getString(R.string.audio_data_total), textTaskBean.getCount()));

            audioNameText.setText(textTaskBean.getFileName());
            didText.setText(String.format(AudioTaskAdapter.this.getString(R.string.audio_data_did), textTaskBean.getDId()));

            // If the avatar URL fails to load, error() makes the loader show icon_default_avatar
            // instead.
            ImageLoader.with(AudioTaskAdapter.this.getContext()).load(textTaskBean.getUserAvatar()).error(R.mipmap.icon_default_avatar).into(avatarImage);
            userNameText.setText(textTaskBean.getUserName());
            priceText.setText(textTaskBean.getPrice());
        }
    }
}
