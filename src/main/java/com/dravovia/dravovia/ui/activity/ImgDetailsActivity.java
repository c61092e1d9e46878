/*
 * Shows the details of one item from a serialized list passed in through the extras, and steps
 * through that list with previous and next buttons. The current position selects the bean, and
 * showData fills the text views, the avatar and the button visibility. The image is loaded twice.
 * The first load, as a bitmap at its original size, gives its width and height so the ImageView
 * can be sized to the screen width. The second load draws it cropped with rounded corners. A flow
 * view under the details shows a fixed list of labels.
 */
package com.dravovia.dravovia.ui.activity;

import flow.FlowItemTag;
import flow.MultiTypeAdapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;
import com.luck.picture.lib.tools.ScreenUtils;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.bean.AudioImgTextMyDataBean;
import com.dravovia.dravovia.views.RoundCircleImageView;
import com.dravovia.dravovia.views.flow.FlowView;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class ImgDetailsActivity extends AppActivity {

    /**
     * Index into dataBeans of the item being shown. It is read from the "position" extra,
     * defaulting to 0, and moved by one on each previous or next tap.
     */
    private int position;

    private RoundCircleImageView mCivAvatar;
    private ImageView mIvImg;
    private TextView mTvResolution;
    private TextView mTvFormat;
    private TextView mTvEquipment;
    private TextView mTvLocation;
    private TextView mTvUserName;
    private TextView mTvPrice;
    private ShapeTextView mStvPrevious;
    private ShapeTextView mStvNext;
    private FlowView mFvLabel;
    private ShapeTextView mStvContent;
    private ShapeTextView mStvCreat;
    private AudioImgTextMyDataBean bean;
    /**
     * Items received under the "beans" extra. showData assumes the list is non-null and that
     * position is within its bounds.
     */
    private List<AudioImgTextMyDataBean> dataBeans;

    @Override
    public int getLayoutId() {
        return R.layout.activity_img_details;
    }

    @Override
    public void initData() {
        // The label list holds twelve copies of the same string, so the flow view shows twelve
        // identical tags.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            list.add("aaa");
        }
        MultiTypeAdapter labelAdapter = new MultiTypeAdapter<>(list);
        labelAdapter.addItemType(0, R.layout.item_data_label);
        labelAdapter.setOnItemBindListener(new MultiTypeAdapter.OnItemBindListener<String>() {
            @Override
            public void onBind(int position, String data, FlowItemTag itemTag) {
                if (itemTag.getItemType() == 0) {
                    ShapeLinearLayout sll_label = itemTag.getView(R.id.sll_label);
                    sll_label.getShapeDrawableBuilder().setSolidColor(Color.parseColor("#FDE7E7")).intoBackground();
                    TextView tv_name = itemTag.getView(R.id.tv_name);
                    tv_name.setText(data);
                    tv_name.setTextColor(Color.parseColor("#FF0047"));
                    ImageView iv_close = itemTag.getView(R.id.iv_close);
                }
            }
        });
        // mFvLabel is only found in initView, so initView must have run before this method.
        mFvLabel.setAdapter(labelAdapter);

        showData(position);
    }

    @Override
    public void initView() {
        position = getInt("position", 0);
        dataBeans = (List) getSerializable("beans");
        mIvImg = findViewById(R.id.iv_img);
        mTvResolution = findViewById(R.id.tv_resolution);
        mTvFormat = findViewById(R.id.tv_format);
        mTvEquipment = findViewById(R.id.tv_equipment);
        mTvLocation = findViewById(R.id.tv_location);
        mCivAvatar = findViewById(R.id.civ_avatar);
        mTvUserName = findViewById(R.id.tv_user_name);
        mTvPrice = findViewById(R.id.tv_price);
        mStvPrevious = findViewById(R.id.stv_previous);
        mStvNext = findViewById(R.id.stv_next);
        mFvLabel = findViewById(R.id.fv_label);
        mStvContent = findViewById(R.id.stv_content);
        mStvCreat = findViewById(R.id.stv_creat);
        setOnClickListener(mStvCreat, mStvPrevious, mStvNext);
    }

    private void showData(int position) {
        bean = dataBeans.get(position);
        // A one-item list hides both buttons with GONE. At either end, only the button that would
        // leave the list is hidden, and INVISIBLE keeps its space so the other button stays in
        // place. Bounds are never checked on the taps themselves; they are kept only because the
        // button at an end is hidden.
        if (dataBeans.size() == 1) {
            mStvPrevious.setVisibility(View.GONE);
            mStvNext.setVisibility(View.GONE);
        } else if (position == 0) {
            mStvPrevious.setVisibility(View.INVISIBLE);
            mStvNext.setVisibility(View.VISIBLE);
        } else if (position == dataBeans.size() - 1) {
            mStvPrevious.setVisibility(View.VISIBLE);
            mStvNext.setVisibility(View.INVISIBLE);
        } else {
            mStvPrevious.setVisibility(View.VISIBLE);
            mStvNext.setVisibility(View.VISIBLE);
        }
        showImg();
        mTvResolution.setText(bean.getImg_quality());
        mTvFormat.setText(bean.getImg_format());
        mTvEquipment.setText(bean.getDevice());
        ImageLoader.with(getContext()).load(bean.getUser_avatar())
                .error(R.mipmap.icon_default_avatar)
                .into(mCivAvatar);
        mTvUserName.setText(bean.getUser_name());
        mTvPrice.setText(bean.getPrice());
    }

    private void showImg() {
        final AudioImgTextMyDataBean current = bean;
        // Integer.MIN_VALUE is Glide's original-size marker, so the bitmap arrives at its real
        // pixel size. `current` records which bean this load was started for.
        ImageLoader.with(this).asBitmap().load(current.getResult()).into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // If the user has moved to another item before this load finished, the result is
                // dropped, so an older image cannot resize the view for the newer one.
                if (current != bean) {
                    return;
                }
                int imageWidth  = resource.getWidth();
                int imageHeight = resource.getHeight();
                int containerWidth = (int) (ScreenUtils.getScreenWidth(ImgDetailsActivity.this) - getResources().getDimension(com.hjq.base.R.dimen.dp_52));
                // The height keeps the image's aspect ratio at the container width. For example, a
                // 2000×1000 bitmap with a 1028 px container gives 1000 × 1028 / 2000 = 514 px.
                int containerHeight = imageHeight * containerWidth / imageWidth;
                LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams)mIvImg.getLayoutParams();
                imgParams.width = containerWidth;
                imgParams.height = containerHeight;
                // The second request skips the disk cache and prefers RGB_565. It center-crops
                // into the sized view and then rounds the corners by the dp_10 dimension.
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .format(DecodeFormat.PREFER_RGB_565)
                        .placeholder(R.drawable.image_loading_ic)
                        .error(R.drawable.image_error_ic)
                        .transform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCorners((int) getResources().getDimension(com.hjq.base.R.dimen.dp_10))));
                ImageLoader.with(ImgDetailsActivity.this).applyDefaultRequestOptions(options).load(bean.getResult()).into(mIvImg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mStvCreat) {

        } else if (v == mStvPrevious) {
            // The previous button is hidden at index 0 and the next button at the last index, so
            // these steps stay inside the list.
            position--;
            showData(position);
        } else if (v == mStvNext) {
            position++;
            showData(position);
        }
    }
}
