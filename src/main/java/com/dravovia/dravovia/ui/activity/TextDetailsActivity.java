/*
 * Shows the details of one item passed in as the serializable "bean" value: the owner's avatar and
 * name, the price, the file name with its format, the formatted size, and a row of labels in a
 * FlowView. initView reads the bean and binds the views, and initData then fills them, so it
 * depends on both having run in that order. The label row is twelve copies of one string, and the
 * first entry is drawn in its own colors.
 */
package com.dravovia.dravovia.ui.activity;

import flow.FlowItemTag;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import flow.MultiTypeAdapter;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.bean.AudioImgTextMyDataBean;
import com.dravovia.dravovia.views.RoundCircleImageView;
import com.dravovia.dravovia.views.flow.FlowView;
import image.ImageLoader;
import utils.FileSizeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一文本详情页
 */
public class TextDetailsActivity extends AppActivity {
    /**
     * bean is filled in initView from getSerializable("bean"). initData dereferences it without a null check,
     * so a missing bean throws there.
     */
    private AudioImgTextMyDataBean bean;
    private TextView mTvTextName;
    private TextView mTvSize;
    private RoundCircleImageView mCivAvatar;
    private TextView mTvUserName;
    private TextView mTvPrice;
    private FlowView mFvLabel;
    private ShapeTextView mStvContent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_text_details;
    }

    @Override
    public void initView() {
        // The cast throws ClassCastException if "bean" holds a different Serializable type.
        bean = (AudioImgTextMyDataBean) getSerializable("bean");
        mTvTextName = findViewById(R.id.tv_text_name);
        mTvSize = findViewById(R.id.tv_size);
        mCivAvatar = findViewById(R.id.civ_avatar);
        mTvUserName = findViewById(R.id.tv_user_name);
        mTvPrice = findViewById(R.id.tv_price);
        mFvLabel = findViewById(R.id.fv_label);
        mStvContent = findViewById(R.id.stv_content);
        setOnClickListener(mStvContent);

    }

    @Override
    public void initData() {
        List<String> list = new ArrayList<>();
        // The FlowView shows twelve identical items built here, not data from bean.
        for (int i = 0; i < 12; i++) {
            list.add("aaa");
        }
        MultiTypeAdapter<String> multiTypeGridAdapter = new MultiTypeAdapter<>(list);
        // Only view type 0 is registered, so every item inflates item_data_label.
        multiTypeGridAdapter.addItemType(0, R.layout.item_data_label);
        multiTypeGridAdapter.setOnItemBindListener(new MultiTypeAdapter.OnItemBindListener<String>() {
            @Override
            public void onBind(int position, String itemData, FlowItemTag holder) {
                // Position 0 gets a light red background on sll_label and red text. The other
                // positions only get their text, so any color they show comes from the layout.
                if(position==0){
                    ShapeLinearLayout shapeLinearLayout = holder.getView(R.id.sll_label);
                    shapeLinearLayout.getShapeDrawableBuilder().setSolidColor(Color.parseColor("#FDE7E7")).intoBackground();


                    TextView mTvName = holder.getView(R.id.tv_name);
                    mTvName.setText(itemData);
                    mTvName.setTextColor(Color.parseColor("#FF0047"));
                    ImageView mIvClose = holder.getView(R.id.iv_close);
                } else {
                    ((TextView) holder.getView(R.id.tv_name)).setText(itemData);
                }

            }

        });
        mFvLabel.setAdapter(multiTypeGridAdapter);
        // 设置图片
        ImageLoader.with(getContext())
                .load(bean.getUser_avatar())
                .placeholder(R.mipmap.icon_default_avatar)
                .into(mCivAvatar);
        mTvUserName.setText(bean.getUser_name());
        mTvPrice.setText(bean.getPrice());
        // The name and format are joined with a dot. For example, "notes" and "txt" give
        // "notes.txt".
        mTvTextName.setText(bean.getFile_name() + "." + bean.getImg_format());
        // The raw size from the bean is shown only after FileSizeUtils.formatSize formats it.
        mTvSize.setText(FileSizeUtils.formatSize(bean.getSize()));

    }

    @Override
    public void onClick(View v) {

    }
}
