package app.task.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.bean.DataMultiTypeBean;

import base.BaseBindAdapter;
import common.BaseAdapter;

/**
 * The files of one file-task step. mediaType 0 is the "upload a file" tile (srl_upload_local);
 * mediaType 1 is a file with its name, a remove button (iv_file_close) unless it passed or awaits
 * review, and, when rejected (status 3), the reason with a tap to replace it (sll_fail).
 */
public class UploadFileAdapter extends BaseAdapter<DataMultiTypeBean> {

    public UploadFileAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseBindAdapter<?>.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseViewHolder {

        private final View mAdd = findViewById(R.id.srl_upload_local);
        private final View mFile = findViewById(R.id.sll_file);
        private final TextView mName = findViewById(R.id.tv_file_name);
        private final View mClose = findViewById(R.id.iv_file_close);
        private final View mFail = findViewById(R.id.sll_fail);
        private final TextView mReason = findViewById(R.id.tv_fail);

        ViewHolder() {
            super(R.layout.item_upload_file);
        }

        @Override
        public void bind(int position) {
            DataMultiTypeBean bean = getItem(position);
            boolean add = bean.getMediaType() == 0;
            mAdd.setVisibility(add ? View.VISIBLE : View.GONE);
            mFile.setVisibility(add ? View.GONE : View.VISIBLE);
            if (add) {
                return;
            }
            mName.setText(bean.getFile_name());
            mClose.setVisibility(bean.getStatus() == 1 || bean.getStatus() == 2 ? View.GONE : View.VISIBLE);
            boolean rejected = bean.getStatus() == 3 && bean.getPath() != null && bean.getPath().startsWith("http");
            mFail.setVisibility(rejected ? View.VISIBLE : View.GONE);
            mReason.setText(bean.getRemark());
        }
    }
}
