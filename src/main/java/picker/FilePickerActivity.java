/*
 * Lets the user browse shared storage from its root and pick files. initView reads the max count
 * and allowed extensions from the intent and sets up the list, then initData shows the root
 * folder. A tap opens a folder or toggles a file in mSelected, whose paths also decide which rows
 * show a check mark. The title bar's right action returns mSelected, and its left action climbs to
 * the parent folder until it reaches the root, then closes.
 */
package picker;

import android.content.Intent;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.bar.TitleBar;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.app.AppActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import common.BaseAdapter;
import media.LocalMedia;

/**
 * The file picker screen: browses the shared storage folder by folder; a tap on a file of an
 * allowed type checks or unchecks it (up to the max count), the title bar's right text returns the
 * checked files, and back goes up one folder.
 */
public class FilePickerActivity extends AppActivity {

    /**
     * Holds the files in the order they were checked, matched to list rows by absolute path in
     * indexOf.
     */
    private final ArrayList<LocalMedia> mSelected = new ArrayList<>();
    private File mRoot;
    private File mFolder;
    private int mMaxCount;
    /**
     * Null allows every extension. Entries are compared with lower-cased extensions, so an
     * upper-case entry never matches.
     */
    private List<String> mFileTypes;
    private FileAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_file;
    }

    @Override
    public void initView() {
        mMaxCount = getInt(FilePicker.EXTRA_MAX_COUNT, 1);
        String[] types = getIntent().getStringArrayExtra(FilePicker.EXTRA_FILE_TYPES);
        mFileTypes = types == null ? null : Arrays.asList(types);
        mAdapter = new FileAdapter();
        mAdapter.setOnItemClickListener((recyclerView, itemView, position) -> onFileClick(mAdapter.getItem(position)));
        RecyclerView list = findViewById(R.id.rcv_file_list);
        list.setAdapter(mAdapter);
        getTitleBar().setRightTitle(R.string.common_confirm);
    }

    @Override
    public void initData() {
        mRoot = Environment.getExternalStorageDirectory();
        showFolder(mRoot);
    }

    private void showFolder(File folder) {
        mFolder = folder;
        setTitle(folder.getName());
        // listFiles gives null for an unreadable folder, which is shown as an empty list.
        File[] files = folder.listFiles();
        List<File> data = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        // Folders come before files, and each group is sorted by name ignoring case: folder
        // "Music" with files "b.txt" and "A.pdf" gives [Music, A.pdf, b.txt].
        data.sort((a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
        mAdapter.setData(data);
    }

    private void onFileClick(File file) {
        if (file.isDirectory()) {
            showFolder(file);
            return;
        }
        String name = file.getName();
        // Takes the text after the last dot, lower-cased, so "Report.PDF" gives "pdf". A name
        // without a dot yields the whole name.
        String type = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        if (mFileTypes != null && !mFileTypes.contains(type)) {
            return;
        }
        int index = indexOf(file);
        // A second tap unchecks the file. A new file is added only while fewer than mMaxCount are
        // checked, and otherwise the tap is ignored.
        if (index >= 0) {
            mSelected.remove(index);
        } else if (mSelected.size() < mMaxCount) {
            mSelected.add(new LocalMedia(file.getAbsolutePath()));
        }
        // Every row is redrawn so the check marks follow mSelected.
        mAdapter.notifyDataSetChanged();
    }

    private int indexOf(File file) {
        for (int i = 0; i < mSelected.size(); i++) {
            if (mSelected.get(i).getPath().equals(file.getAbsolutePath())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onRightClick(TitleBar titleBar) {
        // Returns RESULT_OK with the list even when it is empty.
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(FilePicker.EXTRA_RESULT_SELECTION, mSelected));
        finish();
    }

    @Override
    public void onLeftClick(TitleBar titleBar) {
        // Going up stops at mRoot. At the root, or at a folder with no parent, back closes the
        // screen without setting a result.
        if (mFolder != null && !mFolder.equals(mRoot) && mFolder.getParentFile() != null) {
            showFolder(mFolder.getParentFile());
        } else {
            finish();
        }
    }

    private class FileAdapter extends BaseAdapter<File> {

        FileAdapter() {
            super(FilePickerActivity.this);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull android.view.ViewGroup parent, int viewType) {
            return new ViewHolder();
        }

        private class ViewHolder extends BaseViewHolder {

            private final TextView mName = findViewById(R.id.tv_item_file_list);
            private final TextView mDesc = findViewById(R.id.tv_item_file_list_desc);
            private final ImageView mCheck = findViewById(R.id.iv_item_file_select_right);

            ViewHolder() {
                super(R.layout.item_file_list);
            }

            @Override
            public void bind(int position) {
                File file = getItem(position);
                mName.setText(file.getName());
                mDesc.setText(file.isDirectory() ? "" : Formatter.formatFileSize(getContext(), file.length()));
                // INVISIBLE rather than GONE keeps the row's layout the same whether or not the
                // file is checked.
                mCheck.setVisibility(indexOf(file) >= 0 ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }
}
