package picker;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

/**
 * Opens FilePickerActivity through the caller's launcher. The result intent holds the chosen
 * files as an ArrayList of media.LocalMedia under EXTRA_RESULT_SELECTION.
 */
public final class FilePicker {

    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    static final String EXTRA_MAX_COUNT = "max_count";
    static final String EXTRA_FILE_TYPES = "file_types";

    private final Activity mActivity;
    private int mMaxCount = 1;
    private String[] mFileTypes;
    private ActivityResultLauncher<Intent> mLauncher;

    private FilePicker(Activity activity) {
        mActivity = activity;
    }

    public static FilePicker with(Activity activity) {
        return new FilePicker(activity);
    }

    public FilePicker setMaxCount(int maxCount) {
        mMaxCount = maxCount;
        return this;
    }

    /** Extensions that may be chosen, such as {"txt", "pdf"}; null allows every file. */
    public FilePicker setFileTypes(String[] fileTypes) {
        mFileTypes = fileTypes;
        return this;
    }

    /** Mode 0, the only one the picker has, chooses files. */
    public FilePicker setMode(int mode) {
        return this;
    }

    public FilePicker setLauncher(ActivityResultLauncher<Intent> launcher) {
        mLauncher = launcher;
        return this;
    }

    public void start() {
        mLauncher.launch(new Intent(mActivity, FilePickerActivity.class)
                .putExtra(EXTRA_MAX_COUNT, mMaxCount)
                .putExtra(EXTRA_FILE_TYPES, mFileTypes));
    }
}
