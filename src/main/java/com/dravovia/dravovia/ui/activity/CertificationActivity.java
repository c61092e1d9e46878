/*
 * Collects one or two photos for an identity, driver-licence or education check, picked by the
 * integer type read in initView, and submits them in two stages. Tapping a picture slot tags a
 * DataMultiTypeBean with a media-type constant, gets camera and image permissions, and opens the
 * picker with that constant. onActivityResult uses the constant to store the chosen path and show
 * a preview. The upload button checks that every needed bean has a path, hands the beans to
 * ImageUploader, and stores each returned URL back on the matching bean. The uploader's onEmpty
 * callback then calls uploadFile, which posts the relative URLs through SaveAuthApi.
 */
package com.dravovia.dravovia.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.api.SaveAuthApi;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.bean.DataMultiTypeBean;
import com.dravovia.dravovia.bean.ImageBean;
import com.dravovia.dravovia.http.model.HttpData;

import app.dialog.MessageDialogs;
import image.ImageLoader;
import toast.ToastUtils;
import app.ui.ListItemCallback;
import app.util.AppUtils;
import app.util.ImageUploader;

import java.util.ArrayList;
import java.util.List;

public class CertificationActivity extends AppActivity {

    private ImageView mIvStep1, mIvStep2, mIvPic1, mIvPic2;
    private TextView mTvStep1, mTvStep2;
    private ShapeLinearLayout mSllStep2;
    private ShapeTextView mStvCertificationUpload;

    private ImageUploader uploader;

    /**
     * Set once in initView and read by initData, onClick and uploadFile. Each value picks which
     * labels are shown, which beans are filled, and which auth type is sent; any other value
     * leaves the screen unlabelled and builds no request.
     */
    private int type; // 1：身份证认证，2：驾照认证，3：教育经历认证

    /**
     * Each constant is used twice: as the bean's media type, so the upload callback can find its
     * field, and as the picker request code, so onActivityResult can route the result. The values
     * must stay distinct from each other and from 1025, which onActivityResult treats as the
     * return from the permission settings page.
     */
    private static final int IDENTITY_CARD_FRONT = 1;
    private static final int IDENTITY_CARD_BACK = 2;
    private static final int DRIVER_LICENCE_MAIN = 3;
    private static final int DRIVER_LICENCE_DEPUTY = 4;
    private static final int EDUCATION_IMAGE = 5;

    /**
     * Each bean is created on the first tap of its slot and reused afterwards. It holds the local
     * path after picking, and url and relative_url after upload.
     */
    private DataMultiTypeBean identityCardFrontTypeBean; // 身份证正面
    private DataMultiTypeBean identityCardBackTypeBean; // 身份证反面
    private DataMultiTypeBean driverLicenceMainTypeBean; // 驾驶证正本
    private DataMultiTypeBean driverLicenceDeputyTypeBean; // 驾驶证副本
    private DataMultiTypeBean educationImageTypeBean; // 教育经历

    @Override
    public int getLayoutId() {
        return R.layout.activity_certification;
    }

    @Override
    public void initView() {
        // The second argument, 1, is the fallback value, so a missing value opens the
        // identity-card flow.
        type = getInt("type", 1);
        mTvStep1 = findViewById(R.id.tv_step1);
        mTvStep2 = findViewById(R.id.tv_step2);
        mIvStep1 = findViewById(R.id.iv_step1);
        mIvStep2 = findViewById(R.id.iv_step2);
        mIvPic1 = findViewById(R.id.iv_pic1);
        mIvPic2 = findViewById(R.id.iv_pic2);
        mSllStep2 = findViewById(R.id.sll_step2);
        mStvCertificationUpload = findViewById(R.id.stv_certification_upload);

        setOnClickListener(mIvPic1, mIvPic2, mStvCertificationUpload);
    }

    @Override
    public void initData() {
        // Type 3 needs only one image, so the second slot is hidden. onClick also has no type 3
        // branch for mIvPic2.
        if (type == 1) {
            mTvStep1.setText(R.string.certification_front_idcard);
            mTvStep2.setText(R.string.certification_back_idcard);
            mIvStep1.setBackgroundResource(R.mipmap.icon_front_idcard);
            mIvStep2.setBackgroundResource(R.mipmap.icon_back_idcard);
        } else if (type == 2) {
            mTvStep1.setText(R.string.certification_front_driver_license);
            mTvStep2.setText(R.string.certification_back_driver_license);
            mIvStep1.setBackgroundResource(R.mipmap.icon_front_drive);
            mIvStep2.setBackgroundResource(R.mipmap.icon_back_drive);
        } else if (type == 3) {
            mTvStep1.setText(R.string.certification_education_image);
            mIvStep1.setBackgroundResource(R.drawable.bg_education);
            mSllStep2.setVisibility(View.GONE);
        }
    }

    /**
     * If both permissions are already granted, the picker opens straight away. Otherwise an
     * explanation dialog comes first, and only its confirm button goes on to request them. Cancel
     * does nothing, so the user has to tap the slot again.
     */
    private void getPic(int mediaType) {
        if (XXPermissions.isGranted(CertificationActivity.this, android.Manifest.permission.CAMERA, android.Manifest.permission.READ_MEDIA_IMAGES)) {
            getPicsByPermissions(mediaType);
        } else {
            new MessageDialogs.MessageDialog(CertificationActivity.this)
                    .setContents(getString(R.string.common_tips),
                            getString(R.string.common_storage_permission),
                            getString(R.string.common_reject),
                            getString(R.string.common_agree))
                    .setConfirmTextColor(getResources().getColor(R.color.white))
                    .setContentCentered(true)
                    .setListener(new MessageDialogs.MessageDialogListener() {
                        @Override
                        public void onConfirm() {
                            getPicsByPermissions(mediaType);
                        }

                        @Override
                        public void onCancel() {

                        }
                    })
                    .show();
        }
    }

    /**
     * mediaType is passed to the picker as its last argument, and onActivityResult relies on it
     * coming back as requestCode.
     */
    private void getPicsByPermissions(int mediaType) {
        XXPermissions.with(CertificationActivity.this)
                .permission(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_MEDIA_IMAGES)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean never) {
                        // The settings page opened here comes back through the requestCode 1025
                        // branch of onActivityResult.
                        if (never) {
                            ToastUtils.show("被永久拒绝授权，请手动授予权限");
                            //如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(CertificationActivity.this, permissions);
                        } else {
                            ToastUtils.show("获取权限失败");
                        }
                    }

                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean all) {
                        // The picker opens only when every requested permission was granted. A
                        // partial grant just shows a toast.
                        if (all) {
                            AppUtils.openMediaPicker(CertificationActivity.this, 1, true, PictureMimeType.ofImage(), mediaType);
                        } else {
                            ToastUtils.show("获取部分权限成功，但部分权限未正常授予");
                        }
                    }
                });

    }

    /**
     * Must run only after the uploads, because it reads relative_url, which is set only in the
     * upload callback's onImageClick. Type 3 is sent as auth type 4, because
     * CertificationWorkActivity uses auth type 3 for work details. Both outcomes hide the dialog
     * shown here.
     */
    private void uploadFile() {
        showDialog();
        SaveAuthApi saveAuthApi;
        if (type == 1) {
            saveAuthApi = new SaveAuthApi().setAuthType(1)
                    .setIdentityCardFront(identityCardFrontTypeBean.getRelative_url())
                    .setIdentityCardBack(identityCardBackTypeBean.getRelative_url());
        } else if (type == 2) {
            saveAuthApi = new SaveAuthApi().setAuthType(2)
                    .setDriverLicenceMain(driverLicenceMainTypeBean.getRelative_url())
                    .setDriverLicenceDeputy(driverLicenceDeputyTypeBean.getRelative_url());

        } else if (type == 3) {
            saveAuthApi = new SaveAuthApi().setAuthType(4)
                    .setEducationImage(educationImageTypeBean.getRelative_url());
        } else {
            saveAuthApi = null;
        }
        EasyHttp.post(CertificationActivity.this)
                .api(saveAuthApi)
                .request(new OnHttpListener<HttpData<Void>>() {
                    @Override
                    public void onHttpSuccess(HttpData<Void> result) {
                        hideDialog();
                        ToastUtils.show(R.string.certification_finish);
                        // RESULT_OK tells the calling screen that the check was submitted. On
                        // failure the screen stays open with the beans' paths and URLs intact, so
                        // the user can press upload again.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onHttpFail(Exception e) {
                        hideDialog();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从权限设置页返回
        if (requestCode == 1025) {
            if (XXPermissions.isGranted(getContext(), android.Manifest.permission.CAMERA) && XXPermissions.isGranted(getContext(), android.Manifest.permission.READ_MEDIA_IMAGES)) {
                ToastUtils.show("用户已经在权限设置页授予了所需权限");
            } else {
                ToastUtils.show("用户没有在权限设置页授予权限");
            }
        } else if (resultCode == RESULT_OK && data != null) {
            // Only the first selected item is used, and an empty selection leaves the beans
            // unchanged.
            List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
            if (AppUtils.isListEmpty(result)) {
                return;
            }
            String path = AppUtils.getUploadPath(result.get(0));
            // The request code picks both the bean and the preview view. Front, main and education
            // go into mIvStep1, while back and deputy go into mIvStep2. Each block returns early
            // if its bean is null, and onClick creates the bean before the picker opens.
            if (IDENTITY_CARD_FRONT == requestCode) {
                if (identityCardFrontTypeBean != null) {
                    identityCardFrontTypeBean.setPath(path);
                    // CenterCrop runs before RoundedCorners, so the corners are rounded on the
                    // cropped image. The radius is the dp_10 dimension cast down to whole pixels.
                    ImageLoader.with(CertificationActivity.this)
                            .load(path)
                            .transform(new MultiTransformation<>(new CenterCrop(),
                                    new RoundedCorners((int) getResources().getDimension(com.hjq.base.R.dimen.dp_10))))
                            .into(mIvStep1);
                } else {
                    return;
                }
            }
            if (IDENTITY_CARD_BACK == requestCode) {
                if (identityCardBackTypeBean != null) {
                    identityCardBackTypeBean.setPath(path);
                    ImageLoader.with(CertificationActivity.this)
                            .load(path)
                            .transform(new MultiTransformation<>(new CenterCrop(),
                                    new RoundedCorners((int) getResources().getDimension(com.hjq.base.R.dimen.dp_10))))
                            .into(mIvStep2);
                } else {
                    return;
                }
            }
            if (DRIVER_LICENCE_MAIN == requestCode) {
                if (driverLicenceMainTypeBean != null) {
                    driverLicenceMainTypeBean.setPath(path);
                    ImageLoader.with(CertificationActivity.this)
                            .load(path)
                            .transform(new MultiTransformation<>(new CenterCrop(),
                                    new RoundedCorners((int) getResources().getDimension(com.hjq.base.R.dimen.dp_10))))
                            .into(mIvStep1);
                } else {
                    return;
                }
            }
            if (DRIVER_LICENCE_DEPUTY == requestCode) {
                if (driverLicenceDeputyTypeBean != null) {
                    driverLicenceDeputyTypeBean.setPath(path);
                    ImageLoader.with(CertificationActivity.this)
                            .load(path)
                            .transform(new MultiTransformation<>(new CenterCrop(),
                                    new RoundedCorners((int) getResources().getDimension(com.hjq.base.R.dimen.dp_10))))
                            .into(mIvStep2);
                } else {
                    return;
                }
            }
            if (EDUCATION_IMAGE == requestCode) {
                if (educationImageTypeBean != null) {
                    educationImageTypeBean.setPath(path);
                    ImageLoader.with(CertificationActivity.this)
                            .load(path)
                            .transform(new MultiTransformation<>(new CenterCrop(),
                                    new RoundedCorners((int) getResources().getDimension(com.hjq.base.R.dimen.dp_10))))
                            .into(mIvStep1);
                } else {
                    return;
                }
            }

        }
    }

    @Override
    public void onClick(View view) {
        // The same two views serve every type. Type 1 maps them to ID front and back, type 2 to
        // licence main and deputy, and type 3 to the education image on mIvPic1 only. Picking
        // again for a slot reuses its bean, so the new path replaces the old one.
        if (view == mIvPic1) {
            if (type == 1) {
                if (identityCardFrontTypeBean == null) {
                    identityCardFrontTypeBean = new DataMultiTypeBean();
                }
                identityCardFrontTypeBean.setMediaType(IDENTITY_CARD_FRONT);
                getPic(IDENTITY_CARD_FRONT);
            } else if (type == 2) {
                if (driverLicenceMainTypeBean == null) {
                    driverLicenceMainTypeBean = new DataMultiTypeBean();
                }
                driverLicenceMainTypeBean.setMediaType(DRIVER_LICENCE_MAIN);
                getPic(DRIVER_LICENCE_MAIN);
            } else if (type == 3) {
                if (educationImageTypeBean == null) {
                    educationImageTypeBean = new DataMultiTypeBean();
                }
                educationImageTypeBean.setMediaType(EDUCATION_IMAGE);
                getPic(EDUCATION_IMAGE);
            }
        } else if (view == mIvPic2) {
            if (type == 1) {
                if (identityCardBackTypeBean == null) {
                    identityCardBackTypeBean = new DataMultiTypeBean();
                }
                identityCardBackTypeBean.setMediaType(IDENTITY_CARD_BACK);
                getPic(IDENTITY_CARD_BACK);
            } else if (type == 2) {
                if (driverLicenceDeputyTypeBean == null) {
                    driverLicenceDeputyTypeBean = new DataMultiTypeBean();
                }
                driverLicenceDeputyTypeBean.setMediaType(DRIVER_LICENCE_DEPUTY);
                getPic(DRIVER_LICENCE_DEPUTY);
            }
        } else if (view == mStvCertificationUpload) {
            // Each type needs all of its beans to exist and to have a non-empty path. For example,
            // type 1 with only the front picked fails here, because identityCardBackTypeBean is
            // still null.
            if (type == 1 && (identityCardFrontTypeBean == null || identityCardBackTypeBean == null ||
                    AppUtils.isEmptyText(identityCardFrontTypeBean.getPath()) ||
                    AppUtils.isEmptyText(identityCardBackTypeBean.getPath()))) {
                ToastUtils.show(R.string.certification_img_hine);
                return;
            }
            if (type == 2 && (driverLicenceMainTypeBean == null || driverLicenceDeputyTypeBean == null ||
                    AppUtils.isEmptyText(driverLicenceMainTypeBean.getPath()) ||
                    AppUtils.isEmptyText(driverLicenceDeputyTypeBean.getPath()))) {
                ToastUtils.show(R.string.certification_img_hine);
                return;
            }
            if (type == 3 && (educationImageTypeBean == null || AppUtils.isEmptyText(educationImageTypeBean.getPath()))) {
                ToastUtils.show(R.string.certification_img_hine);
                return;
            }
            // The uploader is created once, on the first valid press, and then reused for later
            // attempts.
            if (uploader == null) {
                uploader = new ImageUploader(this);
            }
            // Only the beans for the current type are sent, so leftovers from another type cannot
            // be uploaded.
            ArrayList<DataMultiTypeBean> dataBeans = new ArrayList<>();
            if (type == 1) {
                dataBeans.add(identityCardFrontTypeBean);
                dataBeans.add(identityCardBackTypeBean);
            } else if (type == 2) {
                dataBeans.add(driverLicenceMainTypeBean);
                dataBeans.add(driverLicenceDeputyTypeBean);
            } else if (type == 3) {
                dataBeans.add(educationImageTypeBean);
            }

            uploader.uploadAll(dataBeans, new ListItemCallback() {
                @Override
                public void onItemClick(DataMultiTypeBean bean, String url) {

                }

                // The tagged media type, not the list position, decides which field gets the
                // returned url and relative_url. For example, a bean tagged DRIVER_LICENCE_DEPUTY
                // updates driverLicenceDeputyTypeBean. uploadFile later reads the relative_url.
                @Override
                public void onImageClick(DataMultiTypeBean bean, ImageBean img) {
                    if (bean.getMediaType() == IDENTITY_CARD_FRONT) {
                        identityCardFrontTypeBean.setUrl(img.getUrl());
                        identityCardFrontTypeBean.setRelative_url(img.getRelativeUrl());
                    } else if (bean.getMediaType() == IDENTITY_CARD_BACK) {
                        identityCardBackTypeBean.setUrl(img.getUrl());
                        identityCardBackTypeBean.setRelative_url(img.getRelativeUrl());
                    } else if (bean.getMediaType() == DRIVER_LICENCE_MAIN) {
                        driverLicenceMainTypeBean.setUrl(img.getUrl());
                        driverLicenceMainTypeBean.setRelative_url(img.getRelativeUrl());
                    } else if (bean.getMediaType() == DRIVER_LICENCE_DEPUTY) {
                        driverLicenceDeputyTypeBean.setUrl(img.getUrl());
                        driverLicenceDeputyTypeBean.setRelative_url(img.getRelativeUrl());
                    } else if (bean.getMediaType() == EDUCATION_IMAGE) {
                        educationImageTypeBean.setUrl(img.getUrl());
                        educationImageTypeBean.setRelative_url(img.getRelativeUrl());
                    }
                }

                @Override
                public void onLoadMore() {
                    // onRefresh and onLoadMore are used as show and hide signals for the progress
                    // dialog around the upload.
                    hideDialog();
                }

                @Override
                public void onRefresh() {
                    showDialog();
                }

                @Override
                public void onEmpty() {
                    // The submit request is started from this callback. uploadFile shows its own
                    // dialog again for the server call.
                    uploadFile();
                }
            });

        }
    }
}
