/*
 * Shows the title of each TaskBean as a single text row in item_search_details.
 */
package app.task.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.bean.TaskBean;

import androidx.annotation.NonNull;
import common.BaseAdapter;

public class SearchDetailsAdapter extends BaseAdapter<TaskBean> {

    public SearchDetailsAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SearchDetailsHolder();
    }

    public final class SearchDetailsHolder extends BaseViewHolder {

        public final TextView nameView;

        public SearchDetailsHolder() {
            super(R.layout.item_search_details);
            nameView = findViewById(R.id.tv_name);
        }

        @Override
        public void bind(int position) {
            // Only the title is read from the TaskBean.
            nameView.setText(getItem(position).getTitle());
        }
    }
}
