/*
 * Walks the user through an ordered list of task topics one at a time, collecting either uploaded
 * files or a plain-text entry for each topic and submitting it to the server. initView reads the
 * intent extras and wires the views, adapters and two picker launchers, and initData then picks
 * the starting topic and renders it through showData. The save button checks the input and uploads
 * any files that have no url through ImageUploader, or writes the text to a local file and posts
 * it through uploadFile. finishText then posts the topic result and either moves on to the next
 * topic or closes the screen after the last one. showRightIcon recomputes the navigation buttons
 * after every data change, and all methods share currentPosition, topicBean and the file adapter's
 * list.
 */
package com.dravovia.dravovia.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.rxbus.RxBus;
import com.hjq.http.EasyHttp;
import com.hjq.http.config.RequestUrl;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.listener.OnUpdateListener;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.api.FinishTopicApi;
import com.dravovia.dravovia.api.ImageApi;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.bean.AudioTaskTopicBean;
import com.dravovia.dravovia.bean.AudioTaskTopicPathBean;
import com.dravovia.dravovia.bean.AudioTopicBean;
import com.dravovia.dravovia.bean.BusBean;
import com.dravovia.dravovia.bean.DataMultiTypeBean;
import com.dravovia.dravovia.bean.FinishTopicBean;
import com.dravovia.dravovia.bean.ImageBean;
import com.dravovia.dravovia.http.model.HttpData;

import app.task.adapter.AudioTaskStepAdapter;
import app.task.adapter.UploadFileAdapter;

import base.BaseBindAdapter;

import app.ui.ListItemCallback;
import app.ui.ObjectCallback;

import dialog.AudioDataDialog;

import json.GsonUtils;

import manager.ActivityStack;

import media.LocalMedia;

import picker.FilePicker;

import file.FileUtils;

import toast.ToastUtils;

import app.util.AppUtils;
import util.BackgroundTask;
import app.util.ImageUploader;

import app.dialog.MessageDialogs;
import app.dialog.ScrollDialogs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadFileActivity extends AppActivity {

    private TextView mTvTitle;

    private TextView mTvTid;
    private ShapeTextView mStvFocus;
    private ShapeTextView mStvMyData;
    private ShapeTextView mStvRecordingRequirements;
    private TextView mTvReviewRequirements;
    /**
     * Holds the ordered topics; currentPosition indexes into its data list, and finishText sets an
     * entry's status to 1 after a successful submit, which also makes that step clickable in the
     * strip.
     */
    private AudioTopicBean topicBean;

    private String taskTitle;
    private String exampleUrl;
    private String taskNo;
    private String userTaskid;
    private long taskId;
    private String recordingRequirements;
    private boolean isFollow;
    /**
     * Comma-separated extensions that are split and passed to the file picker; getFile falls back
     * to txt when this is empty.
     */
    private String fileType;// 文件类型
    /**
     * Read from the extras and set to "0" when empty; the value "2" makes taps on a failed file
     * item do nothing.
     */
    private String taskStatus;
    private boolean isNeedDescribe;
    private boolean isPlainText;
    /**
     * Number of real files each topic must hold; read with a default of 1. While fewer exist the
     * list ends with one placeholder item (media type 0), and a value of zero or less hides the
     * file list entirely.
     */
    private int limitUploadFile;
    /**
     * Defaults to 2; the value 2 selects the formal label and one colour set in showData, any
     * other value the trial label and another set. It is also handed to the step adapter as its
     * selected index.
     */
    private int topicType;

    private ShapeLinearLayout mSllDataConfirm;
    private ShapeTextView mStvSave;

    //上传图片或者说文件  start
    private EditText mEtContent;
    private RecyclerView mRvFile;
    private TextView mTvStep;
    private ShapeTextView mStvPrevious;
    private ShapeTextView mStvTry;
    private ShapeTextView mStvTryCount;
    /**
     * Index of the topic being shown; every navigation path changes it and then calls showData,
     * which reads the topic at this index.
     */
    private int currentPosition;

    private UploadFileAdapter mFileAdapter;
    /**
     * Adapter position of the file being replaced; set by the tap on a failed item and read back
     * in updateLauncher's callback.
     */
    private int filePosition = 0;

    private TextView mTvFailedReason;
    //上传图片或者说文件  end


    private ImageView mIvExample;
    private TextView mTvExample;

    //纯文本数据  start
    private ShapeLinearLayout mSllTextData;
    private EditText mEtTitle;
    private TextView mTvCount;
    private EditText mEtData;
    //纯文本数据  end

    //上传文件  start
    private ShapeLinearLayout mSllUploadFile;
    private TextView mTvTips;
    private RecyclerView mRvStep;
    //上传文件  end

    private AudioTaskStepAdapter mStepAdapter;

    /**
     * Created on the first file save that needs uploads and reused afterwards; onDestroy shuts it
     * down.
     */
    private ImageUploader uploader;

    /**
     * Receives picker results that add files to the current topic's list.
     */
    private ActivityResultLauncher<Intent> addLauncher;
    /**
     * Receives picker results that replace the single file at filePosition.
     */
    private ActivityResultLauncher<Intent> updateLauncher;

    @Override
    public int getLayoutId() {
        return R.layout.activity_upload_file;
    }

    /**
     * Depends on topicBean and mStepAdapter, which initView sets, so initView must have run first.
     */
    @Override
    public void initData() {
        mStepAdapter.setData(topicBean.getData());
        mTvTitle.setText(taskTitle);
        mTvTid.setText(String.format(getString(R.string.task_tid), taskNo));
        mStvFocus.setText(isFollow ? R.string.audio_img_text_data_unfocus : R.string.audio_img_text_data_focus);

        // For positions past 6 the strip scrolls to three items earlier so some earlier steps stay
        // in view; e.g. pos 9 scrolls to 6, while pos 4 scrolls to 4.
        int pos = AppUtils.getNextTopicIndex(topicBean, 3);
        currentPosition = pos;
        if (pos > 6) {
            mRvStep.scrollToPosition(pos - 3);
        } else {
            mRvStep.scrollToPosition(pos);
        }
        showData();

        AppUtils.showRequirementsOnce(this, recordingRequirements, userTaskid);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView() {
        // The extras are read before any view is bound; limit_of_one_upload_file defaults to 1 and
        // topicType to 2 when absent.
        topicBean = (AudioTopicBean) getSerializable("bean");
        taskTitle = getString("task_title");
        exampleUrl = getString("example_url");
        taskNo = getString("task_no");
        userTaskid = getString("user_taskid");
        taskId = getLong("task_id");
        recordingRequirements = getString("recording_requirements");
        isFollow = getBoolean("is_follow");
        fileType = getString("file_type");
        isNeedDescribe = getBoolean("is_need_describe");
        isPlainText = getBoolean("is_plain_text");
        limitUploadFile = getInt("limit_of_one_upload_file", 1);
        topicType = getInt("topicType", 2);
        taskStatus = getString("task_status");
        // Makes sure the later taskStatus.equals("2") check has a value to compare against.
        if (AppUtils.isEmptyText(taskStatus)) {
            taskStatus = "0";
        }

        mTvTitle = findViewById(R.id.tv_title);
        mTvTid = findViewById(R.id.tv_tid);
        mStvFocus = findViewById(R.id.stv_focus);
        mStvMyData = findViewById(R.id.stv_my_data);
        mStvRecordingRequirements = findViewById(R.id.stv_recording_requirements);
        mTvReviewRequirements = findViewById(R.id.tv_review_requirements);

        mSllDataConfirm = findViewById(R.id.sll_data_confirm);
        mStvSave = findViewById(R.id.stv_save);

        mEtContent = findViewById(R.id.et_content);
        mRvFile = findViewById(R.id.rv_file);

        mTvStep = findViewById(R.id.tv_step);
        mStvPrevious = findViewById(R.id.stv_previous);

        mStvTry = findViewById(R.id.stv_try);
        mStvTryCount = findViewById(R.id.stv_try_count);

        mTvFailedReason = findViewById(R.id.tv_failed_reason);

        mIvExample = findViewById(R.id.iv_example);
        mTvExample = findViewById(R.id.tv_example);

        mSllTextData = findViewById(R.id.sll_text_data);
        mEtTitle = findViewById(R.id.et_title);
        mTvCount = findViewById(R.id.tv_count);
        mEtData = findViewById(R.id.et_data);

        mSllUploadFile = findViewById(R.id.sll_upload_file);
        mTvTips = findViewById(R.id.tv_tips);
        mRvStep = findViewById(R.id.rv_step);


        // 让内容区域可以滚动
        mStvRecordingRequirements.setMovementMethod(ScrollingMovementMethod.getInstance());
        mStvRecordingRequirements.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);

                int action = event.getAction();
                // Masking off the pointer-index bits lets ACTION_UP match in multi-touch events as
                // well.
                if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    // 让父View重新获取触摸事件
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false leaves the event to the text view's scrolling movement method,
                // so the requirements text still scrolls.
                return false;
            }
        });

        mFileAdapter = new UploadFileAdapter(UploadFileActivity.this);
        // On API 30 and above, picking a local file needs all-files access; without it the system
        // permission settings screen opens instead of the picker. On older versions the picker
        // opens directly.
        mFileAdapter.setOnItemChildClickListener(R.id.srl_upload_local, (adapter, view, position) -> {
            if (Build.VERSION.SDK_INT >= 30) {
                if (Environment.isExternalStorageManager()) {
                    openFile(0);
                } else {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    Uri uri = Uri.parse("package:" + getPackageName());
                    intent.setData(uri);
                    startActivityForResult(intent, 0);
                }
            } else {
                openFile(0);
            }

        });
        // Opens the picker in replace mode for the tapped failed item; ignored when taskStatus is
        // "2".
        mFileAdapter.setOnItemChildClickListener(R.id.sll_fail, (adapter, view, position) -> {
            if (taskStatus.equals("2")) return;
            filePosition = position;
            openFile(1);
        });
        // After a removal, showFileAdapter puts the placeholder back if one is now needed, and
        // button visibility is recomputed.
        mFileAdapter.setOnItemChildClickListener(R.id.iv_file_close, (adapter, view, position) -> {
            mFileAdapter.removeItem(position);
            showFileAdapter();
            showRightIcon();
        });
        mRvFile.setAdapter(mFileAdapter);


        // Updates the length counter against the fixed maximum of 20 and refreshes the buttons.
        // When the title becomes empty, the counter text is left unchanged.
        mEtTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!AppUtils.isEmptyText(editable.toString())) {
                    mTvCount.setText(String.format(getString(R.string.audio_img_text_textual_count), editable.toString().length(), 20));
                }
                showRightIcon();
            }
        });

        // Any change to the content can change whether the confirm bar is shown.
        mEtData.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                showRightIcon();
            }
        });

        setOnClickListener(mTvReviewRequirements, mStvSave, mStvFocus, mStvMyData, mStvPrevious, mTvExample, mIvExample);

        addLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Nothing changes when the picker returns no data or an empty selection.
                        if (result.getData() != null) {
                            //如果是从媒体库返回
                            ArrayList<LocalMedia> mSelectedList = result.getData().getParcelableArrayListExtra("extra_result_selection");
                            if (!AppUtils.isListEmpty(mSelectedList)) {

                                // Rebuilds the list as the existing real files plus the new picks,
                                // then appends one placeholder only while the count stays under
                                // limitUploadFile. E.g. limit 3 with 1 existing and 1 picked gives
                                // 2 files plus a placeholder, while limit 2 gives 2 files and no
                                // placeholder.
                                List<DataMultiTypeBean> list = new ArrayList<>();
                                if (!AppUtils.isListEmpty(getFileData())) {
                                    list.addAll(getFileData());
                                }
                                // New entries get media type 1 and a local path but no url, so the
                                // save step counts them as still needing upload.
                                for (LocalMedia localMedia : mSelectedList) {
                                    DataMultiTypeBean dataMultiTypeBean = new DataMultiTypeBean();
                                    dataMultiTypeBean.setMediaType(1);
                                    dataMultiTypeBean.setPath(localMedia.getPath());
                                    dataMultiTypeBean.setFile_name(localMedia.getFileName());
                                    list.add(dataMultiTypeBean);
                                }
                                if (list.size() < limitUploadFile) {
                                    DataMultiTypeBean dataMultiTypeBean2 = new DataMultiTypeBean();
                                    dataMultiTypeBean2.setMediaType(0);
                                    list.add(dataMultiTypeBean2);
                                }
                                // Clearing before setting drops the old placeholder, which
                                // getFileData had already excluded, so at most one placeholder
                                // remains at the end.
                                mFileAdapter.clear();
                                mFileAdapter.setData(list);

                                showRightIcon();
                            }
                        }
                    }
                }
        );

        updateLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getData() != null) {
                            //如果是从媒体库返回
                            ArrayList<LocalMedia> mSelectedList = result.getData().getParcelableArrayListExtra("extra_result_selection");
                            if (!AppUtils.isListEmpty(mSelectedList)) {
                                // Only the first selected file is used, since replace mode opens
                                // the picker with a maximum count of 1.
                                List<DataMultiTypeBean> items = getFileData();
                                if (AppUtils.isListEmpty(items)) {
                                    return;
                                }
                                // filePosition is an adapter position, while items excludes
                                // placeholders; the two line up as long as the placeholder sits
                                // after all real files, as showData and addLauncher build the
                                // list.
                                DataMultiTypeBean dataMultiTypeBean = items.get(filePosition);
                                dataMultiTypeBean.setPath(mSelectedList.get(0).getPath());
                                dataMultiTypeBean.setFile_name(mSelectedList.get(0).getFileName());
                                // 更新数据的逻辑
                                dataMultiTypeBean.setUrl("");
                                dataMultiTypeBean.setRelative_url("");
                                mFileAdapter.setItem(filePosition, dataMultiTypeBean);

                                showRightIcon();
                            }
                        }
                    }
                }
        );

        mStepAdapter = new AudioTaskStepAdapter(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(UploadFileActivity.this, LinearLayoutManager.HORIZONTAL, false);
        mRvStep.setLayoutManager(layoutManager);

        mStepAdapter.setSelectedIndex(topicType);
        // Only topics with a non-zero status can be opened from the step strip; taps on status 0
        // steps are ignored.
        mStepAdapter.setOnItemClickListener(new BaseBindAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                if (topicBean.getData().get(position).getStatus() != 0) {
                    currentPosition = position;
                    showData();
                }

            }
        });

        mRvStep.setAdapter(mStepAdapter);
    }

    /**
     * type 0 adds files and type 1 replaces the file at filePosition. Without READ_MEDIA_IMAGES an
     * explanation dialog comes first, and the permission is requested only when the user confirms;
     * cancelling does nothing.
     */
    private void openFile(int type) {
        if (XXPermissions.isGranted(this, "android.permission.READ_MEDIA_IMAGES")) {
            getFile(type);
        } else {
            new MessageDialogs.MessageDialog(UploadFileActivity.this)
                    .setContents(getString(R.string.common_tips),
                            getString(R.string.common_storage_permission_file),
                            getString(R.string.common_reject), getString(R.string.common_agree))
                    .setConfirmTextColor(getResources().getColor(R.color.white))
                    .setContentCentered(true)
                    .setListener(new MessageDialogs.MessageDialogListener() {
                        @Override
                        public void onConfirm() {
                            getFile(type);
                        }

                        @Override
                        public void onCancel() {

                        }
                    })
                    .show();
        }

    }

    /**
     * Requests the permission and, once everything is granted, opens the picker. In add mode the
     * maximum is the number of free slots, e.g. limit 5 with 2 real files allows 3 more; replace
     * mode allows exactly 1 and sends its result to updateLauncher instead of addLauncher.
     */
    private void getFile(int type) {
        XXPermissions.with(this)
                .permission("android.permission.READ_MEDIA_IMAGES")
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                        if (allGranted) {
                            // Without a configured file type, only txt files are offered.
                            String fileTypeItems = "txt";
                            if (!AppUtils.isEmptyText(fileType)) {
                                fileTypeItems = fileType;
                            }
                            FilePicker.with(UploadFileActivity.this)
                                    .setMaxCount(type == 1 ? 1 : limitUploadFile - (AppUtils.isListEmpty(getFileData()) ? 0 : getFileData().size()))
                                    .setFileTypes(fileTypeItems.split(","))
                                    .setMode(0)
                                    .setLauncher(type == 1 ? updateLauncher : addLauncher)
                                    .start();
                        } else {
                            ToastUtils.show("获取部分权限成功，但部分权限未正常授予");
                        }
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {
                        // When the user chose not to be asked again, the app's permission page is
                        // opened so access can be granted by hand.
                        if (doNotAskAgain) {
                            ToastUtils.show("被永久拒绝授权，请手动授予权限");
                            // 如果是被拒绝就跳转到应用详情页面开启
                            XXPermissions.startPermissionActivity(UploadFileActivity.this, permissions, 0);
                        } else {
                            ToastUtils.show("获取存储权限失败");
                        }
                    }
                });
    }

    /**
     * Restores the placeholder after a removal, but only if the last item is not already the
     * placeholder and the count is under the limit. When the list is empty, the placeholder is added.
     */
    private void showFileAdapter() {
        List<DataMultiTypeBean> list = mFileAdapter.getData();
        // Returns early when the last item is already the placeholder, so repeated removals never
        // add a second one.
        if (!AppUtils.isListEmpty(list) && mFileAdapter.getItem(list.size() - 1).getMediaType() == 0) return;
        if (AppUtils.isListEmpty(list) || list.size() < limitUploadFile) {
            DataMultiTypeBean dataMultiTypeBean = new DataMultiTypeBean();
            dataMultiTypeBean.setMediaType(0);
            mFileAdapter.addItem(dataMultiTypeBean);
        }
    }

    /**
     * Renders the topic at currentPosition: marks it clicked in the step strip, rebuilds the file
     * list from the topic's stored file_data, styles the trial or formal labels, shows any failure
     * reason, and switches between the plain-text and file layouts. Every change of
     * currentPosition ends here.
     */
    private void showData() {
        AudioTaskTopicBean bean = topicBean.getData().get(currentPosition);
        if (bean == null) return;
        for (AudioTaskTopicBean b : topicBean.getData()) {
            b.setClick(false);
        }
        bean.setClick(true);
        mStepAdapter.notifyDataSetChanged();
        List<DataMultiTypeBean> list = new ArrayList<>();
        // The button reads next on every topic except the last, where it reads save; an empty
        // topic list also gives next.
        mStvSave.setText((AppUtils.isListEmpty(topicBean.getData()) || currentPosition != topicBean.getData().size() - 1) ? R.string.img_data_next : R.string.common_save);
        //建议录音要求
        String demand = bean.getDemand();
        // Falls back to the task-wide requirements when the topic has none of its own.
        demand = AppUtils.isEmptyText(demand) ? recordingRequirements : demand;
        mStvRecordingRequirements.setText(demand);

        if (AppUtils.isEmptyText(exampleUrl)) {

            mIvExample.setVisibility(View.GONE);
            mTvExample.setVisibility(View.GONE);
        } else {
            mIvExample.setVisibility(View.VISIBLE);
            mTvExample.setVisibility(View.VISIBLE);
        }

        if (limitUploadFile <= 0) {
            mRvFile.setVisibility(View.GONE);
        } else {
            mRvFile.setVisibility(View.VISIBLE);
            if (!AppUtils.isListEmpty(bean.getFile_data())) {
                for (AudioTaskTopicPathBean dto : bean.getFile_data()) {
                    DataMultiTypeBean dataMultiTypeBean = new DataMultiTypeBean();
                    dataMultiTypeBean.setId(dto.getId());
                    dataMultiTypeBean.setPath(dto.getUrl());
                    // Stored files return as media type 1 with path set to the server url. Only
                    // status 1 or 2 also keeps url, so files with any other status count as not
                    // uploaded and are sent again on save.
                    dataMultiTypeBean.setMediaType(1);
                    dataMultiTypeBean.setFile_name(dto.getFile_name());
                    dataMultiTypeBean.setStatus(dto.getStatus());
                    dataMultiTypeBean.setRemark(dto.getRemark());
                    if (dto.getStatus() == 1 || dto.getStatus() == 2) {
                        dataMultiTypeBean.setUrl(dto.getUrl());
                    }
                    list.add(dataMultiTypeBean);
                }
            }
            // Adds the placeholder while slots remain, e.g. limit 2 with one stored file gives one
            // file and a placeholder.
            if (list.size() < limitUploadFile) {
                DataMultiTypeBean dataMultiTypeBean2 = new DataMultiTypeBean();
                dataMultiTypeBean2.setMediaType(0);
                list.add(dataMultiTypeBean2);
            }
            mFileAdapter.clear();
            mFileAdapter.setData(list);
        }


        if (topicType == 2) {
            mStvTry.setText(R.string.task_formal);
            mStvTry.getShapeDrawableBuilder()
                    .setSolidColor(getResources().getColor(R.color.color_9A1E2E))
                    .intoBackground();
            mStvTryCount.getShapeDrawableBuilder()
                    .setSolidColor(getResources().getColor(R.color.color_1A9A1E2E))
                    .intoBackground();
            mStvTryCount.setTextColor(getResources().getColor(R.color.color_9A1E2E));
        } else {
            mStvTry.setText(R.string.task_try);
            mStvTry.getShapeDrawableBuilder()
                    .setSolidColor(getResources().getColor(R.color.color_FC9E09))
                    .intoBackground();
            mStvTryCount.getShapeDrawableBuilder()
                    .setSolidColor(getResources().getColor(R.color.color_1AFC9E09))
                    .intoBackground();
            mStvTryCount.setTextColor(getResources().getColor(R.color.color_FC9E09));
        }
        // Shows the topic's own index against the total count held by topicBean.
        mStvTryCount.setText(String.format(getString(R.string.task_try_count), bean.getIndex(), topicBean.getCount()));
        showRightIcon();
        // The failure reason appears only for status 3 or higher when a remark exists.
        if (bean.getStatus() >= 3 && !AppUtils.isEmptyText(bean.getRemark())) {
            mTvFailedReason.setVisibility(View.VISIBLE);
            mTvFailedReason.setText(String.format(getString(R.string.task_reason_for_nopass), bean.getRemark()));
        } else {
            mTvFailedReason.setVisibility(View.GONE);
        }
        if (isPlainText) {
            // 纯文本
            mTvTips.setText(R.string.file_task_click1);
            mSllTextData.setVisibility(View.VISIBLE);
            mSllUploadFile.setVisibility(View.GONE);
            // Plain-text topics load the first stored file's contents from its url into the
            // editors; with nothing stored, the counter resets to 0 of 20.
            if (!AppUtils.isListEmpty(bean.getFile_data())) {
                loadFile(bean.getFile_data().get(0));
            } else {
                mTvCount.setText(String.format(getString(R.string.audio_img_text_textual_count), 0, 20));
            }
        } else {
            mTvTips.setText(R.string.file_task_click);
            mSllTextData.setVisibility(View.GONE);
            mSllUploadFile.setVisibility(View.VISIBLE);

            // When a description is required, the editor is prefilled with the topic's saved text,
            // or cleared when there is none.
            if (isNeedDescribe) {
                mTvStep.setText(R.string.img_task_data_confirm);
                mEtContent.setVisibility(View.VISIBLE);
                mEtContent.setText(!AppUtils.isEmptyText(bean.getText_data()) ? bean.getText_data() : "");
            } else {
                mTvStep.setText(R.string.file_task_check);
                mEtContent.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mTvReviewRequirements) {
            new ScrollDialogs.ScrollDialog(this)
                    .setContent(recordingRequirements)
                    .show();
        } else if (view == mStvSave) {
            if (isPlainText) {
                // If the first stored text file already has status 1 or 2 and this is not the last
                // topic, save only moves to the next topic without resubmitting.
                List<AudioTaskTopicPathBean> list = topicBean.getData().get(currentPosition).getFile_data();
                if (!AppUtils.isListEmpty(list) && (list.get(0).getStatus() == 1 || list.get(0).getStatus() == 2)) {
                    if (currentPosition < topicBean.getData().size() - 1) {
                        currentPosition++;
                        showData();
                        return;
                    }
                }
                // 纯文本提交
                String title = mEtTitle.getText().toString();
                if (AppUtils.isEmptyText(title)) {
                    ToastUtils.show(R.string.audio_img_text_textual_title);
                    return;
                }
                String data = mEtData.getText().toString();
                if (AppUtils.isEmptyText(data)) {
                    ToastUtils.show(R.string.audio_img_text_textual_content_hint);
                    return;
                }
                saveText(title, data);
            } else {
                // getLimitImageCount returns the limit minus the files already accepted, so zero
                // means every slot is accepted. Save then only advances, or does nothing on the
                // last topic; e.g. limit 2 with two status 1 http urls gives 0.
                List<DataMultiTypeBean> fileData = getFileData();
                if (limitUploadFile > 0 && getLimitImageCount(fileData) == 0) {
                    if (currentPosition < topicBean.getData().size() - 1) {
                        currentPosition++;
                        showData();
                    }
                    return;
                }

                // Every slot must hold a real file; e.g. limit 3 with only 2 files shows the
                // prompt instead of saving.
                if (limitUploadFile > 0 && (AppUtils.isListEmpty(fileData) || fileData.size() < limitUploadFile)) {
                    ToastUtils.show(R.string.file_task_first);
                    return;
                }

                // Blocks the save while a status 3 file still points at its server url, i.e. it
                // has not been replaced by a new pick.
                if (limitUploadFile > 0 && needUploadNew(fileData)) {
                    ToastUtils.show(R.string.file_task_first1);
                    return;
                }

                String data = mEtContent.getText().toString();
                if (isNeedDescribe && AppUtils.isEmptyText(data)) {
                    ToastUtils.show(R.string.audio_img_text_textual_content_hint);
                    return;
                }
                // If the number of files with a relative url already equals the outstanding count,
                // nothing is left to upload and the result is submitted at once. E.g. limit 2 with
                // one accepted file and one file uploaded in an earlier attempt gives 1 and 1.
                int imageCount = getLimitImageCount(fileData);
                int url = 0;
                if (!AppUtils.isListEmpty(fileData)) {
                    for (DataMultiTypeBean image : fileData) {
                        if (!AppUtils.isEmptyText(image.getRelative_url())) {
                            url++;
                        }
                    }
                }

                if (url == imageCount) {
                    showDialog();
                    finishText(null, "");
                    return;
                }

                if (uploader == null) {
                    uploader = new ImageUploader(UploadFileActivity.this);
                }
                // Only files without a url are uploaded; accepted files keep the url that showData
                // set, and new or replaced files have none.
                ArrayList<DataMultiTypeBean> list = new ArrayList<>();
                for (DataMultiTypeBean typeBean : fileData) {
                    // 只上传还没有地址的文件
                    if (AppUtils.isEmptyText(typeBean.getUrl())) {
                        list.add(typeBean);
                    }
                }
                // onImageClick stores the returned urls on each uploaded bean, and onRefresh and
                // onLoadMore show and hide the progress dialog. In onEmpty the relative urls are
                // counted again, and the result is submitted only if every outstanding slot now
                // has one.
                uploader.uploadAll(list, new ListItemCallback() {
                    @Override
                    public void onEmpty() {
                        int imageCount = getLimitImageCount(fileData);
                        int count = 0;
                        if (!AppUtils.isListEmpty(fileData)) {
                            for (DataMultiTypeBean image : fileData) {
                                if (!AppUtils.isEmptyText(image.getRelative_url())) {
                                    count++;
                                }
                            }
                        }
                        // Some uploads did not return a relative url; pressing save again retries
                        // only those files, because the others now have a url.
                        if (count < imageCount) {
                            ToastUtils.show("数据尚未全部上传成功，点击可重新上传");
                        } else {
                            showDialog();
                            finishText(null, "");
                        }
                    }

                    @Override
                    public void onRefresh() {
                        showDialog();
                    }

                    @Override
                    public void onLoadMore() {
                        hideDialog();
                    }

                    @Override
                    public void onItemClick(DataMultiTypeBean bean, String errorMsg) {
                    }

                    @Override
                    public void onImageClick(DataMultiTypeBean bean, ImageBean dto) {
                        // Writing both urls into the bean shared with the adapter means a later
                        // save skips this file and the recount in onEmpty includes it.
                        bean.setUrl(dto.getUrl());
                        bean.setRelative_url(dto.getRelativeUrl());
                    }
                });
            }

        } else if (view == mStvFocus) {
            // Unfollowing asks for confirmation first, while following does not; isFollow flips
            // and the label changes only inside the success callback.
            if (isFollow) {
                new MessageDialogs.MessageDialog(this)
                        .setContents(getString(R.string.common_tips),
                                getString(R.string.main_focus_tasks_cancel),
                                getString(R.string.common_cancel), getString(R.string.common_confirm))
                        .setConfirmTextColor(getResources().getColor(R.color.white))
                        .setContentCentered(true)
                        .setListener(new MessageDialogs.MessageDialogListener() {
                            @Override
                            public void onConfirm() {
                                AppUtils.focusTask(UploadFileActivity.this, taskId, isFollow, new ObjectCallback() {
                                    @Override
                                    public void accept(Object object) {
                                        isFollow = !isFollow;
                                        mStvFocus.setText(isFollow ? R.string.audio_img_text_data_unfocus : R.string.audio_img_text_data_focus);
                                    }
                                });
                            }

                            @Override
                            public void onCancel() {
                            }
                        })
                        .show();
            } else {
                AppUtils.focusTask(UploadFileActivity.this, taskId, isFollow, new ObjectCallback() {
                    @Override
                    public void accept(Object object) {
                        isFollow = !isFollow;
                        mStvFocus.setText(isFollow ? R.string.audio_img_text_data_unfocus : R.string.audio_img_text_data_focus);
                    }
                });
            }
        } else if (view == mStvMyData) {
            AudioDataDialog.newInstance(3, userTaskid)
                    .show(getSupportFragmentManager(), "SimpleDialogFragment");
        } else if (view == mStvPrevious) {
            // In plain-text mode, going back is allowed from any position above 0.
            if (isPlainText) {
                if (currentPosition > 0) {
                    currentPosition--;
                    showData();
                    return;
                }
            }
            // In file mode, going back is allowed only when every slot is accepted, the same
            // condition under which showRightIcon shows the button.
            if (getLimitImageCount(getFileData()) == 0) {
                if (currentPosition > 0) {
                    currentPosition--;
                    showData();
                }
            }
        } else if (view == mIvExample || view == mTvExample) {
            AppUtils.openBrowser(this, getString(R.string.audio_img_text_data_example), exampleUrl, 3);
        }

    }

    /**
     * 保存纯文本数据
     */
    private void saveText(String name, String content) {
        // Writes the text to plain/<title>.txt in app-private storage on a background thread,
        // deleting any earlier file of that name first, then uploads it. The progress dialog
        // opened here is hidden by finishText's callbacks or by the failure branches.
        showDialog();
        final File directory = new File(getFilesDir(), "plain");
        final File file = new File(directory, name + ".txt");
        BackgroundTask.execute(new BackgroundTask.Job<Boolean>() {

            @Override
            public Boolean doInBackground() throws Throwable {
                FileUtils.deleteFile(file);
                return FileUtils.writeText(file.getAbsolutePath(), content);
            }

            @Override
            public void onResult(Boolean result) {
                // A failed write hides the dialog and stops; nothing is uploaded.
                if (result) {
                    uploadFile(file);
                } else {
                    hideDialog();
                    ToastUtils.show("文件保存失败");
                }
            }
        });
    }

    /**
     * Returns only real files (media type 1) in adapter order, or null when the adapter is missing
     * or empty. A list that holds only the placeholder gives an empty list rather than null.
     */
    private List<DataMultiTypeBean> getFileData() {
        if (mFileAdapter == null || AppUtils.isListEmpty(mFileAdapter.getData())) return null;
        List<DataMultiTypeBean> fileData = new ArrayList<>();
        for (DataMultiTypeBean typeBean : mFileAdapter.getData()) {
            if (typeBean.getMediaType() == 1) {
                fileData.add(typeBean);
            }
        }
        return fileData;
    }

    /**
     * Builds the file_data JSON and posts the topic result together with the description text.
     * Plain-text mode with an existing local file sends one entry that carries the first stored
     * file's id when there is one. Otherwise each real file becomes an entry except those with
     * status 1 or 2, which are already accepted; size, name and format are read from each path.
     */
    private void finishText(ImageBean beanDto, String path) {
        List<FinishTopicBean> list = new ArrayList<>();
        if (isPlainText && !AppUtils.isEmptyText(path) && FileUtils.isFileExists(path)) {

            FinishTopicBean finishTopicBean = new FinishTopicBean();
            if (topicBean.getData().get(currentPosition) != null && !AppUtils.isListEmpty(topicBean.getData().get(currentPosition).getFile_data())) {
                finishTopicBean.setId(topicBean.getData().get(currentPosition).getFile_data().get(0).getId());
            }
            // Only uploadFile passes a non-empty path, and it passes the response bean with it, so
            // beanDto is set in this branch.
            finishTopicBean.setUrl(beanDto.getRelativeUrl());
            finishTopicBean.setSize(FileUtils.getFileSize(path));
            finishTopicBean.setFileName(FileUtils.getFileName(path));
            finishTopicBean.setFormat(FileUtils.getFileFormat(path));
            list.add(finishTopicBean);
        } else {
            List<DataMultiTypeBean> fileData = getFileData();
            if (!AppUtils.isListEmpty(fileData)) {
                for (DataMultiTypeBean dataMultiTypeBean : fileData) {
                    if (dataMultiTypeBean.getStatus() == 1 || dataMultiTypeBean.getStatus() == 2) {
                        continue;
                    }
                    FinishTopicBean finishTopicBean = new FinishTopicBean();
                    finishTopicBean.setId(dataMultiTypeBean.getId());
                    finishTopicBean.setUrl(dataMultiTypeBean.getRelative_url());
                    finishTopicBean.setSize(FileUtils.getFileSize(dataMultiTypeBean.getPath()));
                    finishTopicBean.setFileName(FileUtils.getFileName(dataMultiTypeBean.getPath()));
                    finishTopicBean.setFormat(FileUtils.getFileFormat(dataMultiTypeBean.getPath()));
                    list.add(finishTopicBean);
                }
            }
        }
        String json = GsonUtils.getGson().toJson(list);
        EasyHttp.post(this)
                .api(new FinishTopicApi()
                        .setResultId(topicBean.getData().get(currentPosition).getId())
                        .setTaskId(taskId)
                        .setUserTaskId(userTaskid)
                        .setTextData(mEtContent.getText().toString())
                        .setFileData(json)
                ).request(new OnHttpListener<HttpData<String>>() {

                    @Override
                    public void onHttpSuccess(HttpData<String> data) {

                        hideDialog();
                        ToastUtils.show(R.string.text_data_upload_success);
                        // On the last topic, a type 5 bus event is posted and both
                        // TaskDetailsActivity and this screen are closed. Otherwise the topic is
                        // marked status 1, which makes its step clickable, and the screen moves on
                        // to the next topic.
                        if (currentPosition == topicBean.getData().size() - 1) {
                            BusBean busBean = new BusBean();
                            busBean.setType(5);
                            RxBus.getDefault().post(busBean);

                            ActivityStack.getInstance().finishActivity(TaskDetailsActivity.class);
                            finish();
                        } else {
                            if (isPlainText) {
                                // The local text file has been uploaded, so it is removed and the
                                // editors are cleared for the next topic.
                                FileUtils.deleteFile(path);
                                mEtTitle.setText("");
                                mEtData.setText("");
                                if (topicBean.getData().get(currentPosition) != null) {
                                    topicBean.getData().get(currentPosition).setStatus(1);
                                }
                            } else {
                                if (!AppUtils.isListEmpty(topicBean.getData())) {
                                    if (isNeedDescribe) {
                                        // Keeping the description on the topic lets showData
                                        // refill the editor when the user returns to this step.
                                        topicBean.getData().get(currentPosition).setText_data(mEtContent.getText().toString());
                                    }
                                    topicBean.getData().get(currentPosition).setStatus(1);
                                }
                            }

                            currentPosition++;
                            showData();
                        }
                    }

                    @Override
                    public void onHttpFail(Exception e) {
                        // A failed submit keeps the current topic and its inputs, so save can be
                        // pressed again.
                        hideDialog();
                        ToastUtils.show(e.getMessage());
                    }

                });
    }

    /**
     * Uploads the saved text file through ImageApi; only a non-null response bean continues to
     * finishText, which submits its relative url.
     */
    private void uploadFile(File file) {
        EasyHttp.post(this)
                .api(new ImageApi().setFile(file))
                .request(new OnUpdateListener<HttpData<ImageBean>>() {
                    @Override
                    public void onUpdateProgressChange(int progress) {
                    }

                    @Override
                    public void onUpdateSuccess(HttpData<ImageBean> data) {
                        if (data != null && data.getData() != null) {
                            finishText(data.getData(), file.getAbsolutePath());
                        }
                    }

                    @Override
                    public void onUpdateFail(Exception e) {
                        hideDialog();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    /**
     * Downloads the stored text file as a string and fills the content editor, then the title with
     * the stored file name minus its extension. Setting the title runs its watcher, which updates
     * the counter and the buttons. Empty content or a failed request resets the counter to 0 of
     * 20.
     */
    private void loadFile(AudioTaskTopicPathBean bean) {
        String fileUrl = bean.getUrl();
        if (AppUtils.isEmptyText(fileUrl)) return;
        EasyHttp.get(this)
                .api(new RequestUrl(fileUrl))
                .request(new OnHttpListener<String>() {
                    @Override
                    public void onHttpSuccess(String s) {
                        if (!AppUtils.isEmptyText(s)) {
                            mEtData.setText(s);
                            mEtTitle.setText(FileUtils.getBaseName(bean.getFile_name()));
                        } else {
                            mTvCount.setText(String.format(getString(R.string.audio_img_text_textual_count), 0, 20));
                        }
                    }

                    @Override
                    public void onHttpFail(Exception e) {
                        mTvCount.setText(String.format(getString(R.string.audio_img_text_textual_count), 0, 20));
                    }
                });
    }


    /**
     * Decides whether the confirm bar and its previous and save buttons are shown, from the
     * current inputs and the topic's stored state; every change to text or files calls it.
     */
    private void showRightIcon() {
        if (isPlainText) {
            // Plain-text mode hides the bar until both the title and the content are filled in.
            if (AppUtils.isEmptyText(mEtTitle.getText().toString()) || AppUtils.isEmptyText(mEtData.getText().toString())) {
                mSllDataConfirm.setVisibility(View.GONE);
            } else {
                List<AudioTaskTopicPathBean> file_data = topicBean.getData().get(currentPosition).getFile_data();
                // With no stored file, the topic has not been submitted yet, so only save is
                // offered.
                if (AppUtils.isListEmpty(file_data)) {
                    mSllDataConfirm.setVisibility(View.VISIBLE);
                    mStvPrevious.setVisibility(View.GONE);
                    mStvSave.setVisibility(View.VISIBLE);
                } else {
                    // With a stored file: position 0 shows only save; the last topic shows save
                    // only for status 3 and previous otherwise; topics in between always show save
                    // and hide previous for status 3.
                    AudioTaskTopicPathBean b = file_data.get(0);
                    mSllDataConfirm.setVisibility(View.VISIBLE);
                    if (currentPosition == 0) {
                        mStvPrevious.setVisibility(View.GONE);
                        mStvSave.setVisibility(View.VISIBLE);
                    } else {
                        if (currentPosition == topicBean.getData().size() - 1) {
                            if (b.getStatus() == 3) {
                                mStvPrevious.setVisibility(View.GONE);
                                mStvSave.setVisibility(View.VISIBLE);
                            } else {
                                mStvPrevious.setVisibility(View.VISIBLE);
                                mStvSave.setVisibility(View.GONE);
                            }
                        } else {
                            mStvPrevious.setVisibility(b.getStatus() == 3 ? View.GONE : View.VISIBLE);
                            mStvSave.setVisibility(View.VISIBLE);
                        }

                    }


                }
            }
        } else {
            List<DataMultiTypeBean> fileData = getFileData();
            // File mode hides the bar when there are no real files, or while a status 3 server
            // file has not been replaced.
            if (AppUtils.isListEmpty(fileData)) {
                mSllDataConfirm.setVisibility(View.GONE);
            } else {
                if (needUploadNew(fileData)) {
                    mSllDataConfirm.setVisibility(View.GONE);
                } else {
                    // When every slot is accepted, previous shows except at position 0, and save
                    // shows except on the last topic.
                    if (getLimitImageCount(fileData) == 0) {
                        mSllDataConfirm.setVisibility(View.VISIBLE);
                        if (currentPosition == 0) {
                            mStvPrevious.setVisibility(View.GONE);
                            mStvSave.setVisibility(View.VISIBLE);
                        } else {
                            if (currentPosition == topicBean.getData().size() - 1) {
                                mStvPrevious.setVisibility(View.VISIBLE);
                                mStvSave.setVisibility(View.GONE);
                            } else {
                                mStvPrevious.setVisibility(View.VISIBLE);
                                mStvSave.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // Otherwise the bar appears only once the list holds exactly
                        // limitUploadFile files, e.g. limit 3 needs 3 real files.
                        mSllDataConfirm.setVisibility(fileData.size() == limitUploadFile ? View.VISIBLE : View.GONE);
                    }
                }

            }

        }
    }

    /**
     * Returns true for a null or empty list, or when any file has status 3 while its path still
     * starts with http, meaning a stored file that has not been replaced. A replacement from
     * updateLauncher sets a local path, which ends the condition for that file.
     */
    private boolean needUploadNew(List<DataMultiTypeBean> fileData) {
        if (AppUtils.isListEmpty(fileData)) {
            return true;
        }
        for (DataMultiTypeBean file : fileData) {
            if (file.getStatus() == 3 && !AppUtils.isEmptyText(file.getPath()) && (file.getPath().startsWith("http") || file.getPath().startsWith("https"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns how many slots still need a fresh upload: limitUploadFile minus the files whose url
     * starts with http and whose status is 1 or 2. E.g. limit 3 with two such files returns 1.
     */
    private int getLimitImageCount(List<DataMultiTypeBean> fileData) {
        int imageCount = 0;
        if (!AppUtils.isListEmpty(fileData)) {
            for (DataMultiTypeBean image : fileData) {
                if (!AppUtils.isEmptyText(image.getUrl()) && (image.getUrl().startsWith("http") || image.getUrl().startsWith("https")) && (image.getStatus() == 1 || image.getStatus() == 2)) {
                    imageCount++;
                }
            }
        }
        return limitUploadFile - imageCount;
    }

    /**
     * Shuts down the uploader if a save created one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (uploader != null) {
            uploader.shutdown();
        }
    }
}
