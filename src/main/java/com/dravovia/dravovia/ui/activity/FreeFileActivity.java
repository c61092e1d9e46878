/*
 * Lets the user submit one free-form data entry made of a required text idea, one attachment and
 * an optional province-city-county location. The integer extra "type" decides the attachment: 1 is
 * an audio recording given by the "path" and "duration" extras, 2 is a camera photo, 3 is a picked
 * local file, and 4 is a camera video. On submit, the attachment is uploaded through ImageApi
 * first, and the returned relative URL is then posted with file metadata through SaveFreeFileApi.
 * The selection fields (localMedia, localPath and the three location strings) are shared between
 * the click handlers and the upload step, and ProgressHandler advances the waveform while audio
 * plays.
 */
package com.dravovia.dravovia.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.github.gzuliyujiang.wheelpicker.AddressPicker;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.listener.OnUpdateListener;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.layout.ShapeRelativeLayout;
import com.hjq.shape.view.ShapeTextView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.MediaExtraInfo;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.tools.MediaUtils;
import com.masoudss.lib.WaveformSeekBar;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.api.ImageApi;
import com.dravovia.dravovia.api.SaveFreeFileApi;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.bean.FinishTopicBean;
import com.dravovia.dravovia.bean.ImageBean;
import com.dravovia.dravovia.http.model.HttpData;

import player.AudioPlayer;
import player.AudioPlayerCallback;
import player.AudioPlayerListener;
import app.dialog.MessageDialogs;
import androidx.annotation.NonNull;
import file.FileUtils;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import androidx.exifinterface.media.ExifInterface;
import image.ImageLoader;
import json.GsonUtils;
import picker.FilePicker;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import toast.ToastUtils;
import app.util.AppUtils;
import app.util.ImageEngines;
import com.github.gzuliyujiang.wheelpicker.contract.OnAddressPickedListener;
import com.github.gzuliyujiang.wheelpicker.contract.OnLinkageSelectedListener;
import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;
import com.github.gzuliyujiang.wheelpicker.widget.LinkageWheelLayout;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FreeFileActivity extends AppActivity {
    private EditText mEtThink;
    private ShapeLinearLayout mSllRecord;
    private ImageView mIvPlay;
    private WaveformSeekBar mWsbAudio;
    private TextView mTvDurationTime;
    private ShapeRelativeLayout mSrlUploadLocal;
    private ShapeLinearLayout mSllDataCheck;
    private TextView mTvFileName;
    private ImageView mIvFileClose;
    private ShapeLinearLayout mSllLocation;
    private TextView mTvLocation;
    private ShapeTextView mStvUpload;
    private ShapeRelativeLayout mSrlSelectMedia;
    private ImageView mIvPic;
    private ImageView mIvVideo;
    private ImageView mIvPicClose;
    /**
     * Attachment kind from the "type" extra (1 audio, 2 image, 3 file, 4 video); it drives the
     * layout, the checks on submit and the metadata built in saveFile.
     */
    private int type;
    /**
     * Local path of the recorded audio; only types 1 uses it directly, since the other types
     * replace it with the picked media or file path before uploading.
     */
    private String path;
    /**
     * Audio length from the intent extra; ProgressHandler divides it by 50 and uses the result as
     * a millisecond delay between waveform steps.
     */
    private long duration;
    private AudioPlayer playerUtils;
    /**
     * Photo or video taken with the camera for types 2 and 4; null means nothing is chosen yet,
     * and tapping the thumbnail then opens the camera instead of a preview.
     */
    private LocalMedia localMedia;
    /**
     * 0 while idle and 1 while audio plays; it is set by the player callbacks and blocks a second
     * playback from starting.
     */
    private int playType = 0;
    /**
     * Path of the file picked for type 3; the close icon resets it to an empty string, which the
     * submit check treats as not chosen.
     */
    private String localPath;
    private ActivityResultLauncher<Intent> addLauncher;
    /**
     * Held so the address picker reopens on the last choice, and joined with "-" for the upload;
     * they stay null until the user confirms an address.
     */
    private String provinceStr, cityStr, countyStr;//省市县

    /**
     * Requests image-read permission and then opens FilePicker for a single file; the selection
     * comes back through addLauncher, whose callback is registered in initData.
     */
    private void getFile() {
        XXPermissions.with(this)
                .permission(Permission.READ_MEDIA_IMAGES)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean all) {
                        // all is false when only some of the requested permissions were granted,
                        // so the picker stays closed.
                        if (all) {
                            FilePicker.with(FreeFileActivity.this)
                                    .setMaxCount(1)
                                    .setFileTypes(null)
                                    .setMode(0)
                                    .setLauncher(addLauncher)
                                    .start();
                        } else {
                            ToastUtils.show("获取部分权限成功，但部分权限未正常授予");
                        }
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean never) {
                        // never means the user blocked the request permanently, so the system
                        // dialog can't show again and only the app settings page can grant it.
                        if (never) {
                            ToastUtils.show("被永久拒绝授权，请手动授予权限");
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(FreeFileActivity.this, permissions, 0);
                        } else {
                            ToastUtils.show("获取存储权限失败");
                        }
                    }
                });
    }

    /**
     * Skips the explanation dialog when both camera and image permissions are already held;
     * otherwise the user must first agree in the dialog before the system request runs.
     */
    private void getPic(int type) {
        if (XXPermissions.isGranted(this, Permission.CAMERA, Permission.READ_MEDIA_IMAGES)) {
            getPicsByPermissions(type);
        } else {
            // type 1 (video) selects the video-specific explanation text; any other value uses the
            // general storage text.
            new MessageDialogs.MessageDialog(this).setContents(getString(R.string.common_tips), type == 1 ? getString(R.string.common_storage_permission_video) : getString(R.string.common_storage_permission), getString(R.string.common_reject), getString(R.string.common_agree)).setConfirmTextColor(getResources().getColor(R.color.white)).setContentCentered(true).setListener(new MessageDialogs.MessageDialogListener() {
                @Override
                public void onConfirm() {
                    getPicsByPermissions(type);
                }

                @Override
                public void onCancel() {
                }
            }).show();
        }
    }

    /**
     * Requests camera and image access, then opens the camera in video mode for type 1 or photo
     * mode otherwise.
     */
    private void getPicsByPermissions(int type) {
        XXPermissions.with(this)
                .permission(Permission.CAMERA, Permission.READ_MEDIA_IMAGES)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean all) {
                        if (all) {
                            PictureSelector.create(FreeFileActivity.this).openCamera(type == 1 ? PictureMimeType.ofVideo() : PictureMimeType.ofImage()).imageEngine(ImageEngines.getEngine()).forResult(new OnResultCallbackListener<LocalMedia>() {
                                @Override
                                public void onResult(List<LocalMedia> result) {
                                    // Only the first captured item is kept, and it replaces any
                                    // earlier localMedia.
                                    if (!AppUtils.isListEmpty(result)) {
                                        localMedia = result.get(0);
                                        // Shows the capture as a centre-cropped thumbnail with
                                        // corners rounded by the dp_10 dimension.
                                        ImageLoader.with(FreeFileActivity.this)
                                                .load(AppUtils.getUploadPath(localMedia))
                                                .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners((int) getResources().getDimension(com.hjq.base.R.dimen.dp_10))))
                                                .into(mIvPic);
                                        mIvPicClose.setVisibility(View.VISIBLE);
                                        // The play overlay appears only for a video so tapping it
                                        // can open the player.
                                        mIvVideo.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        } else {
                            ToastUtils.show("获取部分权限成功，但部分权限未正常授予");
                        }
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean never) {
                        if (never) {
                            ToastUtils.show("被永久拒绝授权，请手动授予权限");
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(FreeFileActivity.this, permissions);
                        } else {
                            ToastUtils.show("获取权限失败");
                        }
                    }
                });
    }

    /**
     * Entry point for type 3 file picking: it goes straight to getFile when image access is
     * already held, and otherwise asks the user in a dialog first.
     */
    private void openFile() {
        if (XXPermissions.isGranted(this, Permission.READ_MEDIA_IMAGES)) {
            getFile();
        } else {
            new MessageDialogs.MessageDialog(this).setContents(getString(R.string.common_tips), getString(R.string.common_storage_permission_file), getString(R.string.common_reject), getString(R.string.common_agree)).setConfirmTextColor(getResources().getColor(R.color.white)).setContentCentered(true).setListener(new MessageDialogs.MessageDialogListener() {
                @Override
                public void onConfirm() {
                    getFile();
                }

                @Override
                public void onCancel() {
                }
            }).show();
        }
    }

    @Override
    public void initData() {
        // Types 2 and 4 share the same media tile, and an unknown type leaves every section in its
        // layout default.
        if (type == 1) {
            mSllRecord.setVisibility(View.VISIBLE);
            mSrlUploadLocal.setVisibility(View.GONE);
            mSllDataCheck.setVisibility(View.GONE);
            // The waveform is drawn from the recorded audio file at path.
            mWsbAudio.setSampleFrom(path);
            mTvDurationTime.setText(AppUtils.formatDuration(duration));
            mSrlSelectMedia.setVisibility(View.GONE);
        } else if (type == 2) {
            mSllRecord.setVisibility(View.GONE);
            mSrlUploadLocal.setVisibility(View.GONE);
            mSllDataCheck.setVisibility(View.GONE);
            mSrlSelectMedia.setVisibility(View.VISIBLE);
        } else if (type == 3) {
            mSllRecord.setVisibility(View.GONE);
            mSrlUploadLocal.setVisibility(View.VISIBLE);
            mSllDataCheck.setVisibility(View.GONE);
            mSrlSelectMedia.setVisibility(View.GONE);
        } else if (type == 4) {
            mSllRecord.setVisibility(View.GONE);
            mSrlUploadLocal.setVisibility(View.GONE);
            mSllDataCheck.setVisibility(View.GONE);
            mSrlSelectMedia.setVisibility(View.VISIBLE);
        }

        // registerForActivityResult has to be called before the activity is started, so the
        // launcher is created here during setup and not when the user taps.
        addLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // A cancelled picker returns no data intent, so the on-screen state stays as it
                // was.
                if (result.getData() == null) {
                    return;
                }

                // Items are read as media.LocalMedia, a different class from the picture library's
                // LocalMedia used for camera results.
                List<media.LocalMedia> items = result.getData().<media.LocalMedia>getParcelableArrayListExtra("extra_result_selection");
                if (!AppUtils.isListEmpty(items)) {
                    // Keeps only the first selection and swaps the upload tile for the chip that
                    // shows the file name.
                    localPath = items.get(0).getPath();
                    mSrlUploadLocal.setVisibility(View.GONE);
                    mSllDataCheck.setVisibility(View.VISIBLE);
                    mTvFileName.setText(items.get(0).getFileName());
                }
            }
        });
    }

    @Override
    public void initView() {
        // Reads the launch extras before any view is set up; initData depends on type, path and
        // duration having been read here.
        type = getInt("type");
        path = getString("path");
        duration = getLong("duration");
        mStvUpload = findViewById(R.id.stv_upload);
        mEtThink = findViewById(R.id.et_think);
        mSllRecord = findViewById(R.id.sll_record);
        mIvPlay = findViewById(R.id.iv_play);
        mWsbAudio = findViewById(R.id.wsb_audio);
        mTvDurationTime = findViewById(R.id.tv_duration_time);
        mSrlUploadLocal = findViewById(R.id.srl_upload_local);
        mSllDataCheck = findViewById(R.id.sll_data_check);
        mTvFileName = findViewById(R.id.tv_file_name);
        mIvFileClose = findViewById(R.id.iv_file_close);
        mSllLocation = findViewById(R.id.sll_location);
        mTvLocation = findViewById(R.id.tv_location);
        mSrlSelectMedia = findViewById(R.id.srl_select_media);
        mIvPic = findViewById(R.id.iv_pic);
        mIvVideo = findViewById(R.id.iv_video);
        mIvPicClose = findViewById(R.id.iv_pic_close);
        // A single onClick dispatches on the view that was tapped.
        setOnClickListener(mStvUpload, mSrlUploadLocal, mIvFileClose, mIvPlay, mIvPic, mIvPicClose, mIvVideo, mSllLocation);
    }

    @Override
    public void onClick(View v) {
        if (v == mStvUpload) {
            // Checks run in this order: text first, then the attachment that matches type; the
            // first one that fails shows a toast and stops the submit.
            if (AppUtils.isEmptyText(mEtThink.getText().toString())) {
                ToastUtils.show(R.string.free_creat_think_hint);
                return;
            }
            if (type == 2 && localMedia == null) {
                ToastUtils.show(R.string.free_creat_image_first);
                return;
            }
            if (type == 3 && AppUtils.isEmptyText(localPath)) {
                ToastUtils.show(R.string.free_creat_file_first);
                return;
            }
            if (type == 4 && localMedia == null) {
                ToastUtils.show(R.string.free_creat_video_first);
                return;
            }
            // The upload path falls back to the audio path, so type 1 always uploads the
            // recording, types 2 and 4 upload the camera media and type 3 uploads the picked file.
            String p = path;
            if (type == 2 || type == 4) {
                p = AppUtils.getUploadPath(localMedia);
            } else if (type == 3) {
                p = localPath;
            }
            uploadFile(p);
        } else if (v == mSrlUploadLocal) {
            // On Android 11 and above, picking a file needs all-files access; if it is missing,
            // the system settings page for that grant opens instead of the picker.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    openFile();
                } else {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 0);
                }
            } else {
                openFile();
            }
        } else if (v == mIvFileClose) {
            // Clears the chosen file and brings back the upload tile, so a new file can be picked.
            localPath = "";
            mSrlUploadLocal.setVisibility(View.VISIBLE);
            mSllDataCheck.setVisibility(View.GONE);
        } else if (v == mIvPlay) {
            playAudio();
        } else if (v == mIvPic) {
            if (localMedia == null) {
                // Video mode (1) is requested for type 4 and photo mode (0) for the others.
                getPic(type == 4 ? 1 : 0);
            } else {
                ArrayList<LocalMedia> list = new ArrayList<>();
                list.add(localMedia);
                // The preview reads its image engine and style from static config, so both are set
                // just before the call.
                PictureSelectionConfig.imageEngine = ImageEngines.getEngine();
                PictureSelectionConfig.style = PictureParameterStyle.ofDefaultStyle();
                PictureSelector.create(this).externalPicturePreview(0, list, 0);
            }
        } else if (v == mIvPicClose) {
            // Resets the selection and puts the add placeholder back, so the next tap on the
            // thumbnail opens the camera again.
            localMedia = null;
            ImageLoader.with(this).load(R.mipmap.icon_data_video_add).into(mIvPic);
            mIvVideo.setVisibility(View.GONE);
            mIvPicClose.setVisibility(View.GONE);
        } else if (v == mIvVideo) {
            // Without a captured video there is nothing to play, so the tap is ignored.
            if (localMedia == null) {
                return;
            }
            PictureSelector.create(this)
                    .externalPictureVideo(AppUtils.getUploadPath(localMedia));
        } else if (v == mSllLocation) {
            // Builds the province-city-county wheel picker each time it is opened, preset to the
            // previous choice.
            AddressPicker picker = new AddressPicker(this);
            picker.setAddressMode(0);
            picker.setDefaultValue(provinceStr, cityStr, countyStr);
            LinkageWheelLayout wheelPickerConfig = picker.getWheelLayout();
            //自定义外观
            picker.getOkView().setTextColor(getResources().getColor(R.color.color_9A1E2E));
            picker.getCancelView().setTextColor(getResources().getColor(R.color.color_333333));
            picker.getTopLineView().setBackgroundColor(getResources().getColor(R.color.color_EDEEF5));
            picker.getTitleView().setTextColor(getResources().getColor(R.color.color_333333));
            wheelPickerConfig.setCyclicEnabled(true);
            wheelPickerConfig.setVisibleItemCount(5);
            wheelPickerConfig.setCurtainEnabled(false);
            // Indicator thickness of 1dp converted to pixels; at density 3.0 that is 3 px.
            wheelPickerConfig.setIndicatorSize((int) (1.0f * getResources().getDisplayMetrics().density));
            wheelPickerConfig.setTextColor(getContext().getResources().getColor(R.color.color_333333));
            wheelPickerConfig.setCurvedEnabled(false);
            wheelPickerConfig.setIndicatorColor(Color.parseColor("#269A1E2E"));
            wheelPickerConfig.setIndicatorEnabled(true);
            wheelPickerConfig.setTextAlign(1);
            wheelPickerConfig.setSelectedTextColor(Color.parseColor("#000000"));
            picker.setBackgroundColor(1, getResources().getColor(R.color.white));
            picker.setOnAddressPickedListener(new OnAddressPickedListener() {
                @Override
                public void onAddressPicked(final ProvinceEntity province, final CityEntity city, final CountyEntity county) {
                    // The label joins the three names with no separator, while the upload later
                    // joins them with "-".
                    mTvLocation.setText(province.provideText() + city.provideText() + county.provideText());
                    provinceStr = province.provideText();
                    cityStr = city.provideText();
                    countyStr = county.provideText();
                }
            });

            // 实时预览选中的省市县
            picker.getWheelLayout().setOnLinkageSelectedListener(new OnLinkageSelectedListener() {
                @Override
                public void onLinkageSelected(final Object province, final Object city, final Object county) {
                    // The title updates while the wheels scroll, before the user confirms the
                    // choice.
                    picker.getTitleView().setText(String.format("%s%s%s", picker.getFirstWheelView().formatItem(province), picker.getSecondWheelView().formatItem(city), picker.getThirdWheelView().formatItem(county)));
                }
            });
            picker.show();
        }
    }

    /**
     * Starts playback only when idle; a tap during playback shows a toast and doesn't restart the
     * audio.
     */
    private void playAudio() {
        if (playType == 0) {
            // Any earlier player still playing is stopped before a new one replaces it.
            if (playerUtils != null && playerUtils.isPlaying()) {
                playerUtils.stop();
            }
            playerUtils = new AudioPlayer();
            playerUtils.setPlayerListener(new AudioPlayerListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {

                }

                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // When playback ends, the state goes back to idle, the waveform is reset and
                    // the pending progress ticks are dropped, otherwise the handler would keep
                    // moving the bar.
                    playType = 0;
                    mIvPlay.setImageResource(R.mipmap.icon_record_data_pause);
                    playerUtils.stop();
                    mWsbAudio.setProgress(0);
                    myHandler.removeCallbacksAndMessages(null);
                }

                @Override
                public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {

                }

                @Override
                public void onSeekComplete(MediaPlayer mediaPlayer) {

                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onError(MediaPlayer mediaPlayer, int i, int i1) {

                }
            });
            playerUtils.setPlayerCallback(new AudioPlayerCallback() {

                @Override
                public void start() {
                    // Marks playback as active and sends the first tick with arg1 1 at once; the
                    // handler then schedules each following tick itself.
                    playType = 1;
                    mIvPlay.setImageResource(R.mipmap.icon_record_data_play);
                    Message message = Message.obtain();
                    message.what = 0;
                    message.arg1 = 1;
                    myHandler.sendMessage(message);
                }

                @Override
                public void stop() {
                    playType = 0;
                }

                @Override
                public void onPause() {

                }

                @Override
                public void onResume() {

                }

                @Override
                public void onRelease() {

                }
            });
            // Plays the recorded file at path, the same file the waveform was drawn from.
            playerUtils.setDataSource(new File(path));
            playerUtils.play();
        } else {
            ToastUtils.show(R.string.audio_data_playing);
        }
    }

    /**
     * Receives the server's relative URL as path and the local file as filePath, so metadata is
     * read locally while the URL is what gets saved.
     */
    private void saveFile(String path, String filePath) {
        List<FinishTopicBean> bean = new ArrayList<>();
        // Each type adds one entry, so the JSON sent is an array of one entry; an unknown type
        // sends an empty array.
        if (type == 1) {
            FinishTopicBean c = new FinishTopicBean();
            c.setSize(FileUtils.getFileSize(filePath));
            // Format and sample rate for audio are fixed values here and are not read from the
            // file.
            c.setFormat("WAV");
            c.setRate("44100Hz");
            c.setDuration(AppUtils.getMediaDuration(filePath));
            c.setUrl(path);
            c.setFileName(FileUtils.getFileName(filePath));
            bean.add(c);
        } else if (type == 2) {
            FinishTopicBean c = new FinishTopicBean();
            c.setUrl(path);
            c.setSize(FileUtils.getFileSize(filePath));
            c.setFileName(FileUtils.getFileName(filePath));
            try {
                ExifInterface oldExif = new ExifInterface(filePath);
                String latitude = oldExif.getAttribute("GPSLatitude");
                String longitude = oldExif.getAttribute("GPSLongitude");
                String model = oldExif.getAttribute("Model");
                c.setFormat(FileUtils.getFileFormat(filePath));
                MediaExtraInfo info = MediaUtils.getImageSize(filePath);
                // Stored as height then width; a 1080-wide, 1920-high photo gives "1920*1080".
                c.setQuality(info.getHeight() + "*" + info.getWidth());
                c.setDevice(model);
                // EXIF location is written as "longitude,latitude", and it is an empty string when
                // the photo carries no GPS latitude.
                c.setLocation(latitude == null ? "" : longitude + "," + latitude);
            } catch (IOException e) {
                // A failure reading EXIF turns into an unchecked exception, which stops the save,
                // and the loading dialog is not hidden.
                throw new RuntimeException(e);
            }
            bean.add(c);
        } else if (type == 3) {
            FinishTopicBean c = new FinishTopicBean();
            c.setUrl(path);
            c.setSize(FileUtils.getFileSize(filePath));
            c.setFileName(FileUtils.getFileName(filePath));
            c.setFormat(FileUtils.getFileFormat(filePath));
            bean.add(c);
        } else if (type == 4) {
            FinishTopicBean c = new FinishTopicBean();
            c.setUrl(path);
            c.setSize(FileUtils.getFileSize(filePath));
            c.setFileName(FileUtils.getFileName(filePath));
            c.setFormat(FileUtils.getFileFormat(filePath));
            c.setQuality(AppUtils.getVideoResolution(filePath));
            c.setDuration(AppUtils.getMediaDuration(filePath));
            bean.add(c);
        }

        // cateId carries the type number, and the location is sent as "province-city-county" only
        // when a county was picked, otherwise as an empty string.
        EasyHttp.post(this).api(new SaveFreeFileApi()
                .setIdea(mEtThink.getText().toString())
                .setCateId(type)
                .setLocation(AppUtils.isEmptyText(countyStr) ? "" : provinceStr + "-" + cityStr + "-" + countyStr)
                .setUserData(GsonUtils.getGson().toJson(bean))).request(new OnHttpListener<HttpData<Void>>() {
            @Override
            public void onHttpSuccess(HttpData<Void> result) {
                // The dialog opened in uploadFile is closed here in both outcomes of the save
                // request.
                hideDialog();
                ToastUtils.show("数据上传成功");
                // RESULT_OK tells the caller a new entry was saved before this screen closes.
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

    /**
     * First step of the submit: the loading dialog stays open across both requests, and it closes
     * here only when the upload fails.
     */
    private void uploadFile(String path) {
        showDialog();
        EasyHttp.post(this).api(new ImageApi()
                .setFile(new File(path))).request(new OnUpdateListener<HttpData<ImageBean>>() {
            @Override
            public void onUpdateProgressChange(int i) {

            }

            @Override
            public void onUpdateSuccess(HttpData<ImageBean> result) {
                // A reply with no data counts as a failure; the server message goes into the toast
                // when there is one, or an empty string when the whole reply is null.
                if (result == null || result.getData() == null) {
                    hideDialog();
                    ToastUtils.show(String.format(getString(R.string.common_upload_failed), result == null ? "" : result.getMsg()));
                    return;
                }
                // Passes the local path along with the URL so saveFile can read size, format and
                // EXIF from the file that was uploaded.
                saveFile(result.getData().getRelativeUrl(), path);
            }

            @Override
            public void onUpdateFail(Exception e) {
                hideDialog();
                ToastUtils.show(String.format(getString(R.string.common_upload_failed), e.getMessage()));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending progress ticks so the handler stops posting after the screen is gone, then
        // frees the player.
        myHandler.removeCallbacksAndMessages(null);
        if (playerUtils != null) {
            playerUtils.release();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_freefile;
    }

    /**
     * Runs on the main looper so the ticks can change views; it holds the activity only weakly.
     */
    private ProgressHandler myHandler = new ProgressHandler(Looper.getMainLooper(), this);

    /**
     * Moves the waveform forward by two steps every fiftieth of the audio duration.
     */
    public static class ProgressHandler extends Handler {
        /**
         * Weak reference lets the activity be collected while delayed ticks are still queued.
         */
        public WeakReference<FreeFileActivity> activityRef;

        public ProgressHandler(Looper mainLooper, FreeFileActivity activity) {
            super(mainLooper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Ticks that arrive after the activity was collected are dropped.
            FreeFileActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    // Delay between ticks in milliseconds; a duration of 10000 gives 200 ms, and a
                    // duration under 50 gives 0, so ticks follow each other with no wait.
                    long du = activity.duration / 50L;
                    int currentPosition = msg.arg1;
                    // Progress is twice the tick count: tick 1 sets 2 and tick 50 sets 100.
                    activity.mWsbAudio.setProgress(currentPosition * 2);

                    Message message1 = Message.obtain();
                    message1.what = 0;
                    // Each tick schedules the next one with a higher count and has no end
                    // condition of its own; only removeCallbacksAndMessages in onCompletion or
                    // onDestroy stops the chain.
                    message1.arg1 = msg.arg1 + 1;
                    sendMessageDelayed(message1, du);
                    break;
            }
        }
    }
}
