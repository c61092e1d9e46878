/*
 * Adapter over a list of strings whose rows inflate item_festival_identity_son and keep references
 * to the audio name, id, round avatar, user name and price views. bind reads no item and changes
 * no view, so every row shows the layout's own content. The holder finds its views once in its
 * constructor.
 */
package app.task.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.views.RoundCircleImageView;

import androidx.annotation.NonNull;
import common.BaseAdapter;

public class FestivalIdentitySonAdapter extends BaseAdapter<String> {

    public FestivalIdentitySonAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FestivalIdentitySonHolder();
    }

    public final class FestivalIdentitySonHolder extends BaseViewHolder {

        public final TextView audioNameView;
        public final TextView didView;
        public final RoundCircleImageView avatarView;
        public final TextView userNameView;
        public final TextView priceView;

        public FestivalIdentitySonHolder() {
            super(R.layout.item_festival_identity_son);
            audioNameView = findViewById(R.id.tv_audio_name);
            didView = findViewById(R.id.tv_did);
            avatarView = findViewById(R.id.civ_avatar);
            userNameView = findViewById(R.id.tv_user_name);
            priceView = findViewById(R.id.tv_price);
        }

        /**
         * Empty; the string at this position is not used.
         */
        @Override
        public void bind(int position) {

        }
    }
}
