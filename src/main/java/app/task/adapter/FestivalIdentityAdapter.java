/*
 * Adapter over a list of strings whose rows inflate item_festival_identity and look up the date,
 * title, number, count, type icon, audio name, id, user name and price views once per holder. bind
 * sets none of them, so each row keeps what the layout defines and the string at that position is
 * never read. The views are public final fields, so code holding a holder can reach them directly.
 */
package app.task.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.shape.view.ShapeTextView;
import com.dravovia.dravovia.R;

import androidx.annotation.NonNull;
import common.BaseAdapter;

public class FestivalIdentityAdapter extends BaseAdapter<String> {

    public FestivalIdentityAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FestivalIdentityHolder();
    }

    public final class FestivalIdentityHolder extends BaseViewHolder {

        public final TextView dateView;
        public final TextView titleView;
        public final TextView numberView;
        public final ShapeTextView countView;
        public final ImageView typeView;
        public final TextView audioNameView;
        public final TextView didView;
        public final TextView userNameView;
        public final TextView priceView;

        public FestivalIdentityHolder() {
            super(R.layout.item_festival_identity);
            dateView = findViewById(R.id.tv_date);
            titleView = findViewById(R.id.tv_title);
            numberView = findViewById(R.id.tv_number);
            countView = findViewById(R.id.stv_count);
            typeView = findViewById(R.id.iv_type);
            audioNameView = findViewById(R.id.tv_audio_name);
            didView = findViewById(R.id.tv_did);
            userNameView = findViewById(R.id.tv_user_name);
            priceView = findViewById(R.id.tv_price);
        }

        /**
         * Empty, so a recycled row keeps whatever earlier code or the layout put in its views.
         */
        @Override
        public void bind(int position) {

        }
    }
}
