/*
 * Outer adapter over strings whose rows each carry an icon, a name and a nested RecyclerView
 * backed by a MaskMoreInnerAdapter. The inner adapter is built once per holder and attached in the
 * constructor. bind refills it with a fixed list, and the outer icon and name views are not set.
 */
package app.task.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravovia.dravovia.R;

import androidx.annotation.NonNull;
import common.BaseAdapter;

import java.util.ArrayList;

public class MaskMoreAdapter extends BaseAdapter<String> {

    public MaskMoreAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MaskMoreHolder();
    }

    public final class MaskMoreHolder extends BaseViewHolder {

        public final ImageView iconView;
        public final TextView nameView;
        /**
         * Created and attached to moreList in the constructor; bind only swaps its data, so the
         * same inner adapter serves every position this holder shows.
         */
        public MaskMoreInnerAdapter mInnerAdapter;
        public final RecyclerView moreList;

        public MaskMoreHolder() {
            super(R.layout.item_mask_more);
            iconView = findViewById(R.id.iv_type);
            nameView = findViewById(R.id.tv_name);
            moreList = findViewById(R.id.rv_mask_more);
            moreList.setAdapter(mInnerAdapter = new MaskMoreInnerAdapter(getContext()));
        }

        @Override
        public void bind(int position) {
            // Fixed sample entries for the inner list
            ArrayList<String> tempList = new ArrayList<>();
            tempList.add("我是南京人，南京于我而言是灵魂的归宿。这里是承载千年南京于我而言是灵魂的归宿。这里是承载千年南京于我而言是灵魂的归宿。这里是承载千年");
            tempList.add("我是南京人，南京于我而言是灵魂的归宿。这里是承载千年南京于我而言是灵魂的归宿。");

            // Each bind gives the inner adapter a new two-entry list, so every outer row shows the
            // same two entries whatever its position or string.
            mInnerAdapter.setData(tempList);
        }
    }
}
