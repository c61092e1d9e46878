/*
 * Shows LabelTypeBean groups, each as an icon, a name, a bracketed label count and a FlowView of
 * its labels. For each group with labels, bind builds a new MultiTypeAdapter over the group's
 * list, registers a single item type 0 and sets a bind listener that styles each label chip. The
 * chip's background and text colours come from colour strings on each LabelBean, and its auth icon
 * shows only for authorised labels. An empty or missing label list hides the flow view and shows a
 * count of zero.
 */
package app.task.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.bean.LabelBean;
import com.dravovia.dravovia.bean.LabelTypeBean;
import com.dravovia.dravovia.views.flow.FlowView;

import flow.FlowItemTag;
import flow.MultiTypeAdapter;
import androidx.annotation.NonNull;
import common.BaseAdapter;
import app.util.AppUtils;
import image.ImageLoader;

import java.util.List;

public class MyLabelAdapter extends BaseAdapter<LabelTypeBean> {

    public MyLabelAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyLabelHolder();
    }

    public final class MyLabelHolder extends BaseViewHolder {

        public final ImageView typeIconView;
        public final TextView typeNameView;
        public final TextView typeCountView;
        public final FlowView labelFlowView;

        public MyLabelHolder() {
            super(R.layout.item_my_label);
            typeIconView = findViewById(R.id.iv_type);
            typeNameView = findViewById(R.id.tv_type_name);
            typeCountView = findViewById(R.id.tv_type_count);
            labelFlowView = findViewById(R.id.fv_label);
        }

        @Override
        public void bind(int position) {
            LabelTypeBean typeBean = getItem(position);
            // A null group leaves the row as last bound.
            if (typeBean == null) {
                return;
            }
            ImageLoader.with(getContext()).load(typeBean.getIconUrl()).into(typeIconView);
            typeNameView.setText(typeBean.getName());

            List<LabelBean> labelList = typeBean.getTags();
            // isListEmpty decides the empty branch; here the flow view is hidden and no adapter is
            // built, so it keeps any adapter from an earlier bind.
            if (AppUtils.isListEmpty(labelList)) {
                labelFlowView.setVisibility(View.GONE);
                typeCountView.setText("（0）");
            } else {
                // Count is wrapped in the full-width brackets used in the zero case, e.g. three
                // labels show "（3）".
                typeCountView.setText("（" + labelList.size() + "）");
                labelFlowView.setVisibility(View.VISIBLE);

                // A new adapter is built on every bind, so the flow view always shows this group's
                // own labels.
                MultiTypeAdapter<LabelBean> mAdapter = new MultiTypeAdapter<>(labelList);

                // Only type 0 is registered, and it uses the item_my_label_son layout.
                mAdapter.addItemType(0, R.layout.item_my_label_son);

                mAdapter.setOnItemBindListener(new MultiTypeAdapter.OnItemBindListener<LabelBean>() {
                    @Override
                    public void onBind(int position, LabelBean item, FlowItemTag tag) {
                        // Only type 0 is styled; any other type would leave its views untouched.
                        switch (tag.getItemType()) {
                            case 0:
                                ShapeLinearLayout shapeLinearLayout = tag.getView(R.id.sll_label);
                                // Color.parseColor accepts strings such as "#RRGGBB" and throws
                                // IllegalArgumentException for text it cannot parse.
                                shapeLinearLayout.getShapeDrawableBuilder().setSolidColor(Color.parseColor(item.getBgColor())).intoBackground();

                                TextView tv = tag.getView(R.id.tv_name);
                                tv.setText(item.getName());
                                tv.setTextColor(Color.parseColor(item.getFontColor()));

                                ImageView ivLabel = tag.getView(R.id.iv_label);
                                // The auth icon appears only when isAuth is true; both cases are
                                // set because flow items may be reused.
                                ivLabel.setVisibility(item.isAuth() ? View.VISIBLE : View.GONE);
                                break;
                        }

                    }
                });

                labelFlowView.setAdapter(mAdapter);
            }
        }
    }
}
