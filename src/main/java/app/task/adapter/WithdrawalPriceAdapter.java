package app.task.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.bean.WithDrawalPriceBean;

import base.BaseAdapter;
import e.m0_2;
import recycler.RecyclerAdapter;

/**
 * 提现金额适配器
 */
public class WithdrawalPriceAdapter extends BaseAdapter<WithDrawalPriceBean> {

    /**
     * Needs a non-null Context, which goes straight to BaseAdapter.
     */
    public WithdrawalPriceAdapter(@m0_2 Context context) {
        super(context);
    }

    @m0_2
    @Override
    public RecyclerAdapter<RecyclerAdapter<?>.BaseViewHolder>.BaseViewHolder onCreateViewHolder(@m0_2 ViewGroup parent, int viewType) {
        // parent and viewType are not used, so every row is the same holder with
        // item_withdrawal_price.
        return new PriceViewHolder();
    }

    public final class PriceViewHolder extends RecyclerAdapter<RecyclerAdapter<?>.BaseViewHolder>.BaseViewHolder {

        public final ShapeLinearLayout priceLayout;
        public final TextView priceText;
        public final TextView unitText;

        public PriceViewHolder() {
            super(R.layout.item_withdrawal_price);
            priceLayout = (ShapeLinearLayout) findViewById(R.id.sll_price);
            priceText = (TextView) findViewById(R.id.tv_price);
            unitText = (TextView) findViewById(R.id.tv_price_unit);
        }

        @Override
        public void bind(int position) {
            WithDrawalPriceBean priceBean = WithdrawalPriceAdapter.this.getItem(position);
            // With no bean at this position, bind returns before any view is changed.
            if (priceBean == null) {
                return;
            }
            // Both branches set the layout color and both text colors, so a reused holder never
            // keeps white text from a row that was selected before.
            if (priceBean.isSelect()) {
                priceLayout.h().n0(WithdrawalPriceAdapter.this.getResources().getColor(R.color.color_9A1E2E)).R();
                unitText.setTextColor(WithdrawalPriceAdapter.this.getResources().getColor(com.hjq.base.R.color.white));
                priceText.setTextColor(WithdrawalPriceAdapter.this.getResources().getColor(com.hjq.base.R.color.white));
            } else {
                priceLayout.h().n0(WithdrawalPriceAdapter.this.getResources().getColor(R.color.color_EDEEF5)).R();
                unitText.setTextColor(WithdrawalPriceAdapter.this.getResources().getColor(R.color.color_A2002D));
                priceText.setTextColor(WithdrawalPriceAdapter.this.getResources().getColor(R.color.color_A2002D));
            }
            priceText.setText(priceBean.getPrice());
        }
    }
}
