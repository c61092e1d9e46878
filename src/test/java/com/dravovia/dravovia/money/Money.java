package com.dravovia.dravovia.money;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.TestSupport;
import com.hjq.http.EasyConfig;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.tencent.mmkv.MMKV;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;


/** What the money tests share: server calls beside the app, the picker's part, and screen steps. */
final class Money {

    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private Money() {}

    /** A form POST of the signed-in user to the stand-in server, as another device would send it. */

    /** The seeded user 13900000000: Alipay bound, balance 0.00. */
    static void signInSecond() {
        MMKV.mmkvWithID("mmkv_user").encode("mmkv_user_info", "{\"id\":2,\"token\":\"token-user-2\",\"mobile\":\"13900000000\","
                + "\"country_code\":\"86\",\"name\":\"" + TestSupport.seed("users", 1, "name") + "\",\"alipay_openid\":\"ali_seed2\"}");
        EasyConfig.getInstance().addParam("token", "token-user-2");
    }

    /** Plays the gallery's part: hands back one real PNG as the picker's result for the last request. */
    static void pickImage(Activity activity) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked" + System.nanoTime() + ".png");
        Files.write(file.toPath(), PNG);
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setRealPath(file.getPath());
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // the picker refuses to open again within 800 ms (of the real clock) of the last opening
        Thread.sleep(800);
    }

    /** The row's view, once the list is laid out. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A picker wheel's fling that comes to rest at the position. */
    static void fling(RecyclerView wheel, int position) {
        wheel.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        wheel.getLayoutManager().onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    /** Clicks the confirm button of the dialog on top. */
    static Dialog confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.stv_confirm).performClick();
        return dialog;
    }

    /** The user's pull-up at the end of the list. */
    static void loadMore(SmartRefreshLayout layout) throws Exception {
        Field field = SmartRefreshLayout.class.getDeclaredField("mLoadMoreListener");
        field.setAccessible(true);
        ((OnLoadMoreListener) field.get(layout)).onLoadMore(layout);
    }
}
