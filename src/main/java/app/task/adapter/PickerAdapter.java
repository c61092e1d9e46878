/*
 * Shows each string of the list as one text row in item_picker.
 */
package app.task.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravovia.dravovia.R;

import androidx.annotation.NonNull;
import common.BaseAdapter;

public class PickerAdapter extends BaseAdapter<String> {

    public PickerAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public PickerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PickerHolder();
    }

    public final class PickerHolder extends BaseViewHolder {

        public final TextView nameView;

        public PickerHolder() {
            super(R.layout.item_picker);
            nameView = findViewById(R.id.tv_picker_name);
        }

        @Override
        public void bind(int position) {
            nameView.setText(getItem(position));
        }
    }
}
