/*
 * Static helpers for a task-based data-collection app. They read the stored user and category
 * options from MMKV, format counts, durations, dates and coloured text, validate input, open
 * screens with Intent extras, and send EasyHttp requests. A task click runs through
 * handleTaskClick, then claimTask when the task must first be claimed, then loadTaskTopics, and
 * finally openTopicPage and openRecordingPage, which picks the capture screen from the task's
 * cate. The class keeps no fields: shared state lives only in the MMKV stores "mmkv_user" and
 * "mmkv_other", so each call decodes fresh data. Methods that show the activity's dialog hide it
 * again in both the success and the failure callback.
 */
package app.util;

import android.app.Activity;
import android.app.LocaleManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.hjq.http.EasyHttp;
import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.hjq.http.listener.OnHttpListener;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.api.FocusTaskApi;
import com.dravovia.dravovia.api.GetTaskTopicApi;
import com.dravovia.dravovia.api.ReceiveTaskApi;
import com.dravovia.dravovia.api.UploadCrashApi;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.bean.AudioTaskTopicBean;
import com.dravovia.dravovia.bean.AudioTaskTopicPathBean;
import com.dravovia.dravovia.bean.AudioTopicBean;
import com.dravovia.dravovia.bean.CateBean;
import com.dravovia.dravovia.bean.CateIndexBean;
import com.dravovia.dravovia.bean.CrashBean;
import com.dravovia.dravovia.bean.KeyValueBean;
import com.dravovia.dravovia.bean.MainTypeBean;
import com.dravovia.dravovia.bean.NotificationCustomBean;
import com.dravovia.dravovia.bean.RemarkTypeBean;
import com.dravovia.dravovia.bean.TaskDetailsBean;
import com.dravovia.dravovia.bean.UserBean;
import com.dravovia.dravovia.http.model.HttpData;
import com.dravovia.dravovia.ui.activity.AssetsActivity;
import com.dravovia.dravovia.ui.activity.BrowserActivity;
import com.dravovia.dravovia.ui.activity.CaptureActivity;
import com.dravovia.dravovia.ui.activity.MainActivity;
import com.dravovia.dravovia.ui.activity.RecordActivity;
import com.dravovia.dravovia.ui.activity.TaskDetailsActivity;
import com.dravovia.dravovia.ui.activity.UploadFileActivity;
import com.dravovia.dravovia.ui.activity.WithdrawalRecordActivity;
import com.tencent.mmkv.MMKV;

import app.dialog.ScrollDialogs;
import file.FileUtils;
import json.GsonUtils;
import toast.ToastUtils;
import app.ui.ObjectCallback;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * Shows the requirements dialog at most once per task number. Task numbers already shown are
     * kept as one "##"-joined string under "mmkv_other_show_requirements". For example, after
     * tasks A and B the stored value is "A##B", so a later call for B shows nothing, while a call
     * for C shows the dialog and stores "A##B##C".
     */
    public static void showRequirementsOnce(AppActivity activity,String requirements,String taskNo){
        MMKV mmkv = MMKV.mmkvWithID("mmkv_other");
        String value = mmkv.decodeString("mmkv_other_show_requirements","");
        // Nothing stored yet, so this task is the first entry and is stored without a separator.
        if(isEmptyText(value)){
            new ScrollDialogs.ScrollDialog(activity)
                    .setContent(requirements)
                    .show();
            mmkv.encode("mmkv_other_show_requirements",taskNo);
        }else{
            String[] taskNos = value.split("##");
            // Exact string match against each stored number, so "A1" does not count as shown just
            // because "A" was.
            if(!inArray(taskNos,taskNo)){
                new ScrollDialogs.ScrollDialog(activity)
                        .setContent(requirements)
                        .show();
                mmkv.encode("mmkv_other_show_requirements",value+"##"+taskNo);
            }
        }
    }

    /**
     * On API 33 and above the first entry of LocaleManager's system locales is used. Older
     * devices, or a null manager, fall back to Resources.getSystem(), whose configuration reflects
     * the device setting rather than any per-app locale.
     */
    public static Locale getSystemLocale(Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            LocaleManager localeManager = context.getSystemService(LocaleManager.class);
            if(localeManager != null){
                return localeManager.getSystemLocales().get(0);
            }
        }
        return getLocaleFromConfig(Resources.getSystem().getConfiguration());
    }

    /**
     * Ids 2 to 5 get their own badge. Every other value, including 1, 0 and negatives, falls
     * through to the level-one badge.
     */
    public static int getLevelBadge(int level_id){
        if(level_id == 2){
            return R.mipmap.icon_level_two;
        }else if(level_id == 3){
            return R.mipmap.icon_level_three;
        }else if(level_id == 4){
            return R.mipmap.icon_level_four;
        }else if(level_id == 5){
            return R.mipmap.icon_level_five;
        }
        return R.mipmap.icon_level_one;
    }

    /**
     * Same mapping as getLevelBadge, but to the level icons; anything outside 2 to 5 gets the
     * level-one icon.
     */
    public static int getLevelIcon(int level_id){
        if(level_id == 2){
            return R.mipmap.icon_level2;
        }else if(level_id == 3){
            return R.mipmap.icon_level3;
        }else if(level_id == 4){
            return R.mipmap.icon_level4;
        }else if(level_id == 5){
            return R.mipmap.icon_level5;
        }
        return R.mipmap.icon_level1;
    }

    /**
     * Builds one line per item as key, full-width colon, value, with lines joined by "\n" and no
     * newline after the last. An empty list gives an empty builder.
     */
    public static SpannableStringBuilder buildKeyValueText(List<KeyValueBean> items) {
        SpannableStringBuilder fullText = new SpannableStringBuilder();
        for (int i = 0; i < items.size(); i++) {
            KeyValueBean item = items.get(i);
            String key = item.getKey();
            String value = item.getVal();

            String fullString = key + "：" + value;
            SpannableStringBuilder itemBuilder = new SpannableStringBuilder(fullString);

            // 设置 key 的颜色
            ForegroundColorSpan keyColorSpan = new ForegroundColorSpan(Color.parseColor("#959998")); // 自定义颜色
            // The full-width colon "：" is a single char, so key.length() + 1 covers the key plus
            // its colon. For key "Age" and value "20" the text is "Age：20": grey over [0,4) and
            // dark over [4,6).
            itemBuilder.setSpan(keyColorSpan, 0, key.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 设置 value 的颜色
            ForegroundColorSpan valueColorSpan = new ForegroundColorSpan(Color.parseColor("#333333")); // 自定义颜色
            itemBuilder.setSpan(valueColorSpan, key.length() + 1, fullString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 将格式化后的文本添加到总文本
            if(i == items.size()-1){
                fullText.append(itemBuilder);
            }else{
                fullText.append(itemBuilder).append("\n"); // 换行
            }
        }
        return fullText;
    }

    /**
     * Asks the server for the task's topics and opens the matching capture screen when any come
     * back. Topic type 1 is requested for a trial task whose try_status is not 1; all other tasks
     * use type 2.
     */
    public static void loadTaskTopics(AppActivity activity, TaskDetailsBean bean){
        activity.showDialog();
        int topicType;
        if(bean.isIs_try() && bean.getTry_status() != 1){
            topicType = 1;
        }else{
            topicType = 2;
        }
        int finalTopicType = topicType;
        EasyHttp.post(activity)
                .api(new GetTaskTopicApi()
                        .setUserTaskId(String.valueOf(bean.getUser_task_id()))
                        .setTaskId(bean.getTask_id())
                        .setTaskStatus(bean.getTask_status())
                        .setTopicType(topicType))
                .request(new OnHttpListener<HttpData<AudioTopicBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<AudioTopicBean> result) {
                        activity.hideDialog();
                        // A response only counts as usable when the nested topic list has at least
                        // one entry. A null result, null data or an empty list all end in the
                        // no-data toast.
                        if(result != null && result.getData() != null && !isListEmpty(result.getData().getData())){
                            // The requested topic type is written onto the bean before navigation,
                            // because openRecordingPage forwards bean.getTopic_type() as the
                            // "topicType" extra.
                            bean.setTopic_type(finalTopicType);
                            openTopicPage(activity, bean,result.getData());
                        }else{
                            ToastUtils.show(R.string.status_layout_no_data);
                        }
                    }

                    @Override
                    public void onHttpFail(Exception e) {
                        activity.hideDialog();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    /**
     * Returns five entries in fixed display order: partner (5), audio (1), image (2), text (3),
     * video (4). The type numbers therefore do not follow list position.
     */
    public static List<MainTypeBean> getMainTypes(Context context){
        List<MainTypeBean> result = new ArrayList<>();
        MainTypeBean bean = new MainTypeBean();
        bean.setType(5);
        bean.setName(context.getString(R.string.data_partner));
        bean.setResId(R.mipmap.icon_data_partner);
        result.add(bean);
        bean = new MainTypeBean();
        bean.setType(1);
        bean.setName(context.getString(R.string.audio_data_title));
        bean.setResId(R.mipmap.icon_data_yp);
        result.add(bean);
        bean = new MainTypeBean();
        bean.setType(2);
        bean.setName(context.getString(R.string.img_data_title));
        bean.setResId(R.mipmap.icon_data_tp);
        result.add(bean);
        bean = new MainTypeBean();
        bean.setType(3);
        bean.setName(context.getString(R.string.text_data_title));
        bean.setResId(R.mipmap.icon_data_wb);
        result.add(bean);
        bean = new MainTypeBean();
        bean.setType(4);
        bean.setName(context.getString(R.string.video_data_title));
        bean.setResId(R.mipmap.icon_data_sp);
        result.add(bean);
        return result;
    }

    /**
     * Five remark categories, each pairing an icon with a localized title. They are added in the
     * order edit, emotion/intonation, text, noise environment and phoneme, which is the order
     * callers receive.
     */
    public static List<RemarkTypeBean> getRemarkTypes(Context context) {
        List<RemarkTypeBean> result = new ArrayList<>();
        RemarkTypeBean bean = new RemarkTypeBean();
        bean.setResId(R.mipmap.icon_remark_edit);
        bean.setTitle(context.getString(R.string.remark_edit_audio));
        RemarkTypeBean bean2 = new RemarkTypeBean();
        bean2.setResId(R.mipmap.icon_remark_emotion);
        bean2.setTitle(context.getString(R.string.remark_emotional_intonation));
        RemarkTypeBean bean3 = new RemarkTypeBean();
        bean3.setResId(R.mipmap.icon_remark_text);
        bean3.setTitle(context.getString(R.string.remark_text));
        RemarkTypeBean bean4 = new RemarkTypeBean();
        bean4.setResId(R.mipmap.icon_remark_environment);
        bean4.setTitle(context.getString(R.string.remark_noise_environment));
        RemarkTypeBean bean5 = new RemarkTypeBean();
        bean5.setResId(R.mipmap.icon_remark_phoneme);
        bean5.setTitle(context.getString(R.string.remark_phoneme));
        result.add(bean);
        result.add(bean2);
        result.add(bean3);
        result.add(bean4);
        result.add(bean5);
        return result;
    }

    /**
     * Decodes the stored user JSON on every call, with no caching. Gson returns null for a null or
     * empty string, so this is null when no user has been saved.
     */
    public static UserBean getCurrentUser(){
        MMKV mmkv = MMKV.mmkvWithID("mmkv_user");
        String json = mmkv.decodeString("mmkv_user_info");
        UserBean userBean = GsonUtils.getGson().fromJson(json, UserBean.class);
        return userBean;
    }

    public static String getUserToken(){
        UserBean userBean = getCurrentUser();
        // No stored user gives an empty token.
        return userBean == null ? "": userBean.getToken();
    }

    public static String getUserCountryCode(){
        UserBean userBean = getCurrentUser();
        return userBean == null ? "" : userBean.getCountryCode();
    }

    public static long getLoginUserId(){
        UserBean userBean = getCurrentUser();
        // -1 marks "no user"; isLoggedIn and reportCrash treat any id at or below 0 as logged out.
        return userBean == null ? -1 : userBean.getId();
    }

    /**
     * Keeps the first three characters and everything from index 9 onward, masking the rest with
     * six asterisks. An 11-digit number shows its first three and last two digits. A non-empty
     * input must be at least nine characters long for substring(9).
     */
    public static String maskPhone(String phone){
        if(isEmptyText(phone)){
            return  "******";
        }
        return phone.substring(0,3) + "******" + phone.substring(9);
    }

    public static String getUserMobile(){
        UserBean userBean = getCurrentUser();
        return userBean == null ? "" : userBean.getMobile();
    }

    public static String getDisplayName(){
        UserBean userBean = getCurrentUser();
        // Falls back to the stored mobile when the name is empty, which decodes the user a second
        // time. Both lookups give "" when no user is stored.
        return userBean == null ? "" : isEmptyText(userBean.getName()) ? getUserMobile() : userBean.getName();
    }

    /**
     * Prefixes "_" and zero-pads to four digits: 7 gives "_0007", 42 gives "_0042", 999 gives
     * "_0999". Values of 1000 and more are not padded, so 12345 gives "_12345".
     */
    public static String formatIndex(int i){
        if(i < 10){
            return "_000" + i;
        }else if(i < 100){
            return "_00" + i;
        }else if(i < 1000){
            return "_0" + i;
        }
        return "_" + i;
    }

    /**
     * Picks a category list from the options by code: 0 withdrawal amounts, 1 audio, 3 image, 4
     * text, 5 video, 6 work type and 7 work income. Code 2, any other code and a null bean give
     * null.
     */
    public static List<CateBean> getCateList(CateIndexBean bean, int topicType){
        if(bean == null){
            return null;
        }
        if(topicType == 0){
            return bean.getWithdrawalMoney();
        }else if(topicType == 1){
            return bean.getAudioCate();
        }else if(topicType == 3){
            return bean.getImageCate();
        }else if(topicType == 4){
            return bean.getTextCate();
        }else if(topicType == 5){
            return bean.getVideoCate();
        }else if(topicType == 6){
            return bean.getWorkType();
        }else if(topicType == 7){
            return bean.getWorkIncome();
        }
        return null;
    }

    /**
     * Reads the cached category options JSON. The "" default makes Gson return null when nothing
     * is cached, which getCateList already handles.
     */
    public static CateIndexBean getCateOptions(){
        MMKV mmkv = MMKV.mmkvWithID("mmkv_other");
        String json = mmkv.decodeString("mmkv_other_cateoption_data","");
        return GsonUtils.getGson().fromJson(json, CateIndexBean.class);
    }

    // Index of the first topic that has no data while the topic before it has some; 0 if none
    public static int getNextTopicIndex(AudioTopicBean bean, int dataType){
        // dataType picks the list compared in each topic: 1 audio, 2 picture, 3 file, 4 video.
        // With any other value previous stays null, so nothing matches and 0 comes back. For audio
        // lists [x], [y], [], [] the scan stops at i = 2. Fewer than two topics always give 0.
        if(bean != null && !isListEmpty(bean.getData())){
            int size = bean.getData().size();
            if(size > 1){
                for(int i = 1; i < size; i++){
                    List<AudioTaskTopicPathBean> previous = null;
                    List<AudioTaskTopicPathBean> current;
                    if(dataType == 1){
                        previous = bean.getData().get(i - 1).getAudio_data();
                        current = bean.getData().get(i).getAudio_data();
                    }else if(dataType == 2){
                        previous = bean.getData().get(i - 1).getPicture_data();
                        current = bean.getData().get(i).getPicture_data();
                    }else if(dataType == 3){
                        previous = bean.getData().get(i - 1).getFile_data();
                        current = bean.getData().get(i).getFile_data();
                    }else if(dataType == 4){
                        previous = bean.getData().get(i - 1).getVideo_data();
                        current = bean.getData().get(i).getVideo_data();
                    }else{
                        current = null;
                    }
                    if(!isListEmpty(previous) && isListEmpty(current)){
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Returns "width*height", for example "1920*1080" for a landscape full-HD clip.
     */
    public static String getVideoResolution(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String resolution = "";

        try {
            retriever.setDataSource(videoPath);

            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);

            resolution = width + "*" + height;
        } catch (Exception e) {
            // unreadable source: the result stays empty
        } finally {
            try {
                // The retriever is released on every path. A failure while releasing is rethrown
                // unchecked rather than hidden, unlike failures while reading.
                retriever.release();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        return resolution;
    }

    /**
     * Chooses the file to upload from a picked item. On Android 10 and above a non-empty
     * compressed path wins, then the sandbox copy from getAndroidQToPath, then the real path.
     * Below Android 10 it uses the compressed path when the item was compressed and the original
     * path otherwise.
     */
    public static String getUploadPath(LocalMedia media){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (media.isCompressed() && !isEmptyText(media.getCompressPath())) {
                return media.getCompressPath();
            } else {
                return isEmptyText(media.getAndroidQToPath()) ? media.getRealPath() : media.getAndroidQToPath();
            }
        } else {
            return media.isCompressed() ? media.getCompressPath() : media.getPath();
        }
    }

    /**
     * Colours every non-overlapping occurrence of keyword in fullText and sets the result on the
     * view.
     */
    public static void highlightText(TextView textView, String fullText, String keyword, int color) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(fullText);
        // An empty keyword must skip the loop, because indexOf("") matches at every position and
        // the search would never advance.
        int startIndex = keyword.isEmpty() ? -1 : fullText.indexOf(keyword);
        while (startIndex != -1) {
            spannableStringBuilder.setSpan(
                    new ForegroundColorSpan(color),
                    startIndex,
                    startIndex + keyword.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after the end of the match, so occurrences never overlap. For
            // "aaaa" and keyword "aa", spans land at 0 and 2 only.
            startIndex = fullText.indexOf(keyword, startIndex + keyword.length());
        }

        textView.setText(spannableStringBuilder);
    }

    /**
     * Calls target.equals on each element, so null elements in values are fine but target must not
     * be null.
     */
    public static boolean inArray(String[] values,String target){
        boolean is = false;
        for (String value: values) {
            if (target.equals(value)) {
                is = true;
                break;
            }
        }
        return is;
    }

    public static long getAudioDuration(File audioFile) {
        return getMediaDuration(audioFile.getAbsolutePath());
    }

    /**
     * Takes the digits after the first "Expires=" anywhere in the string. "...&Expires=1234&..."
     * gives 1234, and -1 means no match. A digit run too long for a long makes parseLong throw.
     */
    public static long parseExpires(String url) {
        String regex = "Expires=(\\d+)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            return Long.parseLong(matcher.group(1));
        } else {
            return -1;
        }
    }

    /**
     * Returns the duration in milliseconds from the container metadata. Unreadable files or a
     * missing duration give 0, and the finally block still releases the retriever when the value
     * returns early.
     */
    public static long getMediaDuration(String filePath){
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try{
            retriever.setDataSource(filePath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if(!isEmptyText(duration)){
                return Long.parseLong(duration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return 0;
    }

    /**
     * Drops whole days and prints hours only when non-zero. 90061000 ms, which is one day plus 1 h
     * 1 min 1 s, becomes 3661000 after the day is removed and prints "01:01:01". 65000 ms prints
     * "01:05". Leftover milliseconds are truncated.
     */
    public static String formatDuration(long millis){
        millis = millis - millis / 86400000 * 86400000;
        long hour = millis / 3600000;
        millis = millis - hour * 3600000;
        long minute = millis / 60000;
        millis = (millis - minute * 60000) / 1000;
        String sHour = hour < 10 ? "0" + hour : "" + hour;
        String sMinute = minute < 10 ? "0" + minute : "" + minute;
        String sSecond = millis < 10 ? "0" + millis : "" + millis;
        if("00".equals(sHour)){
            return sMinute + ":" + sSecond;
        }
        return sHour + ":" + sMinute + ":" + sSecond;
    }

    /**
     * Keeps milliseconds and does not wrap days into hours. 3723456 ms gives hours 1, minutes 2,
     * seconds 3 and millis 456, printed as "01:02:03.456". 5042 ms gives "00:05.042".
     */
    public static String formatMillis(long millis) {
        long hours = millis / DateUtils.HOUR_IN_MILLIS;
        long minutes = (millis % DateUtils.HOUR_IN_MILLIS) / DateUtils.MINUTE_IN_MILLIS;
        long seconds = (millis % DateUtils.MINUTE_IN_MILLIS) / DateUtils.SECOND_IN_MILLIS;
        millis = millis % DateUtils.SECOND_IN_MILLIS;
        if (hours > 0) {
            return String.format("%02d:%02d:%02d.%03d", hours, minutes, seconds,millis);
        } else {
            return String.format("%02d:%02d.%03d", minutes, seconds,millis);
        }
    }

    // Shortens a digit string to k (thousand), w (ten thousand) or 亿 (hundred million) with one decimal
    public static String formatCount(String value){
        // Empty input, a string with any non-digit character, and a result that builds to nothing
        // all give "0". Any exception returns the input unchanged.
        if(isEmptyText(value)){
            return "0";
        }
        try{
            StringBuffer sbuffer = new StringBuffer();
            if(isAllDigits(value)){
                BigDecimal bigdecimal1 = new BigDecimal("1000");
                BigDecimal bigdecimal2 = new BigDecimal("10000");
                BigDecimal bigdecimal3 = new BigDecimal("100000000");
                BigDecimal bigdecimal4 = new BigDecimal(value);
                String v1 = "";
                String v2 = "";
                // Below 1000 the number is printed as is, so "999" stays "999".
                if (bigdecimal4.compareTo(bigdecimal1) < 0) {
                    sbuffer.append(bigdecimal4);
                } else if (bigdecimal4.compareTo(bigdecimal1) == 0
                        || (bigdecimal4.compareTo(bigdecimal1) > 0 && bigdecimal4
                        .compareTo(bigdecimal2) < 0)) {
                    // Dividing by a power of ten always terminates, so BigDecimal.divide without a
                    // rounding mode cannot throw here. "1000" gives "1", and "1500" gives "1.5".
                    v1 = bigdecimal4.divide(bigdecimal1).toString();
                    v2 = "k";
                } else if ((bigdecimal4.compareTo(bigdecimal2) == 0 && bigdecimal4
                        .compareTo(bigdecimal2) > 0)
                        || bigdecimal4.compareTo(bigdecimal3) < 0) {
                    // The left part of this condition can never hold, so the branch is really
                    // decided by the "< 100000000" test. It catches everything from 10000 up to
                    // but not including 100000000. For example, "12345" gives "1.2345".
                    v1 = bigdecimal4.divide(bigdecimal2).toString();
                    v2 = "w";
                } else if (bigdecimal4.compareTo(bigdecimal3) == 0
                        || bigdecimal4.compareTo(bigdecimal3) > 0) {
                    v1 = bigdecimal4.divide(bigdecimal3).toString();
                    v2 = "亿";
                }
                if (!"".equals(v1)) {

                    // Keeps at most one decimal and drops it when that digit is zero, without
                    // rounding. "1.2345" becomes "1.2w", "1.05" becomes "1k", and "1.99" becomes
                    // "1.9k".
                    int position = v1.indexOf(".");
                    if (position == -1) {
                        sbuffer.append(v1);
                        sbuffer.append(v2);
                    } else {
                        if (!v1.substring(position+1, position+2).equals("0")) {

                            sbuffer.append(v1.substring(0, position+2));
                            sbuffer.append(v2);
                        } else {
                            sbuffer.append(v1.substring(0, position));
                            sbuffer.append(v2);
                        }
                    }
                }
                if(sbuffer.length() == 0){
                    return "0";
                }
                return sbuffer.toString();
            }
            return "0";
        }catch(Exception e){
            e.printStackTrace();
            return value;
        }

    }

    /**
     * Builds a new formatter per call with the default locale and time zone. SimpleDateFormat is
     * not thread-safe, so no instance is shared.
     */
    public static String formatTimestamp(long timestamp, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = new Date(timestamp);
        return sdf.format(date);
    }

    /**
     * Returns epoch milliseconds, or -1 when the text does not parse under the pattern in the
     * default locale.
     */
    public static long parseTime(String time, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            Date date = sdf.parse(time);
            if (date != null) {
                return date.getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Accepts 6 to 16 characters made only of ASCII letters and digits, with at least one
     * lowercase letter, one uppercase letter and one digit. "Abc123" passes, while "abc123" and
     * "Abc12!" fail. A null value throws.
     */
    public static boolean isValidPassword(String value) {
        String pattern = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[A-Za-z\\d]{6,16}$";
        return value.matches(pattern);
    }

    /**
     * Null and zero-size lists both count as empty, so callers can skip separate null checks.
     */
    public static boolean isListEmpty(List list){
        return list == null || list.size() <= 0;
    }

    /**
     * True for null or "". A whitespace-only string counts as non-empty.
     */
    public static boolean isEmptyText(String value){
        return TextUtils.isEmpty(value) || "".equals(value);
    }

    /**
     * Scans from the last character down. An empty string has nothing to reject, so it returns
     * true. Character.isDigit also accepts non-ASCII Unicode digits.
     */
    public static boolean isAllDigits(String value) {
        for (int i = value.length(); --i >= 0; ) {
            if (!Character.isDigit(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Anything Double.parseDouble accepts counts as numeric, including "1e3", "NaN", "Infinity"
     * and values with surrounding spaces. Null or empty input is false.
     */
    public static boolean isNumeric(String str) {
        if (str == null || str.isEmpty()) {
            return false;
        }
        try {
            Double.parseDouble(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * The value must be non-null and made of one of the listed three-character prefixes followed
     * by exactly eight digits.
     */
    public static boolean isPhoneNumber(String value) {
        return value
                .matches("^((13[0-9])|(14[5,7,9])|(15[^4])|(17[0-9])|(18[0-9])|(19[0-9])|(17[0,1,3,5,6,7,8]))\\d{8}$");
    }

    public static boolean isLoggedIn(){
        // Both a positive stored id and a non-empty token are required. Each getter decodes the
        // stored user again.
        return getLoginUserId() > 0 && !isEmptyText(getUserToken());
    }

    /**
     * The extras "title", "url" and "type" are the keys BrowserActivity is started with; renaming
     * them here would break that screen's input.
     */
    public static void openBrowser(Activity activity,String title,String url,int model){
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("url",url);
        intent.putExtra("type",model);
        activity.startActivity(intent);
    }

    /**
     * Routes by task cate: 1 opens RecordActivity, 2 opens CaptureActivity with mediaType 1, 3
     * opens UploadFileActivity, and 4 opens CaptureActivity with mediaType 2 plus a video upload
     * limit. Any other cate starts nothing. Each screen gets the topic bean and the user task id
     * as a String.
     */
    public static void openRecordingPage(AppActivity activity, TaskDetailsBean bean, AudioTopicBean topicBean){
        int cate = bean.getCate();
        if(cate == 1){
            Intent intent = new Intent(activity, RecordActivity.class);
            intent.putExtra("bean",topicBean);
            intent.putExtra("is_follow",bean.isIs_follow());
            intent.putExtra("task_title",bean.getTitle());
            intent.putExtra("task_no",bean.getTask_no());
            intent.putExtra("user_taskid",String.valueOf(bean.getUser_task_id()));
            intent.putExtra("task_id",bean.getTask_id());
            intent.putExtra("recording_requirements",bean.getRecording_requirements());
            intent.putExtra("topicType",bean.getTopic_type());
            intent.putExtra("is_need_describe",bean.isIs_need_describe());
            intent.putExtra("example_url",bean.getExample_url());
            intent.putExtra("task_status",bean.getTask_status());
            intent.putExtra("topicType",bean.getTopic_type());
            activity.startActivity(intent);
        }else if(cate == 2){
            Intent intent = new Intent(activity, CaptureActivity.class);
            intent.putExtra("bean",topicBean);
            intent.putExtra("task_title",bean.getTitle());
            intent.putExtra("task_no",bean.getTask_no());
            intent.putExtra("user_taskid",String.valueOf(bean.getUser_task_id()));
            intent.putExtra("task_id",bean.getTask_id());
            intent.putExtra("recording_requirements",bean.getRecording_requirements());
            intent.putExtra("is_follow",bean.isIs_follow());
            intent.putExtra("is_need_describe",bean.isIs_need_describe());
            intent.putExtra("limit_of_one_upload_image",bean.getLimit_of_one_upload_image());
            intent.putExtra("mediaType",1);
            intent.putExtra("topicType",bean.getTopic_type());
            intent.putExtra("example_url",bean.getExample_url());
            intent.putExtra("task_status",bean.getTask_status());
            activity.startActivity(intent);
        }else if(cate == 3){
            Intent intent = new Intent(activity, UploadFileActivity.class);
            intent.putExtra("bean",topicBean);
            intent.putExtra("task_title",bean.getTitle());
            intent.putExtra("task_no",bean.getTask_no());
            intent.putExtra("is_need_describe",bean.isIs_need_describe());
            intent.putExtra("user_taskid",String.valueOf(bean.getUser_task_id()));
            intent.putExtra("task_id",bean.getTask_id());
            intent.putExtra("recording_requirements",bean.getRecording_requirements());
            intent.putExtra("is_follow",bean.isIs_follow());
            intent.putExtra("is_plain_text",bean.isIs_plain_text());
            intent.putExtra("file_type",bean.getFile_type());
            intent.putExtra("limit_of_one_upload_file",bean.getLimit_of_one_upload_file());
            intent.putExtra("topicType",bean.getTopic_type());
            intent.putExtra("example_url",bean.getExample_url());
            intent.putExtra("task_status",bean.getTask_status());
            activity.startActivity(intent);
        }else if(cate == 4){
            Intent intent = new Intent(activity, CaptureActivity.class);
            intent.putExtra("bean",topicBean);
            intent.putExtra("task_title",bean.getTitle());
            intent.putExtra("task_no",bean.getTask_no());
            intent.putExtra("user_taskid",String.valueOf(bean.getUser_task_id()));
            intent.putExtra("task_id",bean.getTask_id());
            intent.putExtra("recording_requirements",bean.getRecording_requirements());
            intent.putExtra("is_follow",bean.isIs_follow());
            intent.putExtra("is_need_describe",bean.isIs_need_describe());
            intent.putExtra("limit_of_one_upload_image",bean.getLimit_of_one_upload_image());
            intent.putExtra("limit_of_one_upload_video",bean.getLimit_of_one_upload_video());
            intent.putExtra("mediaType",2);
            intent.putExtra("topicType",bean.getTopic_type());
            intent.putExtra("example_url",bean.getExample_url());
            intent.putExtra("task_status",bean.getTask_status());
            activity.startActivity(intent);
        }
    }

    /**
     * The single entry point used after topics load. It currently forwards straight to
     * openRecordingPage.
     */
    public static void openTopicPage(AppActivity activity, TaskDetailsBean bean,AudioTopicBean topicBean){
        openRecordingPage(activity,bean,topicBean);
    }

    /**
     * Reads the locale from this context's resources, which can differ from the device setting
     * returned by getSystemLocale.
     */
    public static Locale getAppLocale(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return getLocaleFromConfig(config);
    }

    /**
     * From API 24 the first entry of the configuration's LocaleList is used; older versions read
     * the single locale field.
     */
    public static Locale getLocaleFromConfig(Configuration config) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return config.getLocales().get(0);
        } else {
            return config.locale;
        }
    }

    /**
     * Opens task details using the same "taskId" and "user_task_id" long extras that
     * openNotificationTarget passes.
     */
    public static void openTaskDetails(AppActivity activity, long taskId,long userTaskId){
        Intent intent = new Intent(activity, TaskDetailsActivity.class);
        intent.putExtra("taskId",taskId);
        intent.putExtra("user_task_id",userTaskId);
        activity.startActivity(intent);
    }

    public static void openTask(AppActivity activity, TaskDetailsBean bean){
        loadTaskTopics(activity,bean);
    }

    /**
     * Claims a task on the server. The response data is the new user task id as a decimal string.
     */
    public static void claimTask(AppActivity activity,TaskDetailsBean bean){
        activity.showDialog();
        EasyHttp.post(activity)
                .api(new ReceiveTaskApi().setTaskId(bean.getTask_id()))
                .request(new OnHttpListener<HttpData<String>>() {
                    @Override
                    public void onHttpSuccess(HttpData<String> result) {
                        activity.hideDialog();
                        if (isEmptyText(result.getData())) {
                            ToastUtils.show(activity.getString(R.string.task_claim_failed));
                        } else {
                            // The parsed id is stored on the bean before loading topics, because
                            // GetTaskTopicApi sends bean.getUser_task_id(). A non-numeric value
                            // would make parseLong throw inside this callback.
                            bean.setUser_task_id(Long.parseLong(result.getData()));
                            openTask(activity, bean);
                        }
                    }

                    @Override
                    public void onHttpFail(Exception e) {
                        activity.hideDialog();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    /**
     * Packs the exception message, user, caller's thread name, local time and device model and
     * Android version into a CrashBean. It then sends the JSON through uploadCrashLog without
     * waiting for a result. An empty message is replaced by a string resource, and an id at or
     * below 0 by the not-logged-in text.
     */
    public static void reportCrash(AppActivity activity,String className,Exception exception){
        CrashBean crashBean = new CrashBean();
        crashBean.setType(className);
        crashBean.setMessage(isEmptyText(exception.getMessage()) ? activity.getString(R.string.audio_img_text_dataupload1):exception.getMessage());
        crashBean.setUser(getLoginUserId() <= 0 ? activity.getString(R.string.task_not_logged_in) : String.valueOf(getLoginUserId()));
        crashBean.setThread(Thread.currentThread().getName());
        crashBean.setTimestamp(new Date().toString());
        crashBean.setPhoneInfo(
                "Device: " + android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + "\n"
                        + "Android Version: " + Build.VERSION.RELEASE + "\n"
                        + "SDK Version: " + Build.VERSION.SDK_INT + "\n");

        uploadCrashLog(activity, GsonUtils.getGson().toJson(crashBean));
    }

    /**
     * Posts the file's text through the application-wide lifecycle, so the request does not depend
     * on any activity.
     */
    public static void uploadCrashFile(File file){
        String error = FileUtils.readText(file.getAbsolutePath());
        EasyHttp.post(ApplicationLifecycle.getInstance())
                .api(new UploadCrashApi().setError(error))
                .request(new OnHttpListener<HttpData<Void>>() {
                    @Override
                    public void onHttpSuccess(HttpData<Void> result) {
                        // The file is deleted only after a successful upload. On failure it stays
                        // on disk.
                        if(file.exists()){
                            FileUtils.deleteFile(file);
                        }
                    }

                    @Override
                    public void onHttpFail(Exception e) {

                    }
                });
    }

    /**
     * Fire-and-forget: both callbacks are empty, so success and failure are equally ignored.
     */
    public static void uploadCrashLog(AppActivity activity,String error){
        EasyHttp.post(activity)
                .api(new UploadCrashApi().setError(error))
                .request(new OnHttpListener<HttpData<Void>>() {
                    @Override
                    public void onHttpSuccess(HttpData<Void> result) {

                    }

                    @Override
                    public void onHttpFail(Exception e) {

                    }
                });
    }

    /**
     * Single-item variant of openMediaPicker.
     */
    public static void pickMedia(AppActivity activity,boolean isCamera,int mediaType,int requestCode){
        openMediaPicker(activity,1,isCamera,mediaType,requestCode);
    }

    /**
     * Opens the PictureSelector gallery for mediaType. The result comes back to the activity under
     * requestCode.
     */
    public static void openMediaPicker(AppActivity activity,int numLimit,boolean isCamera,int mediaType,int requestCode) {
        PictureSelector
                .create(activity)
                .openGallery(mediaType) // 图片.ofImage() / 视频.ofVideo() / 音频.ofAudio()
                .theme(R.style.my_picture_style) // 主题样式设置
                .imageEngine(ImageEngines.getEngine()) // 外部传入图片加载引擎
                .selectionMode(numLimit == 1 ? PictureConfig.SINGLE : PictureConfig.MULTIPLE) // 单选 or 多选
                .maxSelectNum(numLimit)
                .videoMaxSecond(60)
                .videoMinSecond(5)
                .recordVideoMinSecond(5)
                .maxVideoSelectNum(numLimit)
                .isSingleDirectReturn(false) // 单选模式下是否立即返回
                .isCamera(isCamera) // 是否显示拍照
                .isZoomAnim(false) // 图片列表点击 缩放效果
                .setCameraImageFormat(".jpeg") // 拍照保存图片格式后缀
                .queryMimeTypeConditions(PictureMimeType.ofJPEG(), PictureMimeType.ofPNG())
                .imageSpanCount(4) // 每行显示个数 int
                .previewEggs(true) // 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .isPreviewImage(true) // 是否可预览图片
                .isEnableCrop(false) // 是否裁剪
                .isCompress(false) // 是否压缩
                .filterMaxFileSize(1024 * 1024 * 50L)// 单个文件不能超过50M
                .synOrAsy(true)//同步true或异步false 压缩
                .forResult(requestCode);
    }

    /**
     * Single image pick with the camera shown, through the shared picker settings.
     */
    public static void pickImages(AppActivity activity,int requestCode) {
        openMediaPicker(activity,1,true,PictureMimeType.ofImage(),requestCode);
    }

    /**
     * Single image pick for avatar-style use. The image gets a square crop with a draggable frame
     * and is compressed unless under 100 KB. GIF is listed alongside JPEG and PNG. It takes a
     * plain Activity, so it also works outside AppActivity.
     */
    public static void openImagePicker(Activity activity,int requestCode) {
        PictureSelector
                .create(activity)
                .openGallery(PictureMimeType.ofImage()) // 图片.ofImage() / 视频.ofVideo() / 音频.ofAudio()
                .theme(R.style.my_picture_style) // 主题样式设置
                .imageEngine(ImageEngines.getEngine()) // 外部传入图片加载引擎
                .selectionMode(PictureConfig.SINGLE) // 单选 or 多选
                .isSingleDirectReturn(false) // 单选模式下是否立即返回
                .isCamera(true) // 是否显示拍照
                .isZoomAnim(false) // 图片列表点击 缩放效果
                .setCameraImageFormat(".jpeg") // 拍照保存图片格式后缀
                .imageSpanCount(4) // 每行显示个数 int
                .queryMimeTypeConditions(PictureMimeType.ofJPEG(), PictureMimeType.ofPNG(), PictureMimeType.ofGIF())
                .isPreviewImage(true) // 是否可预览图片
                .isPreviewImage(true) // 是否可预览图片
                .isEnableCrop(true) // 是否裁剪
                .circleDimmedLayer(false) // 是否圆形裁剪
                .withAspectRatio(1,1) // 裁剪比例，可根据实际需求进行更改
                .freeStyleCropEnabled(true) // 裁剪框是否可拖拽
                .isCompress(true) // 是否压缩
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .freeStyleCropMode(1)
                .isCropDragSmoothToCenter(false)
                .showCropFrame(true) // 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(true) // 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .rotateEnabled(false) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .hideBottomControls(true)// 是否隐藏底部容器
                .forResult(requestCode);
    }

    /**
     * Ignores a null bean or a non-positive task id. The claim check comes first: a claimable task
     * without a user task id is claimed. A task that already has a user task id loads its topics,
     * and anything else shows the not-received toast.
     */
    public static void handleTaskClick(AppActivity activity,TaskDetailsBean bean){
        if(bean == null || bean.getTask_id() <= 0){
            return;
        }
        if(bean.isIs_get() && bean.getUser_task_id() <= 0){
            claimTask(activity,bean);
        }else if(bean.getUser_task_id() > 0){
            loadTaskTopics(activity,bean);
        }else{
            ToastUtils.show(activity.getString(R.string.task_received_not));
        }
    }

    /**
     * Action 2 is sent when the task is already selected and 1 otherwise. The same success toast
     * shows for both, and an optional callback receives 1 on success.
     */
    public static void focusTask(AppActivity activity, long id, boolean isSelected, ObjectCallback callback){
        activity.showDialog();
        EasyHttp.post(activity)
                .api(new FocusTaskApi()
                        .setId(id)
                        .setAction(isSelected ? 2 : 1))
                .request(new OnHttpListener<HttpData<Void>>() {
                    @Override
                    public void onHttpSuccess(HttpData<Void> result) {
                        activity.hideDialog();
                        ToastUtils.show(R.string.main_focus_tasks_success);
                        if(callback != null){
                            callback.accept(1);
                        }
                    }

                    @Override
                    public void onHttpFail(Exception e) {
                        activity.hideDialog();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    /**
     * Only an exact "dddd-dd-dd" shape is accepted, and anything else gives "". Month and day are
     * parsed as ints, so leading zeros vanish: "03" and "07" give "3/7". Values are not
     * range-checked.
     */
    public static String formatDateShort(String inputDate) {
        String dateRegex = "\\d{4}-\\d{2}-\\d{2}";
        if (inputDate == null || !inputDate.matches(dateRegex)) {
            return "";
        }

        String[] components = inputDate.split("-");
        int month = Integer.parseInt(components[1]);
        int day = Integer.parseInt(components[2]);

        return month + "/" + day;
    }

    /**
     * Removes thousands separators before parsing, so "1,234.50" gives 1234.5. Empty or
     * non-numeric text gives 0.
     */
    public static double parseAmount(String amount) {
        if (isEmptyText(amount)) {
            return 0;
        }
        String cleanedAmount = amount.replace(",", "");
        if (!isNumeric(cleanedAmount)) {
            return 0;
        }
        return Double.parseDouble(cleanedAmount);
    }

    /**
     * Routes by notification type: 2 and 8 open task details, using relate_id as the user task id;
     * 3 and 5 open assets; 4 opens withdrawal records; 6 opens the main screen. Any other type
     * does nothing.
     */
    public static void openNotificationTarget(Activity activity,NotificationCustomBean bean){
        if(bean.getType_id() == 2 || bean.getType_id() == 8){
            long userTaskId = bean.getRelate_id();
            Intent intent = new Intent(activity, TaskDetailsActivity.class);
            intent.putExtra("taskId",bean.getTask_id());
            intent.putExtra("user_task_id",userTaskId);
            activity.startActivity(intent);
        }else if(bean.getType_id() == 3 || bean.getType_id() == 5){
            activity.startActivity(new Intent(activity, AssetsActivity.class));
        }else if(bean.getType_id() == 4){
            activity.startActivity(new Intent(activity, WithdrawalRecordActivity.class));
        }else if(bean.getType_id() == 6){
            activity.startActivity(new Intent(activity, MainActivity.class));
        }
    }
}
