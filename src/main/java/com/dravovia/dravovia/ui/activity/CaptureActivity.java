/*
 * Runs a step-by-step capture screen where the user works through the topic list in topicBean,
 * attaching videos and/or pictures (and optionally text) to each topic and submitting one topic at
 * a time. initView reads the intent extras, binds the views and wires three adapters: a video
 * grid, an image grid and a horizontal step strip. initData then picks the starting topic and
 * calls showPositionData, which rebuilds both grids from that topic's server data. Picker results
 * arrive in onActivityResult, which updates the grids and re-runs the visibility rules in
 * showRightIcon. Pressing save either just moves to the next topic, or validates the grids,
 * uploads new files through ImageUploader, and then uploadImg checks the counts before finishImg
 * posts FinishTopicApi; grid items are typed by int, where 2 and 4 are the video and image add
 * placeholders and 3 and 5 are real video and image items.
 */
package com.dravovia.dravovia.ui.activity;

import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.rxbus.RxBus;
import com.flyjingfish.openimagelib.OpenImage;
import com.flyjingfish.openimagelib.OpenImageConfig;
import com.flyjingfish.openimagelib.beans.OpenImageUrl;
import com.flyjingfish.openimagelib.listener.SourceImageViewIdGet;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeEditText;
import com.hjq.shape.view.ShapeTextView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.MediaExtraInfo;
import com.luck.picture.lib.tools.MediaUtils;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.api.FinishTopicApi;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.bean.AudioTaskTopicBean;
import com.dravovia.dravovia.bean.AudioTaskTopicPathBean;
import com.dravovia.dravovia.bean.AudioTopicBean;
import com.dravovia.dravovia.bean.BusBean;
import com.dravovia.dravovia.bean.DataMultiTypeBean;
import com.dravovia.dravovia.bean.FinishTopicBean;
import com.dravovia.dravovia.bean.ImageBean;
import com.dravovia.dravovia.http.model.HttpData;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.ListItemCallback;
import app.ui.ObjectCallback;

import app.task.adapter.AudioTaskStepAdapter;
import app.task.adapter.MediaAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;


import app.dialog.MessageDialogs;
import app.dialog.ScrollDialogs;

import app.util.AppUtils;
import app.util.DuplicateFinder;
import app.util.ImageUploader;

import toast.ToastUtils;

import file.FileUtils;
import json.GsonUtils;
import exif.ExifReader;
import manager.ActivityStack;
import dialog.AudioDataDialog;
import base.BaseBindAdapter;

public class CaptureActivity extends AppActivity {
    /**
     * Flipped locally only after AppUtils.focusTask calls back, and drives the label of the focus
     * button.
     */
    private boolean isFollow;
    /**
     * When true, the text box is shown, save refuses an empty text, and on success the text is
     * written back into the current topic.
     */
    private boolean isNeedDescribe;
    /**
     * Number of pictures each topic needs; it defaults to 0 from the extras, and 0 hides the image
     * grid in video mode and turns off the image checks on save.
     */
    private int limitUploadImage;
    /**
     * Created on the first save that gets past validation and shut down in onDestroy.
     */
    private ImageUploader uploader;
    /**
     * Number of videos each topic needs; it defaults to 1 from the extras.
     */
    private int limitUploadVideo;
    /**
     * 2 selects video mode (video grid plus an optional image grid); any other value is
     * picture-only mode.
     */
    private int mediaType;
    private long taskId;
    /**
     * Deserialized from the extras; getData() is the topic list indexed by currentPosition, and
     * its entries are changed in place (click flag, status, text) as the user moves through it.
     */
    private AudioTopicBean topicBean;
    private AudioTaskStepAdapter mStepAdapter;
    private ShapeTextView mStvFocus;
    private ShapeTextView mStvMyData;
    private TextView mTvTitle;
    private TextView mTvTid;
    private ShapeTextView mStvRecordingRequirements;
    private TextView mTvExample;
    private TextView mTvStep;
    private ShapeLinearLayout mSllDataConfirm;
    private ShapeTextView mStvSave;
    private TextView mTvReviewRequirements;
    private TextView mTvVideoCount;
    private RecyclerView mRvVideo;
    private MediaAdapter mVideoAdapter;
    private TextView mTvImgCount;
    private RecyclerView mRvImg;
    private MediaAdapter mImgAdapter;
    /**
     * Task-wide demand text, used when a topic has no demand of its own and shown in the
     * requirements dialog.
     */
    private String recordingRequirements;
    /**
     * Index into topicBean.getData() of the topic shown on screen; every navigation path changes
     * it and then calls showPositionData.
     */
    private int currentPosition = 0;
    private LinearLayout mLlTextualContent;
    private ShapeEditText mSetTextualContent;
    private ImageView mIvExample;
    private ImageView mIvVideoSelect;
    private ImageView mIvImgSelect;
    private LinearLayout mLlVideo;
    private LinearLayout mLlImg;
    private ShapeTextView mStvTry;
    private ShapeTextView mStvTryCount;
    private TextView mTvFailedReason;
    private ShapeTextView mStvPrevious;
    private TextView mTvRemainVideoCount;
    private TextView mTvRemainImgCount;
    private RecyclerView mRvStep;

    private int topicType;
    private String taskTitle;
    private String exampleUrl;
    /**
     * Grid positions remembered when a replace is started, so the picker result for request 10006
     * or 10007 knows which item to overwrite.
     */
    private int videoPosition = 0;
    private int imagePosition = 0;
    /**
     * Defaults to "0" when missing; "2" blocks replacing items and "3" switches the
     * remaining-count labels to the correction wording.
     */
    private String taskStatus;

    /**
     * taskNo is only shown in the id label; userTaskid is sent with the submission and passed to
     * the data dialog.
     */
    private String taskNo;
    private String userTaskid;

    /**
     * Builds the JSON payloads for the current topic and posts FinishTopicApi, then advances to
     * the next topic or closes the screen. It relies on uploadImg having checked that every item
     * being sent already carries a relative URL from the uploader.
     */
    private void finishImg() {
        String imgString = "";
        if (!AppUtils.isListEmpty(getImgData())) {
            List<FinishTopicBean> fileBeans=new ArrayList<>();
            for (DataMultiTypeBean dataMultiTypeBean : getImgData()) {
                // Items with status 1 or 2 are left out, so only new or replaced files are sent
                // again.
                if (dataMultiTypeBean.getStatus() == 1 || dataMultiTypeBean.getStatus() == 2) continue;
                FinishTopicBean finishTopicBean = new FinishTopicBean();
                finishTopicBean.setId(dataMultiTypeBean.getId());
                finishTopicBean.setUrl(dataMultiTypeBean.getRelative_url());
                // Size and file name are read from the item's path, which for new items is the
                // path returned by the picker.
                finishTopicBean.setSize(FileUtils.getFileSize(dataMultiTypeBean.getPath()));
                finishTopicBean.setFileName(FileUtils.getFileName(dataMultiTypeBean.getPath()));
                try {
                    ExifReader exifReader = new ExifReader(dataMultiTypeBean.getPath());
                    String latitude = exifReader.getAttribute("GPSLatitude");
                    String longitude = exifReader.getAttribute("GPSLongitude");
                    String deviceModel = exifReader.getAttribute("Model");
                    finishTopicBean.setFormat(FileUtils.getFileFormat(dataMultiTypeBean.getPath()));
                    MediaExtraInfo mediaExtraInfo = MediaUtils.getImageSize(dataMultiTypeBean.getPath());
                    // Quality is height first, so a picture 1920 tall and 1080 wide is sent as
                    // "1920*1080".
                    finishTopicBean.setQuality(mediaExtraInfo.getHeight() + "*" + mediaExtraInfo.getWidth());
                    finishTopicBean.setDevice(deviceModel);
                    // Location is "longitude,latitude" when the EXIF latitude tag is present,
                    // otherwise an empty string.
                    finishTopicBean.setLocation(latitude != null ? longitude + "," + latitude : "");
                } catch (IOException e) {
                    // An unreadable file aborts the whole submission here, before any request is
                    // sent or the progress dialog is shown.
                    throw new RuntimeException(e);
                }
                fileBeans.add(finishTopicBean);
            }
            imgString = GsonUtils.getGson().toJson(fileBeans);

        }
        String videoString = "";
        // Videos are only sent in video mode; in picture mode videoString stays an empty string.
        if (mediaType == 2 && !AppUtils.isListEmpty(getVideoData())) {
            List<FinishTopicBean> fileBeans=new ArrayList<>();
            for (DataMultiTypeBean dataMultiTypeBean : getVideoData()) {
                if (dataMultiTypeBean.getStatus() == 1 || dataMultiTypeBean.getStatus() == 2) continue;
                FinishTopicBean finishTopicBean = new FinishTopicBean();
                finishTopicBean.setId(dataMultiTypeBean.getId());
                finishTopicBean.setUrl(dataMultiTypeBean.getRelative_url());
                finishTopicBean.setSize(FileUtils.getFileSize(dataMultiTypeBean.getPath()));
                finishTopicBean.setFileName(FileUtils.getFileName(dataMultiTypeBean.getPath()));
                finishTopicBean.setFormat(FileUtils.getFileFormat(dataMultiTypeBean.getPath()));
                finishTopicBean.setQuality(AppUtils.getVideoResolution(dataMultiTypeBean.getPath()));
                finishTopicBean.setDuration(AppUtils.getMediaDuration(dataMultiTypeBean.getPath()));

                fileBeans.add(finishTopicBean);

            }
            videoString = GsonUtils.getGson().toJson(fileBeans);

        }
        // The dialog opened here is closed in both the success and the failure callback.
        showDialog();
        // The result id is taken from the topic at currentPosition, so currentPosition must not
        // change while the request is running.
        EasyHttp.post(this)
                .api(new FinishTopicApi()
                        .setTaskId(taskId)
                        .setVideoData(videoString)
                        .setResultId(topicBean.getData().get(currentPosition).getId())
                        .setTextData(mSetTextualContent.getText().toString())
                        .setUserTaskId(userTaskid)
                        .setPictureData(imgString)).request(new OnHttpListener<HttpData<String>>() {
                    @Override
                    public void onHttpSuccess(HttpData<String> result) {
                        // The success toast wording depends on mediaType, video mode or picture
                        // mode.
                        hideDialog();
                        ToastUtils.show(mediaType == 2 ? R.string.video_data_upload_success : R.string.img_data_upload_success);
                        // On the last topic, a bus event of type 5 is posted and both
                        // TaskDetailsActivity and this screen are closed; otherwise the topic is
                        // updated locally and the next one is shown.
                        if (currentPosition == topicBean.getData().size() - 1) {
                            BusBean busBean = new BusBean();
                            busBean.setType(5);
                            RxBus.getDefault().post(busBean);
                            ActivityStack.getInstance().finishActivity(TaskDetailsActivity.class);
                            finish();
                        } else {
                            if (!AppUtils.isListEmpty(topicBean.getData())) {
                                if (isNeedDescribe) {
                                    // The text is kept on the topic so that showPositionData puts
                                    // it back in the box if the user returns to this topic.
                                    topicBean.getData().get(currentPosition).setText_data(mSetTextualContent.getText().toString());
                                }
                                // Setting status 1 makes the step strip treat this topic as
                                // clickable, since only topics with status other than 0 can be
                                // selected there.
                                topicBean.getData().get(currentPosition).setStatus(1);
                            }
                            currentPosition++;
                            showPositionData();
                        }
                    }


                    @Override
                    public void onHttpFail(Exception e) {
                        hideDialog();
                        ToastUtils.show(e.getMessage());
                    }

                });


    }


    /**
     * Returns a new list with only the real image items (type 5), dropping the add placeholder, or
     * null (not an empty list) when there is no adapter or it is empty. The items are the
     * adapter's own objects, so changing one also changes what the grid holds.
     */
    private List<DataMultiTypeBean> getImgData() {
        if (mImgAdapter != null && !AppUtils.isListEmpty(mImgAdapter.getData())) {
           List<DataMultiTypeBean> imgBeans=new ArrayList<>();
            for (DataMultiTypeBean dataMultiTypeBean : mImgAdapter.getData()) {
                if (dataMultiTypeBean.getMediaType() == 5) {
                    imgBeans.add(dataMultiTypeBean);
                }
            }
            return imgBeans;
        } else {
            return null;
        }
    }
    /**
     * Returns how many slots still need a new file: the limit for the type (2 means video,
     * anything else means image) minus the items whose URL starts with http and whose status is 1
     * or 2. For example, with limitUploadImage 3, two such status-1 items and one local pick, the
     * result is 1. A result of 0 is what save and previous treat as "navigate only".
     */
    private int getModifyFileCount(List<DataMultiTypeBean> modifyDataBeans,int type) {
        int imgCount = 0;
        if (!AppUtils.isListEmpty(modifyDataBeans)) {
            for (DataMultiTypeBean aBoolean : modifyDataBeans) {
                if (!AppUtils.isEmptyText(aBoolean.getUrl()) && (aBoolean.getUrl().startsWith("http") || aBoolean.getUrl().startsWith("https")) && (aBoolean.getStatus() == 1 || aBoolean.getStatus() == 2)) {
                    imgCount++;
                }
            }
        }
        return (type==2?limitUploadVideo:limitUploadImage) - imgCount;
    }

    /**
     * The parameter shadows the field: 0 adds videos, 2 replaces one video, 3 replaces one image,
     * and anything else adds images. When the permissions are not yet granted, an explanation
     * dialog comes first and only its confirm button starts the request; modes 0 and 2 use the
     * video wording.
     */
    private void getPic(int mediaType) {
        if (!XXPermissions.isGranted(this, Permission.CAMERA, Permission.READ_MEDIA_IMAGES)) {
            new MessageDialogs.MessageDialog(CaptureActivity.this)
                    .setContents(getString(R.string.common_tips), getString(mediaType==0||mediaType==2?R.string.common_storage_permission_video:R.string.common_storage_permission), getString(R.string.common_reject), getString(R.string.common_agree))
                    .setConfirmTextColor(getResources().getColor(R.color.white))
                    .setContentCentered(true)
                    .setListener(new MessageDialogs.MessageDialogListener() {
                        @Override
                        public void onConfirm() {
                            getPicsByPermissions(mediaType);
                        }

                        // Rejecting the explanation dialog does nothing, so no permission request
                        // is made.
                        @Override
                        public void onCancel() {

                        }
                    }).show();
        } else {

            getPicsByPermissions(mediaType);
        }
    }

    private void getPicsByPermissions(int mediaType) {
        // Camera and media-image permissions are requested in every mode, including video picking.
        XXPermissions.with(this)
                .permission(Permission.CAMERA, Permission.READ_MEDIA_IMAGES)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                        if (allGranted) {//权限都被授予了
                           // Adding videos asks for the remaining slots only; with
                           // limitUploadVideo 3 and one video already in the grid, the picker
                           // allows 2. The result comes back as request 10005.
                           if(mediaType==0){
                               AppUtils.openMediaPicker(CaptureActivity.this, limitUploadVideo - (AppUtils.isListEmpty(getVideoData()) ? 0 : getVideoData().size()), true, PictureMimeType.ofVideo(), 10005);
                           }else  if (mediaType==2){
                               // A replace allows exactly one file, and the results come back as
                               // 10006 for video and 10007 for image.
                               AppUtils.openMediaPicker(CaptureActivity.this, 1, true, PictureMimeType.ofVideo(), 10006);
                           }else if(mediaType==3){
                               AppUtils.openMediaPicker(CaptureActivity.this, 1, true, PictureMimeType.ofImage(), 10007);
                           } else {
                               // Adding images works like adding videos, using limitUploadImage
                               // and request 10001.
                               AppUtils.openMediaPicker(CaptureActivity.this, limitUploadImage - (AppUtils.isListEmpty(getImgData()) ? 0 : getImgData().size()), true, PictureMimeType.ofImage(), 10001);

                           }
                        } else {
                            // When only some permissions are granted, a toast is shown and the
                            // picker is not opened.
                            ToastUtils.show("获取部分权限成功，但部分权限未正常授予");
                        }
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {
                        // After a permanent denial, the app settings page is opened; coming back
                        // from it is handled as request 1025 in onActivityResult.
                        if (doNotAskAgain) {
                            ToastUtils.show("被永久拒绝授权，请手动授予权限");
                            XXPermissions.startPermissionActivity(CaptureActivity.this, permissions);
                        } else {
                            ToastUtils.show("获取权限失败");
                        }
                    }
                });
    }

    /**
     * Same contract as getImgData, but it keeps video items (type 3) from the video adapter.
     */
    private List<DataMultiTypeBean> getVideoData() {
        if (mVideoAdapter != null && !AppUtils.isListEmpty(mVideoAdapter.getData())) {
          List<DataMultiTypeBean> videoBeans=new ArrayList<>();
            for (DataMultiTypeBean dataMultiTypeBean : mVideoAdapter.getData()) {
                if (dataMultiTypeBean.getMediaType() == 3) {
                    videoBeans.add( dataMultiTypeBean);
                }
            }
            return videoBeans;
        } else {
            return null;
        }

    }
    /**
     * Counts items with status 3 whose path still starts with http. The replace flow sets status 3
     * together with a new path from the picker. An empty or null list returns the full limit, so
     * an empty grid counts as everything outstanding. For example, with two server images of
     * status 3 and one of status 1, the result is 2.
     */
    private int needUploadNew(List<DataMultiTypeBean> dataBeans,int type) {
        int size = 0;
        if (AppUtils.isListEmpty(dataBeans)) {
            size = type==2?limitUploadVideo:limitUploadImage;
        } else {
            for (DataMultiTypeBean aBoolean : dataBeans) {
                if (aBoolean.getStatus() == 3 && !AppUtils.isEmptyText(aBoolean.getPath()) && (aBoolean.getPath().startsWith("http") || aBoolean.getPath().startsWith("https"))) {
                    size++;
                }
            }
        }
        return size;
    }

    /**
     * Restores the trailing add placeholder after a removal. If the last item is already a
     * placeholder, nothing changes; otherwise one is appended when the grid is below the limit.
     * With limitUploadImage 3, removing one of three images leaves two items, and a placeholder is
     * added.
     */
    private void showImgData() {
        List<DataMultiTypeBean> imgBeans = mImgAdapter.getData();
        if (!AppUtils.isListEmpty(imgBeans)) {
            DataMultiTypeBean last = mImgAdapter.getItem(imgBeans.size() - 1);
            if (last.getMediaType() == 4) {
                return;
            }
            if (imgBeans.size() < limitUploadImage) {
                DataMultiTypeBean dataBean = new DataMultiTypeBean();
                dataBean.setMediaType(4);
                mImgAdapter.addItem(dataBean);
            }
        } else {
            DataMultiTypeBean dataBean = new DataMultiTypeBean();
            dataBean.setMediaType(4);
            mImgAdapter.addItem(dataBean);
        }
    }

    /**
     * Redraws everything for the topic at currentPosition: the step highlight, the demand text,
     * both grids rebuilt from the topic's server data, the counters, the trial/formal badge, the
     * failure reason and the text box.
     */
    private void showPositionData() {
        // The last topic shows the save label and every earlier topic shows the next label;
        // onSuccess in finishImg uses the same test to decide whether to close.
        mStvSave.setText(!AppUtils.isListEmpty(topicBean.getData()) && currentPosition == topicBean.getData().size() - 1 ? R.string.common_save : R.string.img_data_next);

        AudioTaskTopicBean currentTopicBean = topicBean.getData().get(currentPosition);
        // A null topic leaves the rest of the screen showing the previous topic's state.
        if (currentTopicBean == null) return;
        // Clearing every click flag before setting one keeps exactly one step highlighted in the
        // strip.
        for (AudioTaskTopicBean audioTaskTopicBean : topicBean.getData()) {
            audioTaskTopicBean.setClick(false);
        }
        currentTopicBean.setClick(true);
        mStepAdapter.notifyDataSetChanged();
        // The topic's own demand wins, and the task-wide text is the fallback.
        String recordingRequirements = currentTopicBean.getDemand();
        if (AppUtils.isEmptyText(recordingRequirements)) {
            recordingRequirements = this.recordingRequirements;
        }
        mStvRecordingRequirements.setText(recordingRequirements);
        List<DataMultiTypeBean> videoDataBeans = new ArrayList<>();
        List<DataMultiTypeBean> imgDataBeans = new ArrayList<>();
        if (mediaType == 2) {
            mLlVideo.setVisibility(View.VISIBLE);
            mRvVideo.setVisibility(View.VISIBLE);
            // Server videos become type-3 items whose path and URL are both the remote URL, which
            // is what needUploadNew and getModifyFileCount test with startsWith("http").
            if (topicBean != null && !AppUtils.isListEmpty(topicBean.getData()) && !AppUtils.isListEmpty(currentTopicBean.getVideo_data())) {
                for (AudioTaskTopicPathBean videoData : currentTopicBean.getVideo_data()) {
                    DataMultiTypeBean dataBean = new DataMultiTypeBean();
                    dataBean.setId(videoData.getId());
                    dataBean.setMediaType(3);
                    dataBean.setPath(videoData.getUrl());
                    dataBean.setStatus(videoData.getStatus());
                    dataBean.setRemark(videoData.getRemark());
                    dataBean.setUrl(videoData.getUrl());
                    videoDataBeans.add(dataBean);
                }
                // In video mode, pictures are only loaded when the task asks for some; with
                // limitUploadImage 0 the image grid stays empty and hidden.
                if (limitUploadImage > 0 && !AppUtils.isListEmpty(currentTopicBean.getPicture_data())) {
                    for (AudioTaskTopicPathBean pictureData : currentTopicBean.getPicture_data()) {
                        DataMultiTypeBean dataBean = new DataMultiTypeBean();
                        dataBean.setId(pictureData.getId());
                        dataBean.setPath(pictureData.getUrl());
                        dataBean.setMediaType(5);
                        dataBean.setStatus(pictureData.getStatus());
                        dataBean.setRemark(pictureData.getRemark());
                        dataBean.setUrl(pictureData.getUrl());
                        imgDataBeans.add(dataBean);
                    }
                }
            }
            if (limitUploadImage>0) {
                mLlImg.setVisibility(View.VISIBLE);
                mRvImg.setVisibility(View.VISIBLE);
            }else {
                mLlImg.setVisibility(View.GONE);
                mRvImg.setVisibility(View.GONE);
            }

            // A placeholder is appended only below the limit; with limitUploadVideo 1 and no
            // server video, the grid is just the one add tile.
            if (videoDataBeans.size() < limitUploadVideo) {
                DataMultiTypeBean dataBean = new DataMultiTypeBean();
                dataBean.setMediaType(2);
                videoDataBeans.add(dataBean);
            }


            // Clearing first makes the grid show only this topic's items, with no carry-over from
            // the previous topic.
            mVideoAdapter.clear();
            mVideoAdapter.setData(videoDataBeans);
            // The label counts real videos only, because getVideoData drops the placeholder.
            mTvVideoCount.setText(String.format(getString(R.string.img_task_video_count), AppUtils.isListEmpty(getVideoData()) ? 0 : getVideoData().size(), limitUploadVideo));
        } else {
            mLlVideo.setVisibility(View.GONE);
            mRvVideo.setVisibility(View.GONE);
            if (!AppUtils.isListEmpty(currentTopicBean.getPicture_data())) {
                for (AudioTaskTopicPathBean pictureData : currentTopicBean.getPicture_data()) {
                    DataMultiTypeBean dataBean = new DataMultiTypeBean();
                    dataBean.setId(pictureData.getId());
                    dataBean.setPath(pictureData.getUrl());
                    dataBean.setMediaType(5);
                    dataBean.setStatus(pictureData.getStatus());
                    dataBean.setRemark(pictureData.getRemark());
                    dataBean.setUrl(pictureData.getUrl());
                    imgDataBeans.add(dataBean);
                }
            }

        }
        // Runs for both modes; with limitUploadImage 0 no placeholder is added, so an empty image
        // list stays empty.
        if (imgDataBeans.size() < limitUploadImage) {
            DataMultiTypeBean dataBean = new DataMultiTypeBean();
            dataBean.setMediaType(4);
            imgDataBeans.add(dataBean);
        }


        mImgAdapter.clear();
        mImgAdapter.setData(imgDataBeans);
        mTvImgCount.setText(String.format(getString(R.string.img_task_img_count), AppUtils.isListEmpty(getImgData()) ? 0 : getImgData().size(), limitUploadImage));

        // The label uses the topic's index and the total count from topicBean.
        mStvTryCount.setText(String.format(getString(R.string.task_try_count), currentTopicBean.getIndex(), topicBean.getCount()));
        // topicType 2 gets the formal label and colours, and any other value gets the trial ones.
        if (topicType == 2) {
            mStvTry.setText(R.string.task_formal);
            mStvTry.getShapeDrawableBuilder().setSolidColor(getResources().getColor(R.color.color_9A1E2E)).intoBackground();
            mStvTryCount.getShapeDrawableBuilder().setSolidColor(getResources().getColor(R.color.color_1A9A1E2E)).intoBackground();
            mStvTryCount.setTextColor(getResources().getColor(R.color.color_9A1E2E));
        } else {
            mStvTry.setText(R.string.task_try);
            mStvTry.getShapeDrawableBuilder().setSolidColor(getResources().getColor(R.color.color_FC9E09)).intoBackground();
            mStvTryCount.getShapeDrawableBuilder().setSolidColor(getResources().getColor(R.color.color_1AFC9E09)).intoBackground();
            mStvTryCount.setTextColor(getResources().getColor(R.color.color_FC9E09));
        }


        // This must run after both adapters are filled, because showRightIcon reads their current
        // contents.
        showRightIcon();

        // The remark is shown as a failure reason only for status 3 or higher with a non-empty
        // remark.
        if (currentTopicBean.getStatus() >= 3 && !AppUtils.isEmptyText(currentTopicBean.getRemark())) {
            mTvFailedReason.setVisibility(View.VISIBLE);
            mTvFailedReason.setText(String.format(getString(R.string.task_reason_for_nopass), currentTopicBean.getRemark()));
        } else {
            mTvFailedReason.setVisibility(View.GONE);
        }

        if (isNeedDescribe) {
            mTvStep.setText(R.string.img_task_data_confirm);
            mLlTextualContent.setVisibility(View.VISIBLE);
            // The box is always reset, either to the topic's saved text or to empty, so text from
            // the previous topic is not carried over.
            mSetTextualContent.setText(!AppUtils.isEmptyText(currentTopicBean.getText_data()) ? currentTopicBean.getText_data() : "");
        } else {
            mTvStep.setText(R.string.file_task_check);
            mLlTextualContent.setVisibility(View.GONE);
        }
        // The example icon and link are shown only when an example URL was passed in.
        if (!AppUtils.isEmptyText(exampleUrl)) {
            mIvExample.setVisibility(View.VISIBLE);
            mTvExample.setVisibility(View.VISIBLE);
        } else {
            mIvExample.setVisibility(View.GONE);
            mTvExample.setVisibility(View.GONE);
        }

    }

    /**
     * Recomputes the "complete" icons, the remaining-count labels and the confirm bar with its
     * previous and save buttons from the grids' current contents; every path that changes a grid
     * calls it afterwards.
     */
    private void showRightIcon() {
        List<DataMultiTypeBean> videoDataBeans = getVideoData();
        List<DataMultiTypeBean> imgDataBeans = getImgData();
        // The image icon is shown only when nothing is outstanding and the count equals the limit.
        // With limitUploadImage 2, two images and none of them status-3 remote items, it is
        // visible; with one image, it is hidden.
        mIvImgSelect.setVisibility((needUploadNew(imgDataBeans,1) > 0) || (AppUtils.isListEmpty(imgDataBeans) ? 0 : imgDataBeans.size()) != limitUploadImage ? View.GONE : View.VISIBLE);

        if (mIvImgSelect.getVisibility() == View.GONE) {
            mTvRemainImgCount.setVisibility(View.VISIBLE);
            // In correction state ("3") with slots still open, the label shows the outstanding
            // count. Otherwise it shows limit minus the number of images, which is the full limit
            // for an empty grid.
            if(taskStatus.equals("3")&&getModifyFileCount(imgDataBeans,1)>0) {
                mTvRemainImgCount.setText(String.format(getString(R.string.img_task_img_correct_count), needUploadNew(imgDataBeans,1)));
            }else {
                mTvRemainImgCount.setText(String.format(getString(R.string.img_task_img_remain_count), AppUtils.isListEmpty(imgDataBeans) ? limitUploadImage : (limitUploadImage - imgDataBeans.size())));

            }

        } else {
            mTvRemainImgCount.setVisibility(View.GONE);
        }

        if (mediaType == 2) {
            // Any outstanding video hides both the icon and the confirm bar, so the user cannot
            // move on.
            if (needUploadNew(videoDataBeans,2) > 0) {
                mIvVideoSelect.setVisibility(View.GONE);
                mSllDataConfirm.setVisibility(View.GONE);
            } else {
                mIvVideoSelect.setVisibility((AppUtils.isListEmpty(videoDataBeans) ? 0 : videoDataBeans.size()) == limitUploadVideo ? View.VISIBLE : View.GONE);
                // When neither grid needs anything new, the bar becomes navigation only. With one
                // topic it is hidden; at the first topic only save shows, at the last only
                // previous, and in between both.
                if (getModifyFileCount(videoDataBeans, 2)==0&&getModifyFileCount(imgDataBeans, 1)==0) {
                    if (topicBean.getData().size() <= 1) {
                        mSllDataConfirm.setVisibility(View.GONE);
                    } else {
                        mSllDataConfirm.setVisibility(View.VISIBLE);
                        if (currentPosition == 0) {
                            mStvPrevious.setVisibility(View.GONE);
                            mStvSave.setVisibility(View.VISIBLE);
                        } else if (currentPosition == topicBean.getData().size() - 1) {
                            mStvPrevious.setVisibility(View.VISIBLE);
                            mStvSave.setVisibility(View.GONE);
                        } else {
                            mStvPrevious.setVisibility(View.VISIBLE);
                            mStvSave.setVisibility(View.VISIBLE);
                        }
                    }
                }else {
                    // When something still needs submitting, the bar appears only once both grids
                    // are full. With no images, that also requires limitUploadImage to be 0.
                    if (AppUtils.isListEmpty(imgDataBeans)) {
                        if(limitUploadImage==0&&(AppUtils.isListEmpty(videoDataBeans) ? 0 : videoDataBeans.size()) == limitUploadVideo){
                            mSllDataConfirm.setVisibility(View.VISIBLE);
                        }else {
                            mSllDataConfirm.setVisibility(View.GONE);
                        }
                    }else {
                        if ((imgDataBeans.size()==limitUploadImage)&&(AppUtils.isListEmpty(videoDataBeans) ? 0 : videoDataBeans.size()) == limitUploadVideo) {
                            mSllDataConfirm.setVisibility(View.VISIBLE);
                        }else {
                            mSllDataConfirm.setVisibility(View.GONE);
                        }

                    }


                }
            }
            // The remaining-video label mirrors the image label above, but uses limitUploadVideo
            // and the correction count for videos.
            if (mIvVideoSelect.getVisibility() == View.GONE) {
                mTvRemainVideoCount.setVisibility(View.VISIBLE);
                if(taskStatus.equals("3")&&getModifyFileCount(videoDataBeans,2)>0) {
                    mTvRemainVideoCount.setText(String.format(getString(R.string.img_task_video_correct_count),needUploadNew(videoDataBeans,2)));
                }else {
                    mTvRemainVideoCount.setText(String.format(getString(R.string.img_task_video_remain_count), AppUtils.isListEmpty(videoDataBeans) ? limitUploadVideo : (limitUploadVideo - videoDataBeans.size())));

                }
            } else {
                mTvRemainVideoCount.setVisibility(View.GONE);
            }

        } else {
            // In picture mode, 0 open slots gives the same navigation layout as in video mode, but
            // without the single-topic rule.
            if ((getModifyFileCount(imgDataBeans, 1))==0) {
                mSllDataConfirm.setVisibility(View.VISIBLE);

                if (currentPosition == 0) {
                    mStvPrevious.setVisibility(View.GONE);
                    mStvSave.setVisibility(View.VISIBLE);
                } else if (currentPosition == topicBean.getData().size() - 1) {
                    mStvPrevious.setVisibility(View.VISIBLE);
                    mStvSave.setVisibility(View.GONE);
                } else {
                    mStvPrevious.setVisibility(View.VISIBLE);
                    mStvSave.setVisibility(View.VISIBLE);
                }
            }else {
                // Otherwise the bar is shown only when nothing is outstanding and the image count
                // equals limitUploadImage.
                mSllDataConfirm.setVisibility((needUploadNew(imgDataBeans,1) > 0)||(AppUtils.isListEmpty(imgDataBeans) ? 0 : imgDataBeans.size()) != limitUploadImage ? View.GONE : View.VISIBLE);

            }

        }


    }


    /**
     * Video counterpart of showImgData: it re-adds a trailing type-2 add tile after a removal when
     * the grid is below limitUploadVideo.
     */
    private void showVideoData() {
        List<DataMultiTypeBean> dataBeans = mVideoAdapter.getData();
        if (!AppUtils.isListEmpty(dataBeans)) {
            DataMultiTypeBean last = mVideoAdapter.getItem(dataBeans.size() - 1);
            if (last.getMediaType() == 2) {
                return;
            }
            if (dataBeans.size() < limitUploadVideo) {
                DataMultiTypeBean dataBean = new DataMultiTypeBean();
                dataBean.setMediaType(2);
                mVideoAdapter.addItem(dataBean);
            }
        } else {
            DataMultiTypeBean dataBean = new DataMultiTypeBean();
            dataBean.setMediaType(2);
            mVideoAdapter.addItem(dataBean);
        }
    }

    /**
     * Final count check before submitting. size is the number of open slots from
     * getModifyFileCount for images, plus videos in video mode; size2 is the number of real items
     * that already have a relative URL. With limitUploadImage 3 and one status-1 image, size is 2;
     * once the two new images are uploaded, size2 is 2 and finishImg runs.
     */
    private void uploadImg(List<DataMultiTypeBean> taskListBeans, List<DataMultiTypeBean> videoDataBeans) {
        int size = getModifyFileCount(taskListBeans, 1);
        if (mediaType == 2) {
            size += getModifyFileCount(videoDataBeans, 2);
        }
        int size2 = 0;
        if (!AppUtils.isListEmpty(getImgData())) {
            for (DataMultiTypeBean aBoolean : getImgData()) {
                if (!AppUtils.isEmptyText(aBoolean.getRelative_url())) size2++;
            }
        }
        if (mediaType == 2 && !AppUtils.isListEmpty(getVideoData())) {
            for (DataMultiTypeBean aBoolean : getVideoData()) {
                if (!AppUtils.isEmptyText(aBoolean.getRelative_url())) size2++;
            }
        }

        if (size2 < size) {
            // With fewer uploaded items than open slots, nothing is sent; pressing save again
            // retries the upload.
            ToastUtils.show("数据尚未全部上传成功，点击可重新上传");
        } else {
            finishImg();
        }


    }

    @Override
    public void initData() {
        mStepAdapter.setData(topicBean.getData());
        mTvTitle.setText(taskTitle);
        mTvTid.setText(String.format(getString(R.string.task_tid), taskNo));
        mStvFocus.setText(isFollow ? R.string.audio_img_text_data_unfocus : R.string.audio_img_text_data_focus);
        mStvMyData.setText(mediaType == 2 ? R.string.video_data_my : R.string.img__task_my_img_);

        //找到第一个可用的任务指针位置
        int position = 0;
        // The helper is given 4 in video mode and 2 otherwise; its result becomes the starting
        // topic.
        if (mediaType == 2) position = AppUtils.getNextTopicIndex(topicBean, 4);
        else position = AppUtils.getNextTopicIndex(topicBean, 2);
        currentPosition = position;
        // Far positions scroll to three steps earlier so the selected step is not at the edge;
        // position 8 scrolls to 5, and positions up to 6 scroll to themselves.
        mRvStep.scrollToPosition(position > 6 ? position - 3 : position);
        showPositionData();
        // The requirements are passed to AppUtils only after the first topic has been drawn.
        AppUtils.showRequirementsOnce(this, recordingRequirements, userTaskid);
    }

    @Override
    public void initView() {
        mediaType = getInt("mediaType");
        taskTitle = getString("task_title");
        taskNo = getString("task_no");
        userTaskid = getString("user_taskid");
        taskId = getLong("task_id");
        recordingRequirements = getString("recording_requirements");
        isFollow = getBoolean("is_follow");
        isNeedDescribe = getBoolean("is_need_describe");
        topicBean = (AudioTopicBean) getSerializable("bean");
        limitUploadImage = getInt("limit_of_one_upload_image", 0);
        limitUploadVideo = getInt("limit_of_one_upload_video", 1);
        topicType = getInt("topicType", 2);
        exampleUrl = getString("example_url");
        taskStatus = getString("task_status");
        // Defaulting to "0" lets the later taskStatus.equals calls run without a null check.
        if (AppUtils.isEmptyText(taskStatus)) {
            taskStatus = "0";
        }


        mStvFocus = findViewById(R.id.stv_focus);
        mStvMyData = findViewById(R.id.stv_my_data);
        mTvTitle = findViewById(R.id.tv_title);
        mTvTid = findViewById(R.id.tv_tid);
        mStvRecordingRequirements = findViewById(R.id.stv_recording_requirements);
        mTvExample = findViewById(R.id.tv_example);
        mTvStep = findViewById(R.id.tv_step);
        mSllDataConfirm = findViewById(R.id.sll_data_confirm);
        mStvSave = findViewById(R.id.stv_save);
        mTvReviewRequirements = findViewById(R.id.tv_review_requirements);
        mTvVideoCount = findViewById(R.id.tv_video_count);
        mRvVideo = findViewById(R.id.rv_video);
        mTvImgCount = findViewById(R.id.tv_img_count);
        mRvImg = findViewById(R.id.rv_img);
        mLlTextualContent = findViewById(R.id.ll_textual_content);
        mSetTextualContent = findViewById(R.id.set_textual_content);
        mIvExample = findViewById(R.id.iv_example);
        mIvVideoSelect = findViewById(R.id.iv_video_select);
        mIvImgSelect = findViewById(R.id.iv_img_select);
        mLlVideo = findViewById(R.id.ll_video);
        mLlImg = findViewById(R.id.ll_img);
        mStvTry = findViewById(R.id.stv_try);
        mStvTryCount = findViewById(R.id.stv_try_count);
        mTvFailedReason = findViewById(R.id.tv_failed_reason);
        mStvPrevious = findViewById(R.id.stv_previous);
        mTvRemainVideoCount = findViewById(R.id.tv_remain_video_count);
        mTvRemainImgCount = findViewById(R.id.tv_remain_img_count);
        mRvStep = findViewById(R.id.rv_step);

        // 设置可滚动
        mStvRecordingRequirements.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The requirements text scrolls inside a scrolling parent, so the parent is told not to
        // steal the gesture until the finger lifts.
        mStvRecordingRequirements.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 请求父布局不要拦截触摸事件
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // 如果触摸事件到达末尾，恢复父布局的拦截
                if ((event.getAction() & MotionEvent.ACTION_MASK)
                        == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false lets the scrolling movement method still handle the event.
                return false;
            }
        });

        // 设置一个布局管理器
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mRvVideo.setLayoutManager(gridLayoutManager);

        // 设置适配器
        mVideoAdapter = new MediaAdapter(this);
        // Tapping the add tile opens the picker to add videos; tapping a real video opens the
        // preview.
        mVideoAdapter.setOnItemClickListener(new BaseBindAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                DataMultiTypeBean dataBean = mVideoAdapter.getItem(position);
                if (dataBean == null) {
                    return;
                }
                if (dataBean.getMediaType() == 2) {
                    getPic(0);
                } else if(dataBean.getMediaType() == 3) {
                    List<DataMultiTypeBean> imgData = mVideoAdapter.getData();
                    if (!AppUtils.isListEmpty(imgData)) {
                        // Turning off touch-close is a global OpenImage setting, not specific to
                        // this grid.
                        OpenImageConfig.getInstance().setTouchClose(false);
                        // The preview gets the adapter's full list, so the click position matches
                        // the grid position.
                        OpenImage.with(CaptureActivity.this).setClickRecyclerView(recyclerView, new SourceImageViewIdGet() {
                            @Override
                            public int getViewId(OpenImageUrl itemHolder, int position) {
                                return R.id.iv_img;
                            }
                        }).setSrcImageViewScaleType(android.widget.ImageView.ScaleType.CENTER_CROP,true).setImageUrlList(imgData).setClickPosition(position).setShowIndicator(true).show();
                    }

                }
            }
        });
        // Only real videos can be removed. Afterwards, the add tile is restored, the count is
        // refreshed and the visibility rules are re-run.
        mVideoAdapter.setOnItemChildClickListener(R.id.iv_close, new BaseBindAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(RecyclerView recyclerView, View childView, int position) {
                DataMultiTypeBean dataBean = mVideoAdapter.getItem(position);
                if (dataBean != null && dataBean.getMediaType() == 3) {
                    mVideoAdapter.removeItem(position);
                    showVideoData();
                    mTvVideoCount.setText(String.format(getString(R.string.img_task_video_count), AppUtils.isListEmpty(getVideoData()) ? 0 : getVideoData().size(), limitUploadVideo));
                    showRightIcon();
                }

            }
        });

        // A replace is ignored when taskStatus is "2". The add tile is always last, so a real
        // item's grid position is also its index in getVideoData, which the 10006 result relies
        // on.
        mVideoAdapter.setOnItemChildClickListener(R.id.ll_pass_fail, new BaseBindAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(RecyclerView recyclerView, View childView, int position) {
                DataMultiTypeBean dataBean = mVideoAdapter.getItem(position);
                if (dataBean != null && dataBean.getMediaType() == 3) {
                    if (!taskStatus.equals("2")) {
                        videoPosition = position;
                        getPic(2);
                    }
                }

            }
        });
        mRvVideo.setAdapter(mVideoAdapter);

        // 设置一个布局管理器
        GridLayoutManager imgManager = new GridLayoutManager(this, 3);
        mRvImg.setLayoutManager(imgManager);

        // 设置适配器
        mImgAdapter = new MediaAdapter(this);
        // The image grid follows the same pattern as the video grid, with types 4 and 5 and picker
        // modes 1 and 3.
        mImgAdapter.setOnItemClickListener(new BaseBindAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                DataMultiTypeBean dataBean = mImgAdapter.getItem(position);
                if (dataBean == null) {
                    return;
                }
                if (dataBean.getMediaType() == 4) {
                    getPic(1);
                } else if (dataBean.getMediaType() == 5) {
                    List<DataMultiTypeBean> imgData = mImgAdapter.getData();
                    if (!AppUtils.isListEmpty(imgData)) {
                        OpenImageConfig.getInstance().setTouchClose(false);
                        OpenImage.with(CaptureActivity.this).setClickRecyclerView(recyclerView, new SourceImageViewIdGet() {
                            @Override
                            public int getViewId(OpenImageUrl itemHolder, int position) {
                                return R.id.iv_img;
                            }

                        }).setSrcImageViewScaleType(android.widget.ImageView.ScaleType.CENTER_CROP,true).setImageUrlList(imgData).setClickPosition(position).setShowIndicator(true).show();
                    }

                }
            }
        });
        // After a removal, showImgData restores the trailing add tile, and the count label and
        // visibility rules are refreshed.
        mImgAdapter.setOnItemChildClickListener(R.id.iv_close, new BaseBindAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(RecyclerView recyclerView, View childView, int position) {
                DataMultiTypeBean dataBean = mImgAdapter.getItem(position);
                if (dataBean != null && dataBean.getMediaType() == 5) {
                    mImgAdapter.removeItem(position);

                    showImgData();
                    mTvImgCount.setText(String.format(getString(R.string.img_task_img_count), AppUtils.isListEmpty(getImgData()) ? 0 : getImgData().size(), limitUploadImage));
                    showRightIcon();
                }

            }
        });

        // Stores the grid position for the 10007 result; as with videos, the add tile being last
        // keeps that position equal to the index in getImgData.
        mImgAdapter.setOnItemChildClickListener(R.id.ll_pass_fail, new BaseBindAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(RecyclerView recyclerView, View childView, int position) {
                DataMultiTypeBean dataBean = mImgAdapter.getItem(position);
                if (dataBean != null && dataBean.getMediaType() == 5) {
                    if (!taskStatus.equals("2")) {
                        imagePosition = position;
                        getPic(3);
                    }

                }

            }
        });
        mRvImg.setAdapter(mImgAdapter);


        mStepAdapter = new AudioTaskStepAdapter(this);
        // 设置为横向滚动
        LinearLayoutManager stepManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRvStep.setLayoutManager(stepManager);
        // The step adapter is given topicType.
        mStepAdapter.setSelectedIndex(topicType);
        mStepAdapter.setOnItemClickListener(new BaseBindAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // Topics with status 0 cannot be selected from the strip; any other status jumps
                // straight to that topic without saving the current one.
                if (topicBean.getData().get(position).getStatus() != 0) {
                    currentPosition = position;
                    showPositionData();
                }

            }
        });
        mRvStep.setAdapter(mStepAdapter);

        // All of these views are routed to onClick below.
        setOnClickListener(mStvFocus, mStvMyData, mStvSave, mTvReviewRequirements, mIvExample, mTvExample, mStvPrevious);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从权限设置页返回
        if (requestCode == 1025) {
            // The return from the settings page only reports whether both permissions are now
            // granted; it does not reopen the picker.
            if (XXPermissions.isGranted(getContext(), Permission.CAMERA) && XXPermissions.isGranted(getContext(), Permission.READ_MEDIA_IMAGES)) {
                ToastUtils.show("用户已经在权限设置页授予了所需权限");
            } else {
                ToastUtils.show("用户没有在权限设置页授予权限");

            }
        } else if (requestCode == 10001 && resultCode == RESULT_OK) {
            // The picked images are appended after the existing real images, not the placeholder,
            // and then the adapter contents are replaced.
            List<LocalMedia> localMediaList = PictureSelector.obtainMultipleResult(data);
            if (!AppUtils.isListEmpty(localMediaList)) {
                List<DataMultiTypeBean> fileList = new ArrayList<>();
                if (!AppUtils.isListEmpty(getImgData()))
                    fileList.addAll(getImgData());
                for (LocalMedia localMedia : localMediaList) {
                    DataMultiTypeBean dataBean = new DataMultiTypeBean();
                    dataBean.setMediaType(5);
                    dataBean.setPath(AppUtils.getUploadPath(localMedia));
                    fileList.add(dataBean);
                }
                // The count is set before the placeholder is appended, so the placeholder is not
                // counted.
                mTvImgCount.setText(String.format(getString(R.string.img_task_img_count), fileList.size(), limitUploadImage));
                if (fileList.size() < limitUploadImage) {
                    DataMultiTypeBean dataBean = new DataMultiTypeBean();
                    dataBean.setMediaType(4);
                    fileList.add(dataBean);


                }
                mImgAdapter.clear();
                mImgAdapter.setData(fileList);
                showRightIcon();
            }

        } else if (requestCode == 10005 && resultCode == RESULT_OK) {
            // Video counterpart of the 10001 branch, using type 3 items and a type-2 add tile.
            List<LocalMedia> localMediaList = PictureSelector.obtainMultipleResult(data);
            if (!AppUtils.isListEmpty(localMediaList)) {
                List<DataMultiTypeBean> fileList = new ArrayList<>();
                if (!AppUtils.isListEmpty(getVideoData()))
                    fileList.addAll(getVideoData());
                for (LocalMedia localMedia : localMediaList) {
                    DataMultiTypeBean dataBean = new DataMultiTypeBean();
                    dataBean.setMediaType(3);
                    dataBean.setPath(AppUtils.getUploadPath(localMedia));
                    fileList.add(dataBean);
                }
                mTvVideoCount.setText(String.format(getString(R.string.img_task_video_count), fileList.size(), limitUploadVideo));
                if (fileList.size() < limitUploadVideo) {
                    DataMultiTypeBean dataBean = new DataMultiTypeBean();
                    dataBean.setMediaType(2);
                    fileList.add(dataBean);
                }
                mVideoAdapter.clear();
                mVideoAdapter.setData(fileList);
                showRightIcon();

            }

        } else if(requestCode == 10006 && resultCode == RESULT_OK){
            // Overwrites the stored video in place. Status 3 with cleared URLs means the item is
            // no longer skipped as a status 1/2 item on save, and an empty relative URL puts it in
            // the upload list.
            List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
            if(!AppUtils.isListEmpty(localMedias)){
                List<DataMultiTypeBean> videoData = getVideoData();
                if(AppUtils.isListEmpty(videoData)) return;
                // getVideoData returns the adapter's own objects, so this edit already changes the
                // grid; setItem then refreshes that cell.
                DataMultiTypeBean dataMultiTypeBean = videoData.get(videoPosition);
                dataMultiTypeBean.setMediaType(3);
                dataMultiTypeBean.setStatus(3);
                dataMultiTypeBean.setPath(AppUtils.getUploadPath(localMedias.get(0)));
                dataMultiTypeBean.setUrl("");
                dataMultiTypeBean.setRelative_url("");
                mVideoAdapter.setItem(videoPosition,dataMultiTypeBean);
                showRightIcon();

            }

        }else if(requestCode == 10007 && resultCode == RESULT_OK) {
            // Image counterpart of the 10006 branch, using imagePosition.
            List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
            if(!AppUtils.isListEmpty(localMedias)) {
                List<DataMultiTypeBean> imgData = getImgData();
                if(AppUtils.isListEmpty(imgData)) return;
                DataMultiTypeBean dataMultiTypeBean = imgData.get(imagePosition);
                dataMultiTypeBean.setMediaType(5);
                dataMultiTypeBean.setStatus(3);
                dataMultiTypeBean.setPath(AppUtils.getUploadPath(localMedias.get(0)));
                dataMultiTypeBean.setUrl("");
                dataMultiTypeBean.setRelative_url("");
                mImgAdapter.setItem(imagePosition, dataMultiTypeBean);
                showRightIcon();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mStvFocus) {
            if (isFollow) {
                // Unfollowing asks for confirmation first; following goes straight to the request.
                new MessageDialogs.MessageDialog(CaptureActivity.this)
                        .setContents(getString(R.string.common_tips), getString(R.string.main_focus_tasks_cancel), getString(R.string.common_cancel), getString(R.string.common_confirm))
                        .setConfirmTextColor(getResources().getColor(R.color.white))
                        .setContentCentered(true)
                        .setListener(new MessageDialogs.MessageDialogListener() {
                            @Override
                            public void onConfirm() {
                                // The flag and label change only when focusTask calls back;
                                // passing the old isFollow tells it which way to switch.
                                AppUtils.focusTask(CaptureActivity.this, taskId, isFollow, new ObjectCallback() {
                                    @Override
                                    public void accept(Object o) {
                                        //根据是否关注设置UI
                                        isFollow = !isFollow;
                                        mStvFocus.setText(isFollow ? R.string.audio_img_text_data_unfocus : R.string.audio_img_text_data_focus);
                                    }
                                });
                            }

                            @Override
                            public void onCancel() {

                            }
                        }).show();
            } else {
                AppUtils.focusTask(this, taskId, isFollow, new ObjectCallback() {
                    @Override
                    public void accept(Object o) {
                        //根据是否关注设置UI
                        isFollow = !isFollow;
                        mStvFocus.setText(isFollow ? R.string.audio_img_text_data_unfocus : R.string.audio_img_text_data_focus);
                    }
                });
            }
        } else if (view == mStvMyData) {
            // The dialog is opened with 2 when mediaType is 1 and with 4 for every other mode.
            AudioDataDialog.newInstance(mediaType == 1 ? 2 : 4, userTaskid).show(getSupportFragmentManager(), "SimpleDialogFragment");
        } else if (view == mStvSave) {
            // Save first checks the navigation-only cases, then validates in order (video count,
            // outstanding videos, image count, outstanding images, text), and then uploads and
            // submits.
            List<DataMultiTypeBean> videoDataBeans = getVideoData();
            List<DataMultiTypeBean> imgDataBeans = getImgData();
            // In video mode with no open slots in either grid, save only advances and does nothing
            // on the last topic.
            if (mediaType == 2 && getModifyFileCount(videoDataBeans, 2)==0&&getModifyFileCount(imgDataBeans, 1)==0) {
                if (currentPosition < topicBean.getData().size() - 1) {
                    currentPosition++;
                    showPositionData();
                }
                return;
            }
            // In image mode, with images required and every image slot accepted, Save also only moves on.
            if(mediaType != 2&&limitUploadImage>0&&getModifyFileCount(imgDataBeans, 1)==0) {
                if (currentPosition < topicBean.getData().size() - 1) {
                    currentPosition++;
                    showPositionData();
                }
                return;
            }
            // Each guard shows its own toast and stops, so the first failing check is the only one
            // reported.
            if (mediaType == 2 && (AppUtils.isListEmpty(videoDataBeans) || videoDataBeans.size() < limitUploadVideo)) {
                ToastUtils.show(R.string.video_data_first);
                return;
            }
            if (mediaType == 2 && needUploadNew(videoDataBeans,2) > 0) {
                ToastUtils.show(R.string.video_data_first1);
                return;
            }
            // Image checks run in both modes, but only when the task asks for images.
            if (limitUploadImage>0&&(AppUtils.isListEmpty(imgDataBeans) || imgDataBeans.size() < limitUploadImage)) {
                ToastUtils.show(R.string.img_task_first);
                return;
            }
            if (limitUploadImage>0&&needUploadNew(imgDataBeans,1) > 0) {
                ToastUtils.show(R.string.img_task_first1);
                return;
            }
            if (isNeedDescribe && AppUtils.isEmptyText(mSetTextualContent.getText().toString())) {
                ToastUtils.show(R.string.audio_img_text_textual_content_hint);
                return;
            }
            if (uploader == null) {
                uploader = new ImageUploader(this);
            }
            //更新上传图片文件
            List<DataMultiTypeBean> taskListBeans = new ArrayList<>();
            // The image list is copied, so adding videos to it does not change the list later
            // passed to uploadImg.
            List<DataMultiTypeBean> taskListBeans2 = AppUtils.isListEmpty(imgDataBeans) ? new ArrayList<>() : new ArrayList<>(imgDataBeans);
            if (mediaType == 2 && !AppUtils.isListEmpty(videoDataBeans)) {
                taskListBeans2.addAll(videoDataBeans);
            }
            for (DataMultiTypeBean taskListBean : taskListBeans2) {
                // An item is uploaded when it has no relative URL and is not a status 1/2 item
                // that still has a URL. A replaced item (status 3, URL cleared) or a fresh pick
                // goes in; an untouched status-1 server item stays out.
                if (AppUtils.isEmptyText(taskListBean.getRelative_url()) && !((taskListBean.getStatus() == 1 || taskListBean.getStatus() == 2) && !AppUtils.isEmptyText(taskListBean.getUrl()))) {
                    taskListBeans.add(taskListBean);
                }
            }
            // Any duplicate among the files to upload stops the save with a toast and uploads
            // nothing.
            Map<String, Set<DataMultiTypeBean>> duplicates = DuplicateFinder.findDuplicates(taskListBeans);
            if (duplicates != null && !duplicates.isEmpty()) {
                ToastUtils.show("文件重复，请重新选择");
                return;
            }
            // With nothing new to upload, the count check runs straight away.
            if (taskListBeans.size() <= 0) {
                uploadImg(imgDataBeans, videoDataBeans);
            } else {
                uploader.uploadAll(taskListBeans, new ListItemCallback() {
                    @Override
                    public void onImageClick(DataMultiTypeBean taskListBean, ImageBean imageBean) {
                        // Stores the uploader's URL and relative URL on the shared item; uploadImg
                        // counts the relative URL and finishImg sends it.
                        taskListBean.setUrl(imageBean.getUrl());
                        taskListBean.setRelative_url(imageBean.getRelativeUrl());
                    }

                    @Override
                    public void onEmpty() {
                        // This callback leads into the same count check and submission as the
                        // no-upload path.
                        uploadImg(imgDataBeans, videoDataBeans);
                    }

                    @Override
                    public void onRefresh() {
                        // The uploader's onRefresh and onLoadMore callbacks are used here to show
                        // and hide the progress dialog.
                        showDialog();
                    }

                    @Override
                    public void onItemClick(DataMultiTypeBean dataMultiTypeBean, String url) {

                    }

                    @Override
                    public void onLoadMore() {
                        hideDialog();
                    }
                });
            }

        } else if (view == mTvReviewRequirements) {
            // Always shows the task-wide requirements text, not the current topic's demand.
            new ScrollDialogs.ScrollDialog(CaptureActivity.this)
                    .setContent(recordingRequirements)
                    .show();
        } else if (view == mIvExample || view == mTvExample) {
            // Opens the example URL with the example title and the mode value 3.
            AppUtils.openBrowser(CaptureActivity.this, getString(R.string.audio_img_text_data_example), exampleUrl, 3);
        } else if (view == mStvPrevious) {
            // Previous only steps back when no slots are open, using the same test as save;
            // otherwise the tap is ignored.
            List<DataMultiTypeBean> videoDataBeans = getVideoData();
            List<DataMultiTypeBean> imgDataBeans = getImgData();
            if (mediaType == 2 && getModifyFileCount(videoDataBeans, 2)==0&&getModifyFileCount(imgDataBeans, 1)==0) {
                if (currentPosition > 0) {
                    currentPosition--;
                    showPositionData();
                }
                return;
            }
            // Unlike save, picture mode does not require limitUploadImage to be above 0 here; with
            // a limit of 0 the open count is already 0, so previous is always allowed.
            if(mediaType != 2&&getModifyFileCount(imgDataBeans, 1)==0) {
                if (currentPosition > 0) {
                    currentPosition--;
                    showPositionData();
                }
            }

        }

    }

    @Override
    public void onDestroy() {
        // shutdown is only called when a save reached the upload step and created the uploader.
        super.onDestroy();
        if (uploader != null) {
            uploader.shutdown();
        }
    }

    @Override
    public int getLayoutId() {
        // The layout must contain every view id looked up in initView.
        return R.layout.activity_capture;
    }
}
