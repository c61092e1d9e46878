/*
 * Drives the personal center screen: it shows the signed-in user's avatar, nickname, account id,
 * storage usage, cache size and push-notification state, and turns taps on its rows into dialogs,
 * screen changes or server calls. Views are bound in initView and filled from the cached user in
 * initData; onClick then dispatches by comparing the tapped view to the stored fields. An avatar
 * change runs through the picker, uploadImg, updatePic and then updateUser, while a nickname edit
 * goes straight to updateUser; a successful update rewrites the user JSON kept in MMKV.
 * Notification toggling keeps the switch and a stored MMKV flag in step through the push agent's
 * enable and disable callbacks, and logout clears the stored user and token before returning to
 * login.
 */
package com.dravovia.dravovia.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.rxbus.RxBus;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.listener.OnUpdateListener;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.api.ImageApi;
import com.dravovia.dravovia.api.UpdateApi;
import com.dravovia.dravovia.api.UpdateUserApi;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.app.AppApplication;
import com.dravovia.dravovia.bean.BusBean;
import com.dravovia.dravovia.bean.ImageBean;
import com.dravovia.dravovia.bean.UpdateBean;
import com.dravovia.dravovia.bean.UserBean;
import com.dravovia.dravovia.http.model.HttpData;
import com.dravovia.dravovia.views.RoundCircleImageView;
import com.dravovia.dravovia.views.switchbutton.MagicButton;
import com.tencent.mmkv.MMKV;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushSettingCallback;

import app.ui.ObjectCallback;
import app.dialog.EditDialogs;
import app.dialog.MessageDialogs;
import image.ImageLoader;
import json.GsonUtils;
import manager.ActivityStack;
import toast.ToastUtils;
import app.util.AppUtils;
import app.util.CacheManager;
import app.util.UpdateDialogHelper;

import java.io.File;
import java.util.List;

public class UserCenterActivity extends AppActivity {


    private ShapeLinearLayout mSllAvatar;
    private RoundCircleImageView mCivAvatar;
    private ShapeLinearLayout mSllNickname;
    private TextView mTvNiakname;
    private TextView mTvAccount;
    private TextView mTvSpace;
    private ProgressBar mPbSpace;
    private ShapeLinearLayout mSllmessageNotification;
    private ShapeLinearLayout mSllFeedback;
    private ShapeLinearLayout mSllRulesCenter;
    private ShapeLinearLayout mSllUserAgreement;
    private ShapeLinearLayout mSllPrivacyPolicy;
    private ShapeLinearLayout mSllCheckUpdates;
    private TextView mTvCheckUpdates;
    private ShapeLinearLayout mSllClearCache;
    private TextView mTvClearCache;
    private ShapeTextView mStvLoginOut;
    /**
     * Push agent obtained in initData; the notification row handlers in onClick and
     * enableNotificatioin use it, so they assume initData has already run.
     */
    private PushAgent pushAgent;
    private TextView mTvNotification;
    private ShapeLinearLayout mSllNotification;
    private MagicButton magicButton;
    private ShapeTextView mStvRemoveAccount;
    private String avatar;
    private ShapeLinearLayout mSllContact;
    private ShapeLinearLayout mSllAccountManager;


    @Override
    public int getLayoutId() {
        return R.layout.activity_usercenter;
    }

    @Override
    public void initView() {

        mSllAvatar = findViewById(R.id.sll_avatar);
        mCivAvatar = findViewById(R.id.civ_avatar);
        mSllNickname = findViewById(R.id.sll_nickname);
        mTvNiakname = findViewById(R.id.tv_niakname);
        mTvAccount = findViewById(R.id.tv_account);
        mTvSpace = findViewById(R.id.tv_space);
        mPbSpace = findViewById(R.id.pb_space);
        mSllmessageNotification = findViewById(R.id.sll_message_notification);
        mSllFeedback = findViewById(R.id.sll_feedback);
        mSllRulesCenter = findViewById(R.id.sll_rules_center);
        mSllUserAgreement = findViewById(R.id.sll_user_agreement);
        mSllPrivacyPolicy = findViewById(R.id.sll_privacy_policy);
        mSllCheckUpdates = findViewById(R.id.sll_check_updates);
        mTvCheckUpdates = findViewById(R.id.tv_check_updates);
        mSllClearCache = findViewById(R.id.sll_clear_cache);
        mTvClearCache = findViewById(R.id.tv_clear_cache);
        mStvLoginOut = findViewById(R.id.stv_login_out);
        mTvNotification = findViewById(R.id.tv_notification);
        mSllNotification = findViewById(R.id.sll_notification);
        magicButton = findViewById(R.id.magicButton);
        mStvRemoveAccount = findViewById(R.id.stv_remove_account);
        mSllContact = findViewById(R.id.sll_contact);
        mSllAccountManager = findViewById(R.id.sll_account_manager);

        // Every row handled in onClick must be registered here, because onClick dispatches by
        // identity comparison against these same fields; a view left out of this list would never
        // reach its branch.
        setOnClickListener(mSllAvatar, mSllNickname,
                mSllmessageNotification, mSllFeedback,
                mSllRulesCenter, mSllUserAgreement,
                mSllPrivacyPolicy, mSllCheckUpdates,
                mSllClearCache, mStvLoginOut,
                mSllNotification, mStvRemoveAccount,mSllContact,mSllAccountManager);

    }

    @Override
    public void initData() {

        // The user is read from the app's cached copy rather than fetched, so this screen shows
        // whatever was last stored; updateUser writes back to the same store after edits.
        UserBean userBean = AppUtils.getCurrentUser();
        ImageLoader.with(this).load(userBean.getAvatar()).error(R.mipmap.icon_default_avatar).into(mCivAvatar);
        // When the name is empty the mobile number is shown instead, and this shown text is also
        // what the nickname dialog is seeded with.
        mTvNiakname.setText(AppUtils.isEmptyText(userBean.getName()) ? userBean.getMobile() : userBean.getName());
        mTvAccount.setText(userBean.getMoid());
        String zoneSizeUsed = userBean.getZoneSizeUsedTxt();
        String zoneSizeTotal = userBean.getZoneSizeTotalTxt();
        // The format string receives the used size first and the total second, both as
        // preformatted text.
        mTvSpace.setText(String.format(getString(R.string.personal_center_space_usage), zoneSizeUsed, zoneSizeTotal));
        // The bar uses the raw integer sizes, max set before progress, so used and total must
        // share a unit; for example a total of 100 and used of 25 fills a quarter of the bar.
        mPbSpace.setMax(userBean.getZoneSizeTotal());
        mPbSpace.setProgress(userBean.getZoneSizeUsed());
        // Fixed label of the installed version; showUpdateDialog compares the server's version
        // against the same literal values.
        mTvCheckUpdates.setText(String.format("V%s", "1.0.3"));
        // Any failure while measuring the cache is rethrown unchecked, so it ends initData instead
        // of leaving the label blank.
        try {
            mTvClearCache.setText(CacheManager.getCacheSize(this));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        pushAgent = PushAgent.getInstance(this);
        // 判断通知是否开启
        boolean enabled = pushAgent.isNotificationEnabled();
        // The switch is on only when the system allows notifications and the stored flag (true
        // when never saved) is also on; with system notifications off the switch is forced off and
        // the label asks the user to open them, without touching the stored flag.
        if (enabled) {
            boolean mmkv_notification = MMKV.mmkvWithID("mmkv_other").decodeBool("mmkv_other_notification", true);
            magicButton.setChecked(mmkv_notification);
        } else {
            magicButton.setChecked(false);
            mTvNotification.setText(R.string.personal_center_open_notification);
        }
    }


    @Override
    public void onClick(View view) {
        if (view == mSllAvatar) {
            // Only the two media and storage permissions are checked here; if both are granted the
            // explanatory dialog is skipped, and getPicsByPermissions then requests its full list,
            // camera included.
            boolean granted = XXPermissions.isGranted(this, Permission.READ_MEDIA_IMAGES, Permission.WRITE_EXTERNAL_STORAGE);
            if (granted) {
                getPicsByPermissions();
            } else {
                // Confirming only moves on to the permission request; rejecting does nothing, so
                // the avatar stays unchanged.
                new MessageDialogs.MessageDialog(this)
                        .setContents(getString(R.string.common_tips), getString(R.string.common_save_avatar_permission_file), getString(R.string.common_reject), getString(R.string.common_agree))
                        .setConfirmTextColor(getResources().getColor(R.color.white))
                        .setContentCentered(true)
                        .setListener(new MessageDialogs.MessageDialogListener() {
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

        } else if (view == mSllNickname) {
            // The dialog opens with the currently shown text, which may be the mobile fallback
            // from initData; its callback hands back the edited string.
            new EditDialogs.EditDialog(this)
                    .setNickname(0, mTvNiakname.getText().toString())
                    .setListener(new ObjectCallback() {
                        @Override
                        public void accept(Object o) {
                            String name = (String) o;

                            // Type 0 selects a name update; the empty avatar argument is not used
                            // on that path.
                            updateUser(0, "", name);
                        }
                    })
                    .show();
        } else if (view == mSllmessageNotification) {
            startActivity(NotificationActivity.class);
        } else if (view == mSllFeedback) {
            startActivity(FeedbackActivity.class);
        } else if (view == mSllRulesCenter) {
            // 规则中心暂不处理点击
        } else if (view == mSllUserAgreement) {
            AppUtils.openBrowser(this, getString(R.string.login_user_agreement), "https://m.sampleapp.example/index/serviceAgreements", 1);
        } else if (view == mSllPrivacyPolicy) {
            AppUtils.openBrowser(this, getString(R.string.login_privacy_policy), "https://m.sampleapp.example/index/privacyAgreements", 2);
        } else if (view == mSllCheckUpdates) {
            showUpdateDialog();
        } else if (view == mSllClearCache) {
            new MessageDialogs.MessageDialog(this)
                    .setContents(getString(R.string.common_tips), getString(R.string.personal_center_clear_cache_hint), getString(R.string.common_cancel), getString(R.string.common_confirm))
                    .setConfirmTextColor(getResources().getColor(R.color.white))
                    .setContentCentered(true)
                    .setListener(new MessageDialogs.MessageDialogListener() {
                        @Override
                        public void onConfirm() {
                            // The label is set to a fixed zero text rather than measured again
                            // after clearing.
                            CacheManager.clearCache(UserCenterActivity.this);
                            ToastUtils.show(R.string.personal_center_clear_cache_success);
                            mTvClearCache.setText("0.0M");
                        }

                        @Override
                        public void onCancel() {

                        }
                    })
                    .show();
        } else if (view == mStvLoginOut) {
            new MessageDialogs.MessageDialog(this)
                    .setContents(getString(R.string.common_tips), getString(R.string.login_out_hint), getString(R.string.common_cancel), getString(R.string.common_confirm))
                    .setConfirmTextColor(getResources().getColor(R.color.white))
                    .setContentCentered(true)
                    .setListener(new MessageDialogs.MessageDialogListener() {
                        @Override
                        public void onConfirm() {
                            // Logout clears state in order: push alias, the stored user JSON
                            // (replaced by an empty string) and the token request parameter, so
                            // later requests carry an empty token; then a type 2 bus event
                            // notifies listeners, all activities are finished and login is started
                            // last.
                            AppApplication.getInstance().deletePushAlias();
                            MMKV.mmkvWithID("mmkv_user").encode("mmkv_user_info", "");
                            EasyConfig.getInstance().addParam("token", "");
                            BusBean busBean = new BusBean();
                            busBean.setType(2);
                            RxBus.getDefault().post(busBean);
                            ActivityStack.getInstance().finishAllActivities();
                            startActivity(LoginActivity.class);
                        }

                        @Override
                        public void onCancel() {
                        }
                    })
                    .show();
        } else if (view == mStvRemoveAccount) {
            startActivity(LogOutActivity.class);

        } else if (view == mSllNotification) {
            // The switch's current state decides the direction: on means disable push, off means
            // try to enable it.
            if (magicButton.isChecked()) {
                // 关闭推送通知
                pushAgent.disable(new UPushSettingCallback() {
                    @Override
                    public void onSuccess() {
                        // The switch and stored flag change only after the push agent reports
                        // success, posted through runOnUiThread so the view is touched on the main
                        // thread whichever thread the callback arrives on; on failure only a log
                        // line is written and the switch stays on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                magicButton.setChecked(false);
                                MMKV.mmkvWithID("mmkv_other").encode("mmkv_other_notification", false);
                            }
                        });
                    }

                    @Override
                    public void onFailure(String s, String s1) {
                        Log.e("aaaa", s + "-----" + s1);
                    }
                });
            } else {
                // 判断通知是否开启
                boolean enabled = pushAgent.isNotificationEnabled();
                // Push is enabled directly only if system notifications are already allowed;
                // otherwise the user is routed to the system notification settings.
                if (enabled) {
                    enableNotificatioin();
                } else {
                    // From API 33 an explanation dialog comes first. In both branches
                    // enableNotificatioin runs when openNotificationSettings returns true, using
                    // the value the call returns at once rather than waiting for the user to come
                    // back from settings.
                    if (Build.VERSION.SDK_INT >= 33) {
                        new MessageDialogs.MessageDialog(this)
                                .setContents(getString(R.string.common_tips), getString(R.string.common_download_permission_notification), getString(R.string.common_reject), getString(R.string.common_agree))
                                .setConfirmTextColor(getResources().getColor(R.color.white))
                                .setContentCentered(true)
                                .setListener(new MessageDialogs.MessageDialogListener() {
                                    @Override
                                    public void onConfirm() {
                                        boolean b = pushAgent.openNotificationSettings();
                                        if (b) {
                                            enableNotificatioin();
                                        }
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                })
                                .show();
                    } else {
                        // Below API 33 settings open without a dialog; a false return shows a
                        // toast and leaves the switch off.
                        boolean b = pushAgent.openNotificationSettings();
                        if (b) {
                            enableNotificatioin();
                        } else {
                            ToastUtils.show("通知权限未正常授予");
                        }
                    }
                }

            }
        } else if (view == mSllContact) {
            // ACTION_SENDTO with a mailto URI limits the handlers to mail apps, with the subject
            // prefilled and the body left empty.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:contact@sampleapp.example"));
            intent.putExtra(Intent.EXTRA_EMAIL, "contact@sampleapp.example");
            intent.putExtra(Intent.EXTRA_SUBJECT, "sampleapp用户反馈");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(intent);
        } else if (view == mSllAccountManager) {
            startActivity(AccountManagerActivity.class);
        }
    }

    /**
     * Shared by both enable paths in onClick. On success the switch is turned on and the stored
     * flag set to true on the UI thread, mirroring the disable branch; on failure only a log entry
     * is written, so the switch stays off.
     */
    private void enableNotificatioin() {
        pushAgent.enable(new UPushSettingCallback() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        magicButton.setChecked(true);
                        MMKV.mmkvWithID("mmkv_other").encode("mmkv_other_notification", true);
                    }
                });
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e("aaaa2", s + "-----" + s1);
            }
        });
    }

    /**
     * Requests camera, storage writing and media reading together. The picker opens with request
     * code 10001, handled in onActivityResult, only when every permission is granted; a partial
     * grant only shows a toast, and a permanent denial also sends the user to the app's permission
     * settings page.
     */
    private void getPicsByPermissions() {
        XXPermissions.with(this).permission(Permission.CAMERA, Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_MEDIA_IMAGES)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                        if (allGranted) {
                            AppUtils.openImagePicker(UserCenterActivity.this, 10001);
                        } else {
                            ToastUtils.show("获取部分权限成功，但部分权限未正常授予");
                        }
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean never) {
                        if (never) {
                            ToastUtils.show("被永久拒绝授权，请手动授予权限");
                            XXPermissions.startPermissionActivity(UserCenterActivity.this, permissions);
                        } else {
                            ToastUtils.show("获取权限失败");
                        }
                    }
                });
    }

    /**
     * A loading dialog is shown before the request and hidden in both the success and failure
     * callbacks, so every path closes it. A null response or null data is treated the same as no
     * update.
     */
    private void showUpdateDialog() {
        showDialog();
        // App id and app type are both sent as 1; the server's reply alone decides which version
        // is offered.
        EasyHttp.post(this).api(new UpdateApi()
                        .setAppId(1)
                        .setAppType(1))
                .request(new OnHttpListener<HttpData<UpdateBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<UpdateBean> response) {
                        hideDialog();
                        if (response != null && response.getData() != null) {
                            String verName = response.getData().getVerName();
                            int verCode = response.getData().getVerCode();
                            // An update is offered only when both checks pass: the server's name
                            // is above "1.0.3" part by part as numbers, and its code is above 103.
                            // These two literals must move together with the label set in initData.
                            if (!AppUtils.isEmptyText(verName) && compareVersion("1.0.3", verName) < 0 && 103 < verCode) {
                                // Example: a server name of 1.0.10 with code 104 passes both
                                // checks and opens the update dialog, while 1.0.10 with code 103
                                // fails the code check and shows the no-update toast.
                                UpdateDialogHelper.show(UserCenterActivity.this, response.getData());
                            } else {
                                ToastUtils.show(R.string.update_no_update);
                            }
                        } else {
                            ToastUtils.show(R.string.update_no_update);
                        }
                    }

                    @Override
                    public void onHttpFail(Exception e) {
                        hideDialog();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    /** Compares dotted version names part by part as numbers, so "1.0.10" is above "1.0.3". */
    private static int compareVersion(String a, String b) {
        // Splits on a literal dot; a name without dots yields a single part.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Each part keeps only its digits and is prefixed with 0, so an empty or non-numeric
            // part such as beta counts as 0 and 3-rc as 3; a missing part also counts as 0, so 1.0
            // equals 1.0.0. Tracing 1.0.3 against 1.0.10: parts 1 and 0 tie, then 3 against 10
            // gives a negative result. A digit run too long for a long throws
            // NumberFormatException to the caller.
            int d = Long.compare(i < x.length ? Long.parseLong("0" + x[i].replaceAll("\\D", "")) : 0,
                    i < y.length ? Long.parseLong("0" + y[i].replaceAll("\\D", "")) : 0);
            // The first unequal part decides the result; only when all parts tie is 0 returned.
            if (d != 0) return d;
        }
        return 0;
    }

    /**
     * Uploads the chosen file with a loading dialog that every callback hides. With data present
     * the result goes to updatePic; with null data the server message is shown; a null response
     * only closes the dialog. Upload progress is ignored.
     */
    private void uploadImg(File file) {
        showDialog();
        EasyHttp.post(this).api(new ImageApi().setFile(file))
                .request(new OnUpdateListener<HttpData<ImageBean>>() {
                    @Override
                    public void onUpdateSuccess(HttpData<ImageBean> response) {
                        hideDialog();
                        if (response != null) {
                            if (response.getData() != null) {
                                updatePic(response.getData());
                            } else {
                                ToastUtils.show(response.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onUpdateFail(Exception e) {
                        hideDialog();
                        ToastUtils.show(String.format(getString(R.string.common_upload_failed), e.getMessage()));
                    }

                    @Override
                    public void onUpdateProgressChange(int progress) {

                    }
                });
    }

    /**
     * Sends the relative path as the new avatar while the full URL is kept for display and local
     * storage; the image view is reloaded right away, before updateUser's request completes, and
     * is not reverted if that request fails.
     */
    private void updatePic(ImageBean imageBean) {
        updateUser(1, imageBean.getUrl(), imageBean.getRelativeUrl());
        ImageLoader.with(this).load(imageBean.getUrl()).placeholder(R.drawable.image_loading_ic).error(R.drawable.image_error_ic).into(mCivAvatar);
    }

    /**
     * Type 1 is an avatar change: avatar holds the full URL and name holds the relative path sent
     * to the server. Any other type is a nickname change with name sent as it is. Both types show
     * the same success toast.
     */
    private void updateUser(int type, String avatar, String name) {
        showDialog();
        UpdateUserApi updateUserApi;
        if (type == 1) {
            updateUserApi = new UpdateUserApi().setAvatar(name);
        } else {
            updateUserApi = new UpdateUserApi().setName(name);
        }

        EasyHttp.post(this).api(updateUserApi)
                .request(new OnHttpListener<HttpData<Void>>() {
                    @Override
                    public void onHttpSuccess(HttpData<Void> response) {
                        hideDialog();
                        ToastUtils.show(R.string.personal_center_avatar_success);
                        // Only after the server accepts the change is the cached user modified and
                        // rewritten to MMKV as JSON, keeping the local copy in step; if no user is
                        // cached, nothing is stored or posted.
                        UserBean userBean = AppUtils.getCurrentUser();
                        if (userBean != null) {
                            // An avatar change is broadcast as a type 1 bus event carrying the
                            // full URL so other screens can refresh, while a name change updates
                            // this screen's label directly.
                            if (type == 1) {
                                userBean.setAvatar(avatar);
                                BusBean busBean = new BusBean();
                                busBean.setType(1);
                                busBean.setMsg(avatar);
                                RxBus.getDefault().post(busBean);
                            } else {
                                userBean.setName(name);
                                mTvNiakname.setText(name);
                            }
                            MMKV.mmkvWithID("mmkv_user").encode("mmkv_user_info", GsonUtils.getGson().toJson(userBean));
                        }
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
        // The result for request code 1025 is only reported by toast: camera and media reading
        // must both be granted for the positive message, and the picker is not reopened.
        if (requestCode == 1025) {
            if (XXPermissions.isGranted(getContext(), Permission.CAMERA) &&
                    XXPermissions.isGranted(getContext(), Permission.READ_MEDIA_IMAGES)) {
                ToastUtils.show("用户已经在权限设置页授予了所需权限");
            } else {
                ToastUtils.show("用户没有在权限设置页授予权限");
            }
        } else if (requestCode == 10001) {
            // Only the first selected item is used; a cancelled pick or an empty list uploads
            // nothing.
            if (resultCode == RESULT_OK) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(0);
                    File file;
                    // On Android 10 and above a compressed copy is preferred when its path is
                    // non-empty, then the sandbox copy path, then the real path. Below Android 10
                    // the compressed path is used whenever compression happened, else the plain
                    // path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (media.isCompressed() && !AppUtils.isEmptyText(media.getCompressPath())) {
                            file = new File(media.getCompressPath());
                        } else {
                            if (AppUtils.isEmptyText(media.getAndroidQToPath())) {
                                file = new File(media.getRealPath());
                            } else {
                                file = new File(media.getAndroidQToPath());
                            }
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


}
