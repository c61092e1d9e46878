/*
 * Adapter over strings used as the nested list inside MaskMoreAdapter rows. Each row inflates
 * item_mask_more_iner and keeps its content, avatar, user name and mark time views. bind sets none
 * of them, so only the number of strings affects what appears.
 */
package app.task.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.views.RoundCircleImageView;

import androidx.annotation.NonNull;
import common.BaseAdapter;

public class MaskMoreInnerAdapter extends BaseAdapter<String> {

    public MaskMoreInnerAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MaskMoreInnerHolder();
    }

    public final class MaskMoreInnerHolder extends BaseViewHolder {

        public final TextView contentView;
        public final RoundCircleImageView avatarView;
        public final TextView userNameView;
        public final TextView markTimeView;

        public MaskMoreInnerHolder() {
            super(R.layout.item_mask_more_iner);
            contentView = findViewById(R.id.tv_content);
            avatarView = findViewById(R.id.civ_avatar);
            userNameView = findViewById(R.id.tv_user_name);
            markTimeView = findViewById(R.id.tv_mark_time);
        }

        /**
         * Empty; the string handed in by setData in MaskMoreAdapter is never written to
         * contentView.
         */
        @Override
        public void bind(int position) {

        }
    }
}
