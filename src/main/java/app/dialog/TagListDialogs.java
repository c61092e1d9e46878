/*
 * Shows a titled, single-choice list of TagBean items from the dialog_list layout. Items come from
 * setTags into a TagAdapter on the layout's RecyclerView. A click on a non-null item passes it to
 * the ObjectCallback set with setListener and then closes the dialog. The close button only
 * dismisses, with no callback.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseDialog;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.bean.TagBean;

import app.style.DialogStyles;
import app.task.adapter.TagAdapter;
import app.ui.ObjectCallback;

import java.util.List;

public class TagListDialogs {
    /**
     * Single-choice tag list. Picking an item reports it and then calls dismiss().
     */
    public static final class TagListDialog extends BaseDialog.Builder<TagListDialog> {

        private final ImageView closeButton;
        private final TextView titleView;
        private final TagAdapter adapter;
        private ObjectCallback listener;

        public TagListDialog(Activity activity) {
            super(activity);
            setContentView(R.layout.dialog_list);
            setAnimStyle(DialogStyles.LIST_DIALOG);
            RecyclerView recyclerView = findViewById(R.id.rv_add);
            titleView = findViewById(R.id.tv_title);
            closeButton = findViewById(R.id.iv_close);
            adapter = new TagAdapter(activity);
            // The adapter reports the clicked position, and the item is looked up from the adapter
            // at that position.
            adapter.setOnItemClickListener((rv, v, i)-> {
                TagBean item = adapter.getItem(i);
                // A null item at the clicked position is ignored. No callback fires and dismiss() is not
                // called.
                if (item == null) {
                    return;
                }
                if (listener != null) {
                    // The listener runs before dismiss(), while the dialog is still in place.
                    listener.accept(item);
                }
                dismiss();
            });
            recyclerView.setAdapter(adapter);
            setOnClickListener(closeButton);
        }

        /**
         * Skips the text when the layout has no tv_title view, so the call stays harmless.
         */
        public TagListDialog setTitle(String title) {
            if (titleView != null) {
                titleView.setText(title);
            }
            return this;
        }

        /**
         * Clearing first means each call replaces the list rather than adding to it.
         */
        public TagListDialog setTags(List<TagBean> tags) {
            adapter.clear();
            adapter.setData(tags);
            return this;
        }

        public TagListDialog setListener(ObjectCallback listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public void onClick(View v) {
            if (v == closeButton) {
                dismiss();
            }
        }
    }
}
