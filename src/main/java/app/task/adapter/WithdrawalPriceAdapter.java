/*
 * Shows WithDrawalPriceBean amounts as selectable tiles, switching the tile fill and text colors
 * for the selected bean. onCreateViewHolder inflates item_withdrawal_price, and bind restyles the
 * tile before setting the price text.
 */
package app.task.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.bean.WithDrawalPriceBean;

import common.BaseAdapter;
import androidx.annotation.NonNull;
import base.BaseBindAdapter;

/**
 * 提现金额适配器
 */
public class WithdrawalPriceAdapter extends BaseAdapter<WithDrawalPriceBean> {

    public WithdrawalPriceAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseBindAdapter<BaseBindAdapter<?>.BaseViewHolder>.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PriceViewHolder();
    }

    public final class PriceViewHolder extends BaseBindAdapter<BaseBindAdapter<?>.BaseViewHolder>.BaseViewHolder {

        public final ShapeLinearLayout priceLayout;
        public final TextView priceText;
        public final TextView unitText;

        public PriceViewHolder() {
            super(R.layout.item_withdrawal_price);
            priceLayout = findViewById(R.id.sll_price);
            priceText = findViewById(R.id.tv_price);
            unitText = findViewById(R.id.tv_price_unit);
        }

        @Override
        public void bind(int position) {
            WithDrawalPriceBean priceBean = WithdrawalPriceAdapter.this.getItem(position);
            // A null bean returns early, so that row's colors and text are left as the reused
            // holder had them.
            if (priceBean == null) {
                return;
            }
            // Selected tiles get a color_9A1E2E fill with white text. Unselected tiles get a
            // color_EDEEF5 fill with color_A2002D text. Each case sets the fill and both text
            // colors.
            if (priceBean.isSelect()) {
                priceLayout.getShapeDrawableBuilder().setSolidColor(WithdrawalPriceAdapter.this.getResources().getColor(R.color.color_9A1E2E)).intoBackground();
                unitText.setTextColor(WithdrawalPriceAdapter.this.getResources().getColor(com.hjq.base.R.color.white));
                priceText.setTextColor(WithdrawalPriceAdapter.this.getResources().getColor(com.hjq.base.R.color.white));
            } else {
                priceLayout.getShapeDrawableBuilder().setSolidColor(WithdrawalPriceAdapter.this.getResources().getColor(R.color.color_EDEEF5)).intoBackground();
                unitText.setTextColor(WithdrawalPriceAdapter.this.getResources().getColor(R.color.color_A2002D));
                priceText.setTextColor(WithdrawalPriceAdapter.this.getResources().getColor(R.color.color_A2002D));
            }
            // Only the price text is bound here; unitText just has its color changed above.
            priceText.setText(priceBean.getPrice());
        }
    }
}
