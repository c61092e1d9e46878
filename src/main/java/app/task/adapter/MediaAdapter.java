/*
 * Renders DataMultiTypeBean entries as photo and video thumbnails, add buttons and review states,
 * chosen by the bean's media type. onCreateViewHolder inflates item_data_video_img. bind picks one
 * branch per media type, which sets the play, close, mask, count and pass/fail views and then
 * loads an image with a center crop and dp_10 rounded corners. Within the types that check review
 * status, status 3 shows the remark over a mask and status 0 shows the close image. Because
 * holders are reused across types, every branch sets each overlay it could leave visible.
 */
package app.task.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.bean.DataMultiTypeBean;
import com.dravovia.dravovia.views.ScrollTextView;

import common.BaseAdapter;
import androidx.annotation.NonNull;
import image.ImageLoader;
import base.BaseBindAdapter;
import app.util.AppUtils;

/**
 * 照片/视频适配器
 */
public class MediaAdapter extends BaseAdapter<DataMultiTypeBean> {

    public MediaAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseBindAdapter<BaseBindAdapter<?>.BaseViewHolder>.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MediaViewHolder();
    }

    public final class MediaViewHolder extends BaseBindAdapter<BaseBindAdapter<?>.BaseViewHolder>.BaseViewHolder {

        public final ImageView imageView;
        public final ImageView maskImage;
        public final ImageView closeImage;
        public final ImageView playImage;
        public final TextView countText;
        public final LinearLayout passFailLayout;
        public final ScrollTextView failText;
        public final ImageView checkImage;

        public MediaViewHolder() {
            super(R.layout.item_data_video_img);
            imageView = findViewById(R.id.iv_img);
            maskImage = findViewById(R.id.iv_img_mask);
            closeImage = findViewById(R.id.iv_close);
            playImage = findViewById(R.id.iv_play);
            countText = findViewById(R.id.tv_count);
            passFailLayout = findViewById(R.id.ll_pass_fail);
            failText = findViewById(R.id.tv_fail);
            checkImage = findViewById(R.id.iv_check);
        }

        @Override
        public void bind(int position) {
            DataMultiTypeBean multiTypeBean = MediaAdapter.this.getItem(position);
            // A null item returns before any view changes, leaving the reused holder as it was.
            if (multiTypeBean == null) {
                return;
            }

            // Hides the pass/fail block up front, so only the branches that handle status 3 turn
            // it back on.
            passFailLayout.setVisibility(View.GONE);
            if (multiTypeBean.getMediaType() == 1) {
                playImage.setVisibility(View.VISIBLE);
                closeImage.setVisibility(View.GONE);
                maskImage.setVisibility(View.GONE);
                countText.setVisibility(View.GONE);
                // Type 1 loads the bean's path with the play icon shown and the close, mask and
                // count overlays hidden.
                ImageLoader.with(MediaAdapter.this.getContext()).load(multiTypeBean.getPath()).transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners((int) MediaAdapter.this.getResources().getDimension(com.hjq.base.R.dimen.dp_10)))).into(imageView);
            } else if (multiTypeBean.getMediaType() == 2) {
                playImage.setVisibility(View.GONE);
                closeImage.setVisibility(View.GONE);
                maskImage.setVisibility(View.GONE);
                countText.setVisibility(View.GONE);
                // Types 2 and 4 ignore the path and load the icon_data_video_add drawable with
                // every overlay hidden.
                ImageLoader.with(MediaAdapter.this.getContext()).load(R.mipmap.icon_data_video_add).transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners((int) MediaAdapter.this.getResources().getDimension(com.hjq.base.R.dimen.dp_10)))).into(imageView);
            } else if (multiTypeBean.getMediaType() == 3) {
                // Type 3 keeps the play icon visible whatever its review status.
                playImage.setVisibility(View.VISIBLE);

                //审核失败
                if (multiTypeBean.getStatus() == 3) {
                    // For status 3, the mask and the remark are shown and the close image is
                    // hidden.
                    maskImage.setVisibility(View.VISIBLE);
                    passFailLayout.setVisibility(View.VISIBLE);
                    // An empty path, or one starting with http, gets icon_pass_fail; a path
                    // without that prefix gets icon_choose_select instead.
                    if (AppUtils.isEmptyText(multiTypeBean.getPath())
                            || multiTypeBean.getPath().startsWith("http")
                            || multiTypeBean.getPath().startsWith("https")) {
                        checkImage.setImageResource(R.mipmap.icon_pass_fail);
                    } else {
                        checkImage.setImageResource(R.mipmap.icon_choose_select);
                    }
                    failText.setText(multiTypeBean.getRemark());
                    closeImage.setVisibility(View.GONE);
                } else {
                    maskImage.setVisibility(View.GONE);
                    passFailLayout.setVisibility(View.GONE);
                    // Outside status 3, the close image shows only for status 0.
                    closeImage.setVisibility(multiTypeBean.getStatus() == 0 ? View.VISIBLE : View.GONE);
                }

                countText.setVisibility(View.GONE);
                ImageLoader.with(MediaAdapter.this.getContext()).load(multiTypeBean.getPath()).transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners((int) MediaAdapter.this.getResources().getDimension(com.hjq.base.R.dimen.dp_10)))).into(imageView);
            } else if (multiTypeBean.getMediaType() == 4) {
                playImage.setVisibility(View.GONE);
                closeImage.setVisibility(View.GONE);
                maskImage.setVisibility(View.GONE);
                countText.setVisibility(View.GONE);
                ImageLoader.with(MediaAdapter.this.getContext()).load(R.mipmap.icon_data_video_add).transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners((int) MediaAdapter.this.getResources().getDimension(com.hjq.base.R.dimen.dp_10)))).into(imageView);
            } else if (multiTypeBean.getMediaType() == 5) {
                // Type 5 follows the same review rules as type 3 but hides the play icon.
                playImage.setVisibility(View.GONE);

                //审核失败
                if (multiTypeBean.getStatus() == 3) {
                    maskImage.setVisibility(View.VISIBLE);
                    passFailLayout.setVisibility(View.VISIBLE);
                    closeImage.setVisibility(View.GONE);
                    if (AppUtils.isEmptyText(multiTypeBean.getPath())
                            || multiTypeBean.getPath().startsWith("http")
                            || multiTypeBean.getPath().startsWith("https")) {
                        checkImage.setImageResource(R.mipmap.icon_pass_fail);
                    } else {
                        checkImage.setImageResource(R.mipmap.icon_choose_select);
                    }
                    failText.setText(multiTypeBean.getRemark());
                } else {
                    maskImage.setVisibility(View.GONE);
                    passFailLayout.setVisibility(View.GONE);
                    closeImage.setVisibility(multiTypeBean.getStatus() == 0 ? View.VISIBLE : View.GONE);
                }
                countText.setVisibility(View.GONE);
                ImageLoader.with(MediaAdapter.this.getContext()).load(multiTypeBean.getPath()).transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners((int) MediaAdapter.this.getResources().getDimension(com.hjq.base.R.dimen.dp_10)))).into(imageView);
            } else {
                // Any other type is a plain image. A non-empty mark is shown as the count text
                // over the mask, and an empty mark hides both.
                playImage.setVisibility(View.GONE);
                closeImage.setVisibility(View.GONE);
                ImageLoader.with(MediaAdapter.this.getContext()).load(multiTypeBean.getPath()).transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners((int) MediaAdapter.this.getResources().getDimension(com.hjq.base.R.dimen.dp_10)))).into(imageView);
                if (AppUtils.isEmptyText(multiTypeBean.getMark())) {
                    maskImage.setVisibility(View.GONE);
                    countText.setVisibility(View.GONE);
                } else {
                    maskImage.setVisibility(View.VISIBLE);
                    countText.setVisibility(View.VISIBLE);
                    countText.setText(multiTypeBean.getMark());
                }
            }
        }
    }
}
