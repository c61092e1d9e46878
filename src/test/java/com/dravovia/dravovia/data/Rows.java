package com.dravovia.dravovia.data;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dravovia.dravovia.TestSupport;
import com.hjq.bar.TitleBar;
import com.google.gson.Gson;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;


/** Small helpers of the data tests: a laid-out list row, beans from JSON, and a POST to the stand-in server. */
final class Rows {

    private Rows() {}

    /** The view of a list row after a layout pass (Robolectric does not lay out by itself). */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for the latest dialog to be the one holding the given view. */
    static Dialog dialogWith(int id) {
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    static void resumeFrames() {
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on in 10 ms steps, as a device's would. */
    static void play(long millis) {
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** The title bar's right text (its third part). */
    static View rightTitle(TitleBar bar) {
        return bar.getChildAt(2);
    }

    static <T> T bean(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

}
