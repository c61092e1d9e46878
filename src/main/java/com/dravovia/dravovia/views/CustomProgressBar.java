/*
 * Draws progress by painting a full "off" bitmap and, over it, a left-hand slice of an "on" bitmap
 * whose width is proportional to progress / maxProgress. setProgress clamps the value into
 * 0..maxProgress and requests a redraw. animateToProgress drives setProgress through a 500 ms
 * animation and cancels any animation still running. Every constructor loads both bitmaps from
 * resources, and setBitmaps can replace them. Both bitmaps are drawn at the top-left corner at
 * natural size, not scaled to the view.
 */
package com.dravovia.dravovia.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dravovia.dravovia.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 自定义进度条
 */
public class CustomProgressBar extends View {

    public ValueAnimator animator;
    public Bitmap offBitmap;
    public Bitmap onBitmap;
    public Paint paint;

    /**
     * maxProgress is the divisor in onDraw. With 0, setProgress clamps progress to 0, 0f/0 is NaN,
     * and the cast gives 0, so no part of the "on" bitmap is drawn.
     */
    public int maxProgress = 100; // 最大进度值
    public int progress = 0;      // 当前进度值


    public CustomProgressBar(Context context) {
        super(context);
        initResources();
    }

    public CustomProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public CustomProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    public final void initResources() {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);

        // 加载背景和进度图片
        this.offBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_seek_off);
        this.onBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_seek_on);
    }

    // 设置背景图片与前景图片
    public void setBitmaps(int backgroundResId, int foregroundResId) {
        // No invalidate() here, so new images show only on the next redraw.
        this.offBitmap = BitmapFactory.decodeResource(getResources(), backgroundResId);
        this.onBitmap = BitmapFactory.decodeResource(getResources(), foregroundResId);
    }

    // 设置最大进度值
    public void setMaxProgress(int maxProgress) {
        // The stored progress is not re-clamped. If it now exceeds the new maximum, onDraw's width
        // cap draws the full "on" bitmap until setProgress is called.
        this.maxProgress = maxProgress;
    }

    // 设置进度值
    public void setProgress(int progress) {
        // Example with maxProgress 100: setProgress(-5) stores 0 and setProgress(150) stores 100.
        if (progress < 0) {
            progress = 0;
        }
        this.progress = Math.min(progress, maxProgress);
        invalidate(); // 触发重绘
    }


    // 设置带动画的进度
    public void animateToProgress(int targetProgress) {
        if (this.animator != null && this.animator.isRunning()) {
            this.animator.cancel();
        }

        // 创建动画，使用 ValueAnimator 进行平滑过渡
        this.animator = ValueAnimator.ofInt(this.progress, targetProgress);
        this.animator.setDuration(500);
        this.animator.addUpdateListener(this::onAnimatedValue);
        this.animator.start();
    }

    private void onAnimatedValue(ValueAnimator valueAnimator) {
        // 更新进度条的当前进度
        int value = (int) valueAnimator.getAnimatedValue();
        setProgress(value);
    }


    @Override
    public void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        if (this.offBitmap == null || this.onBitmap == null) {
            return; // 图片未加载
        }

        // 绘制背景图片
        canvas.drawBitmap(this.offBitmap, 0, 0, paint);

        // 计算当前进度所占的宽度比例
        float progressPercent = 1.0f * this.progress / this.maxProgress;
        int progressWidth = Math.min((int) (progressPercent * this.onBitmap.getWidth()), this.onBitmap.getWidth());

        // 绘制进度图片（仅绘制在当前进度位置）
        if (progressWidth > 0) {
            // Bitmap.createBitmap rejects a width of 0, which the check above avoids. A new
            // cropped bitmap is made on every draw that has progress.
            Bitmap progressBitmap = Bitmap.createBitmap(this.onBitmap, 0, 0, progressWidth, this.onBitmap.getHeight());
            canvas.drawBitmap(progressBitmap, 0, 0, paint);
        }
    }
}
