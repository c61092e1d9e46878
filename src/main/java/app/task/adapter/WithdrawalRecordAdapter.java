/*
 * Lists WithdrawalRecordBean entries as rows of amount, date and status name, coloring the status
 * text by its numeric status code. onCreateViewHolder inflates item_withdrawal_record, and bind
 * reads each field from the item at its position.
 */
package app.task.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.bean.WithdrawalRecordBean;

import common.BaseAdapter;
import androidx.annotation.NonNull;
import base.BaseBindAdapter;

/**
 * 提现记录适配器
 */
public class WithdrawalRecordAdapter extends BaseAdapter<WithdrawalRecordBean> {

    public WithdrawalRecordAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseBindAdapter<BaseBindAdapter<?>.BaseViewHolder>.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecordViewHolder();
    }

    public final class RecordViewHolder extends BaseBindAdapter<BaseBindAdapter<?>.BaseViewHolder>.BaseViewHolder {

        public final TextView priceText;
        public final TextView statusText;
        public final TextView timeText;

        public RecordViewHolder() {
            super(R.layout.item_withdrawal_record);
            priceText = findViewById(R.id.tv_price);
            statusText = findViewById(R.id.tv_withdrawal_status);
            timeText = findViewById(R.id.tv_withdrawal_time);
        }

        @Override
        public void bind(int position) {
            priceText.setText(WithdrawalRecordAdapter.this.getItem(position).getMoney());
            timeText.setText(WithdrawalRecordAdapter.this.getItem(position).getDateName());
            // The status label comes from the bean's own status name; only its color is derived
            // from the code.
            statusText.setText(WithdrawalRecordAdapter.this.getItem(position).getStatusName());
            // Codes 0 and 1 use color_FFAE00, codes 3 and 4 use color_FF4A4A, and code 2 or any
            // other value falls to color_333333. For example, status 4 shows in color_FF4A4A.
            switch (WithdrawalRecordAdapter.this.getItem(position).getStatus()) {
                case 0:
                case 1:
                    statusText.setTextColor(WithdrawalRecordAdapter.this.getResources().getColor(R.color.color_FFAE00));
                    break;
                case 3:
                case 4:
                    statusText.setTextColor(WithdrawalRecordAdapter.this.getResources().getColor(R.color.color_FF4A4A));
                    break;
                default:
                    statusText.setTextColor(WithdrawalRecordAdapter.this.getResources().getColor(R.color.color_333333));
                    break;
            }
        }
    }
}
