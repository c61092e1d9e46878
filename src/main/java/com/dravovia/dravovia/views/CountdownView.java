/*
 * Counts down once per second by posting itself as a Runnable to its own message queue and shows
 * the remaining seconds with an "S" suffix. startCountdown disables the view and schedules the
 * first tick. When the count reaches zero, finishCountdown re-enables the view, shows a reset
 * string and passes 1 to the listener. Detaching from the window drops pending ticks without
 * calling the listener.
 */
package com.dravovia.dravovia.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dravovia.dravovia.R;

import app.ui.ObjectCallback;

import androidx.annotation.Nullable;

/**
 * 计时器控件
 */
public final class CountdownView extends AppCompatTextView implements Runnable {
    public static final String UNIT_SUFFIX = "S";

    public ObjectCallback finishListener;
    public int totalSeconds = 60;
    public int remainingSeconds;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnFinishListener(ObjectCallback finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * 设置总时间
     * second: 单位：秒
     */
    public void setTotalSeconds(int totalSeconds) {
        this.totalSeconds = totalSeconds;
    }

    /**
     * 开始倒计时
     */
    public void startCountdown() {
        // The view stays disabled for the whole run; only finishCountdown enables it again.
        this.setEnabled(false);

        this.remainingSeconds = totalSeconds;
        // The first tick runs right away, so the text changes to totalSeconds - 1 almost at once.
        post(this);
    }

    /**
     * 完成倒计时
     */
    public void finishCountdown() {
        // Removing pending ticks first lets an early call end the countdown without a later tick
        // finishing it again.
        removeCallbacks(this);

        this.setEnabled(true);
        this.setText(R.string.login_code_reset);

        if (finishListener != null) {
            finishListener.accept(1);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(this);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void run() {
        // With 60 seconds, the ticks show "59 S" down to "0 S" over 59 seconds. The next tick,
        // about 60 s after start, sees 0 and finishes.
        if (remainingSeconds == 0) {
            finishCountdown();
            return;
        }

        remainingSeconds--;
        setText(remainingSeconds + " " + UNIT_SUFFIX);
        postDelayed(this, 1000);
    }
}
