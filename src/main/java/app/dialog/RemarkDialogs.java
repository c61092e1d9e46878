/*
 * Builds a remark dialog with a switch and a three-column grid of remark types, shown with the
 * REMARK_ANIM style. It handles no clicks itself, so callers read switchView or remarkAdapter
 * directly. setRemarks swaps the grid's contents and returns the builder.
 */
package app.dialog;

import android.app.Activity;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.bean.RemarkTypeBean;

import java.util.List;

import app.task.adapter.RemarkTypeAdapter;
import app.style.DialogStyles;

public class RemarkDialogs {
    public static final class RemarkDialog extends com.hjq.base.BaseDialog.Builder<RemarkDialog> {
        public final SwitchCompat switchView;
        public RemarkTypeAdapter remarkAdapter;

        public RemarkDialog(Activity activity) {
            super(activity);
            setContentView(R.layout.dialog_remark);
            setAnimStyle(DialogStyles.REMARK_ANIM);

            switchView = findViewById(R.id.sc_remark);
            RecyclerView remarkView = findViewById(R.id.rv_remark);
            // With 3 columns, 7 remark types fill rows of 3, 3 and 1.
            remarkView.setLayoutManager(new GridLayoutManager(getContext(), 3));

            remarkAdapter = new RemarkTypeAdapter(getContext());
            remarkView.setAdapter(remarkAdapter);
        }

        public RemarkDialog setRemarks(List<RemarkTypeBean> lists) {
            if (remarkAdapter != null) {
                // clear() runs first so that earlier entries are dropped before the new list is
                // set.
                remarkAdapter.clear();
                remarkAdapter.setData(lists);
            }
            return this;
        }

    }


}
