/*
 * Shows a grid or list of MainTypeBean entries, each as an icon loaded through ImageLoader plus a
 * name. The holder finds both views once, and bind fills them from the item at the given position.
 */
package app.task.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.bean.MainTypeBean;

import androidx.annotation.NonNull;
import common.BaseAdapter;
import image.ImageLoader;

public class MainTypeAdapter extends BaseAdapter<MainTypeBean> {

    public MainTypeAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MainTypeHolder();
    }

    public final class MainTypeHolder extends BaseViewHolder {

        public final ImageView typeIconView;
        public final TextView typeNameView;

        public MainTypeHolder() {
            super(R.layout.item_main_type);
            typeIconView = findViewById(R.id.iv_type);
            typeNameView = findViewById(R.id.tv_type);
        }

        @Override
        public void bind(int position) {
            // The value from getResId goes to ImageLoader.load, and the item is fetched separately
            // for the icon and for the name.
            ImageLoader.with(getContext()).load(getItem(position).getResId()).into(typeIconView);
            typeNameView.setText(getItem(position).getName());
        }
    }
}
