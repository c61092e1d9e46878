/*
 * Lets the user write feedback, optionally attach one uploaded picture, and post both with a
 * contact number. Tapping the picture view checks storage permissions, asks for them through a
 * dialog and then the permission request, and opens the image picker under request code 10001.
 * onActivityResult picks a file path from the first selected item and uploads it. A successful
 * upload stores the image's relative URL in detailImg, which the submit request later sends.
 * Submitting checks the content, then the phone, before posting.
 */
package com.dravovia.dravovia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.listener.OnUpdateListener;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.shape.view.ShapeEditText;
import com.hjq.shape.view.ShapeTextView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.api.FeedbackApi;
import com.dravovia.dravovia.api.ImageApi;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.bean.ImageBean;
import com.dravovia.dravovia.http.model.HttpData;

import java.io.File;
import java.util.List;

import app.dialog.MessageDialogs;

import toast.ToastUtils;

import app.util.AppUtils;

import image.ImageLoader;

public class FeedbackActivity extends AppActivity {

    private TextView mTvAccept;

    private EditText mEtEnterData;
    private ImageView mIvChoosePic;
    private ShapeEditText mSetPhone;
    private ShapeTextView mStvSubmit;

    /**
     * Relative URL of the last uploaded picture. It is null until an upload returns data, and each
     * new upload replaces it. It is sent as-is with the feedback, so a submit without a picture
     * sends null.
     */
    private String detailImg;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initView() {
        mTvAccept = findViewById(R.id.tv_accept);
        mEtEnterData = findViewById(R.id.et_enter_data);
        mIvChoosePic = findViewById(R.id.iv_choose_pic);
        mSetPhone = findViewById(R.id.set_phone);
        mStvSubmit = findViewById(R.id.stv_submit);

        setOnClickListener(mIvChoosePic, mStvSubmit);
    }

    @Override
    public void initData() {

    }

    /**
     * 发起问题反馈
     */
    private void feedback(String content, String phone) {
        // The loading dialog is shown here and hidden in both callbacks, so every outcome of the
        // request closes it.
        showDialog();
        EasyHttp.post(this)
                .api(new FeedbackApi()
                        .setContent(content)
                        .setContactInfo(phone)
                        .setDetailImg(detailImg))
                .request(new OnHttpListener<HttpData<Void>>() {
                    @Override
                    public void onHttpSuccess(HttpData<Void> result) {
                        hideDialog();
                        ToastUtils.show(R.string.feedback_submit_success);
                        // Closing the screen after success means the user cannot submit the same
                        // text twice from this page.
                        finish();
                    }

                    @Override
                    public void onHttpFail(Exception e) {
                        hideDialog();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    /**
     * 获取图片
     */
    private void getPic() {
        // If both storage permissions are already granted, the explanation dialog is skipped and
        // the request goes straight to the picker path.
        if (XXPermissions.isGranted(this, "android.permission.READ_MEDIA_IMAGES", "android.permission.WRITE_EXTERNAL_STORAGE")) {
            getPicsByPermissions();
            return;
        }
        // Explains why storage access is needed before the system prompt appears. Only confirming
        // continues; cancelling leaves the screen unchanged.
        new MessageDialogs.MessageDialog(this).setContents(getString(R.string.common_tips), getString(R.string.common_storage_permission), getString(R.string.common_reject), getString(R.string.common_agree)).setConfirmTextColor(getResources().getColor(R.color.white)).setContentCentered(true).setListener(new MessageDialogs.MessageDialogListener() {
                    @Override
                    public void onConfirm() {
                        getPicsByPermissions();
                    }
                    @Override
                    public void onCancel() {
                    }
                })
                .show();
    }

    private void getPicsByPermissions() {
        // Camera is requested along with the two storage permissions. The picker opens only when
        // the callback reports that every one was granted.
        XXPermissions.with(this).permission("android.permission.CAMERA", "android.permission.READ_MEDIA_IMAGES", "android.permission.WRITE_EXTERNAL_STORAGE")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean all) {
                        if (all) {
                            // The request code 10001 must match the branch in onActivityResult
                            // that reads the picker result.
                            AppUtils.pickImages(FeedbackActivity.this, 10001);
                        } else {
                            ToastUtils.show("获取部分权限成功，但部分权限未正常授予");
                        }
                    }
                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean never) {
                        if (never) {
                            ToastUtils.show("被永久拒绝授权，请手动授予权限");
                            // Sends the user to the settings page after a permanent denial. The
                            // return from there is handled under request code 1025 in
                            // onActivityResult.
                            XXPermissions.startPermissionActivity(FeedbackActivity.this, permissions);
                        } else {
                            ToastUtils.show("获取权限失败");
                        }
                    }
                });
    }

    private void updatePic(ImageBean bean) {
        // The relative URL is kept for submission, while the full URL is only used for display.
        detailImg = bean.getRelativeUrl();
        // Shows the uploaded picture in place of the picker icon, center-cropped with corners
        // rounded by the dp_14 dimension.
        ImageLoader.with(this).load(bean.getUrl())
                .placeholder(R.drawable.image_loading_ic)
                .error(R.drawable.image_error_ic)
                .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners((int) getResources().getDimension(com.hjq.base.R.dimen.dp_14))))
                .into(mIvChoosePic);
    }

    /**
     * 上传图片
     */
    private void uploadImg(File file) {
        showDialog();
        // Only the progress callback is left empty. Success and failure both hide the dialog that
        // was shown just before this call.
        EasyHttp.post(this).api(new ImageApi().setFile(file)).request(new OnUpdateListener<HttpData<ImageBean>>() {
            @Override
            public void onUpdateProgressChange(int progress) {

            }

            @Override
            public void onUpdateSuccess(HttpData<ImageBean> result) {
                hideDialog();
                // A null result only closes the dialog. A result without data shows the server's
                // message and leaves detailImg unchanged.
                if (result != null) {
                    if (result.getData() != null) {
                        updatePic(result.getData());
                    } else {
                        ToastUtils.show(result.getMsg());
                    }
                }
            }

            @Override
            public void onUpdateFail(Exception e) {
                hideDialog();
                // The exception message is inserted into the localized upload-failed template.
                ToastUtils.show(String.format(getString(R.string.common_upload_failed), e.getMessage()));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 从权限设置页返回
        if (requestCode == 1025) {
            // Coming back from settings only reports whether all three permissions are now
            // granted; it does not reopen the picker, so the user has to tap the picture again.
            if (XXPermissions.isGranted(getContext(), "android.permission.CAMERA") &&
                    (XXPermissions.isGranted(getContext(), "android.permission.READ_MEDIA_IMAGES")) &&
                    (XXPermissions.isGranted(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE"))) {
                ToastUtils.show("用户已经在权限设置页授予了所需权限");
            } else {
                ToastUtils.show("用户没有在权限设置页授予权限");
            }
        } else if (requestCode == 10001) {
            if (resultCode == Activity.RESULT_OK) {
                // Only the first selected item is used, and an empty selection uploads nothing.
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(0);
                    File file;
                    // On API 29 and above, a compressed file is used only when its path is
                    // non-empty. Otherwise the real path is used when no AndroidQToPath copy
                    // exists, and the copy is used when it does. Below 29, the compressed or plain
                    // path is used.
                    if (Build.VERSION.SDK_INT >= 29) {
                        if (media.isCompressed() && !AppUtils.isEmptyText(media.getCompressPath())) {
                            file = new File(media.getCompressPath());
                        } else if (AppUtils.isEmptyText(media.getAndroidQToPath())) {
                            file = new File(media.getRealPath());
                        } else {
                            file = new File(media.getAndroidQToPath());
                        }
                    } else {
                        if (media.isCompressed()) {
                            file = new File(media.getCompressPath());
                        } else {
                            file = new File(media.getPath());
                        }
                    }
                    uploadImg(file);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mIvChoosePic) {
            getPic();
        } else if (view == mStvSubmit) {
            // Content is checked before the phone, so when both are empty only the content hint is
            // shown.
            String enterData = mEtEnterData.getText().toString();
            if (AppUtils.isEmptyText(enterData)) {
                ToastUtils.show(R.string.feedback_enter_data_hint);
                return;
            }
            String phone = mSetPhone.getText().toString();
            if (AppUtils.isEmptyText(phone)) {
                ToastUtils.show(R.string.feedback_phone_hint);
                return;
            }
            feedback(enterData, phone);
        }
    }
}
