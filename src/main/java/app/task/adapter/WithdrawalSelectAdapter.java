/*
 * Shows WithDrawalSelectBean choices as bordered rows, each with an icon, a name and an optional
 * recommend tag, styled by the bean's select flag. onCreateViewHolder inflates
 * item_withdrawal_select. bind applies either the selected or the unselected border, fill and text
 * color, then fills in the content.
 */
package app.task.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.bean.WithDrawalSelectBean;

import common.BaseAdapter;
import androidx.annotation.NonNull;
import base.BaseBindAdapter;

/**
 * 提现选择适配器
 */
public class WithdrawalSelectAdapter extends BaseAdapter<WithDrawalSelectBean> {

    public WithdrawalSelectAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseBindAdapter<BaseBindAdapter<?>.BaseViewHolder>.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectViewHolder();
    }

    public final class SelectViewHolder extends BaseBindAdapter<BaseBindAdapter<?>.BaseViewHolder>.BaseViewHolder {

        public final ShapeLinearLayout selectLayout;
        public final ImageView typeIcon;
        public final TextView nameText;
        public final ShapeTextView recommendTag;

        public SelectViewHolder() {
            super(R.layout.item_withdrawal_select);
            selectLayout = findViewById(R.id.sll_select);
            typeIcon = findViewById(R.id.iv_type);
            nameText = findViewById(R.id.tv_name);
            recommendTag = findViewById(R.id.stv_recommend);
        }

        @Override
        public void bind(int position) {
            // bind expects a non-null item at every position, since isSelect is called on it
            // directly.
            WithDrawalSelectBean selectBean = WithdrawalSelectAdapter.this.getItem(position);
            // The selected row gets a color_9A1E2E stroke, a color_0D9A1E2E fill and black text.
            // Unselected rows get a color_F5F5F5 stroke, a white fill and color_9B9B9B text. Both
            // branches set stroke and fill, so a reused holder never mixes the two styles.
            if (selectBean.isSelect()) {
                selectLayout.getShapeDrawableBuilder()
                        .setStrokeColor(WithdrawalSelectAdapter.this.getResources().getColor(R.color.color_9A1E2E))
                        .setSolidColor(WithdrawalSelectAdapter.this.getResources().getColor(R.color.color_0D9A1E2E))
                        .intoBackground();
                nameText.setTextColor(WithdrawalSelectAdapter.this.getResources().getColor(com.hjq.base.R.color.black));
            } else {
                selectLayout.getShapeDrawableBuilder()
                        .setStrokeColor(WithdrawalSelectAdapter.this.getResources().getColor(R.color.color_F5F5F5))
                        .setSolidColor(WithdrawalSelectAdapter.this.getResources().getColor(com.hjq.base.R.color.white))
                        .intoBackground();
                nameText.setTextColor(WithdrawalSelectAdapter.this.getResources().getColor(R.color.color_9B9B9B));
            }
            nameText.setText(selectBean.getName());
            // getResId supplies a drawable resource id that is set directly on the icon.
            typeIcon.setImageResource(selectBean.getResId());
            // The recommend tag shows only for beans whose isRecommend is true, and every other
            // row hides it.
            recommendTag.setVisibility(selectBean.isRecommend() ? View.VISIBLE : View.GONE);
        }
    }
}
