/*
 * Draws a horizontal row of step nodes joined by line segments, each node shown as a status icon
 * or a numbered circle, with a text label below it. setSteps copies the list and sets stepCount,
 * and layoutPoints turns stepCount and the view size into one centre point per step, deciding
 * whether the row overflows the width. layoutPoints runs again from onSizeChanged once the real
 * size is known. When the row overflows, touches feed a GestureDetector and a Scroller that both
 * write scrollOffset, which onDraw uses to shift the canvas and to skip nodes outside the window.
 * The two status bitmaps are recycled on detach and decoded again on attach.
 */
package com.dravovia.dravovia.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.dravovia.dravovia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向自定义步骤条进度控件。
 * <p>只需：
 * <pre>
 * StepProgressView v = findViewById(R.id.stepProgress);
 * v.setSteps(List.of(
 *        new StepItem(StepStatus.COMPLETED_SUCCESS, "submit"),
 *        new StepItem(StepStatus.IN_PROGRESS, "review"),
 *        new StepItem(StepStatus.NOT_STARTED, "done"))
 * );
 * </pre>
 */
public class StepProgressView extends View {

    /* ---------------------- 常量 & 类型定义 ---------------------- */
    public static final int NO_VALUE = -1;
    public static final float DEFAULT_TEXT_SIZE = 24f;
    public static final int COLOR_IN_PROGRESS = Color.parseColor("#FC9E09");
    public static final int COLOR_NOT_STARTED = Color.parseColor("#D9D9D9");
    public static final int COLOR_COMPLETED = Color.parseColor("#34C759");
    public static final int COLOR_TEXT = Color.parseColor("#626262");

    /* ---------------------- 可配置属性 ---------------------- */
    public int stepCount = 5;
    public float circleSize;
    public float lineWidth;
    public float labelOffset = 20;
    /* 可滚动数据 */
    public Scroller scroller;
    public GestureDetector gestureDetector;
    /**
     * Horizontal scroll in pixels, kept between 0 and contentWidth minus the view width by every
     * writer.
     */
    public int scrollOffset = 0;
    /**
     * How many steps share the width between the two margins before the row becomes scrollable; it
     * is also the divisor base in layoutPoints, so it must stay above 1.
     */
    public int visibleSteps = 5; // 默认显示5步
    public boolean scrollable = false;
    /**
     * Total drawn width of the row; equals the view width when not scrollable, so the scroll
     * clamps collapse to 0.
     */
    public int contentWidth;

    public enum StepStatus {
        NOT_STARTED, IN_PROGRESS, COMPLETED_SUCCESS, COMPLETED_FAILED;

        public static StepStatus[] all() {
            return new StepStatus[]{NOT_STARTED, IN_PROGRESS, COMPLETED_SUCCESS, COMPLETED_FAILED};
        }
    }

    /* ---------------------- 内部数据 & 工具 ---------------------- */
    public List<StepItem> steps;
    public Paint linePaint, circlePaint, numberPaint, labelPaint, gradientPaint;
    public Bitmap completedBitmap;
    public Bitmap failedBitmap;
    /**
     * One centre per step in content coordinates, rebuilt by layoutPoints and indexed in step with
     * the steps list.
     */
    public List<PointF> points;
    public float stepSpacing;

    public StepProgressView(Context context) {
        super(context);
        init(context);
    }

    public StepProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StepProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void computeScroll() {
        // Each frame of a fling copies the scroller position into scrollOffset and clamps it, then
        // schedules another frame until the scroller reports it has finished.
        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.getCurrX();
            scrollOffset = Math.max(0, Math.min(scrollOffset, contentWidth - getWidth()));
            postInvalidateOnAnimation();
        }
    }

    /* ---------------------- 初始化 ---------------------- */
    public final void init(Context context) {
        float density = getResources().getDisplayMetrics().density;
        circleSize = 16f * density;   // 16dp → px
        lineWidth = 4f * density;  // 4dp → px

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        linePaint.setStrokeWidth(lineWidth);
        gradientPaint.setStrokeWidth(lineWidth);
        gradientPaint.setStyle(Paint.Style.STROKE);

        numberPaint.setTextSize(DEFAULT_TEXT_SIZE + 6);
        numberPaint.setTextAlign(Paint.Align.CENTER);
        numberPaint.setColor(Color.WHITE);

        labelPaint.setTextSize(DEFAULT_TEXT_SIZE);
        labelPaint.setColor(COLOR_TEXT);
        labelPaint.setTextAlign(Paint.Align.CENTER);

        Bitmap src = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_progress_ok);
        Bitmap raw2 = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_progress_no);

        // Both icons are scaled to circleSize so they fill exactly the square that a drawn circle
        // would occupy, letting drawStep place them by the same top-left corner.
        completedBitmap = Bitmap.createScaledBitmap(src, (int) circleSize, (int) circleSize, true);
        failedBitmap = Bitmap.createScaledBitmap(raw2, (int) circleSize, (int) circleSize, true);

        points = new ArrayList<>();
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureListener());
        setLayerType(LAYER_TYPE_HARDWARE, null); // 启用硬件加速需要
    }

    /* ========== 手势监听器 ========== */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true for the down event makes gestureDetector.onTouchEvent return true for
            // ACTION_DOWN, so the view keeps receiving the rest of the gesture.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX is positive when the finger moves left, so adding it moves the content
            // left; the compound assignment narrows to int, dropping fractions of a pixel.
            scrollOffset += distanceX;
            scrollOffset = Math.max(0, Math.min(scrollOffset, contentWidth - getWidth()));
            invalidate();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Slower flings are ignored and the content just stays where the drag left it.
            if (Math.abs(velocityX) > 200) {
                // Velocity is negated so the content travels opposite to the finger, matching
                // onScroll, with the fling bounded to 0 through contentWidth minus the view width.
                scroller.fling(
                        scrollOffset, 0,
                        (int) -velocityX, 0,
                        0, contentWidth - getWidth(),
                        0, 0
                );
                postInvalidateOnAnimation();
            }
            return true;
        }
    }

    /* ---------------------- 公共 API ---------------------- */

    /**
     * 更新步骤数据
     */
    public void setSteps(List<StepItem> steps) {
        // Before the first layout getWidth() returns 0 and the points are wrong, but onSizeChanged
        // lays them out again with the real size.
        this.steps = new ArrayList<>(steps);
        this.stepCount = steps.size();
        layoutPoints(getWidth(), getHeight());
        scrollOffset = 0; // 重置滚动
        invalidate();
    }

    /* ---------------------- 内部计算 ---------------------- */


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow recycles both bitmaps, so a view that is detached and attached
        // again needs fresh copies before it can draw them.
        if (completedBitmap == null || completedBitmap.isRecycled()) {
            Bitmap src = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_progress_ok);
            completedBitmap = Bitmap.createScaledBitmap(src, (int) circleSize, (int) circleSize, true);
        }
        if (failedBitmap == null || failedBitmap.isRecycled()) {
            Bitmap raw2 = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_progress_no);
            failedBitmap = Bitmap.createScaledBitmap(raw2, (int) circleSize, (int) circleSize, true);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 清理Bitmap资源
        if (completedBitmap != null && !completedBitmap.isRecycled()) {
            completedBitmap.recycle();
        }
        if (failedBitmap != null && !failedBitmap.isRecycled()) {
            failedBitmap.recycle();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (steps == null || steps.isEmpty()) return;

        canvas.save();
        // When not scrollable, scrollOffset is left at 0 by the clamps, so the visibility bounds
        // below still hold without a translate.
        if (scrollable) {
            canvas.translate(-scrollOffset, 0);
        }

        // 计算可视区域边界
        float visibleLeft = scrollOffset - circleSize * 2;
        float visibleRight = scrollOffset + getWidth() + circleSize * 2;

        // 绘制连接线
        for (int i = 0; i < points.size() - 1; i++) {
            PointF p1 = points.get(i);
            PointF p2 = points.get(i + 1);
            // 仅绘制可见区域内的线段
            if ((p1.x < visibleLeft && p2.x < visibleLeft) ||
                    (p1.x > visibleRight && p2.x > visibleRight)) {
                continue;
            }
            StepStatus s1 = steps.get(i).status;
            StepStatus s2 = steps.get(i + 1).status;

            // 特殊处理上次和当前步骤的连接
            if ((s1 == StepStatus.COMPLETED_SUCCESS || s1 == StepStatus.COMPLETED_FAILED) &&
                    (s2 == StepStatus.IN_PROGRESS)) {
                LinearGradient gradient = new LinearGradient(
                        p1.x + circleSize / 2, p1.y,
                        p2.x - circleSize / 2, p2.y,
                        COLOR_COMPLETED, COLOR_IN_PROGRESS,
                        Shader.TileMode.CLAMP
                );
                gradientPaint.setShader(gradient);
                canvas.drawLine(p1.x + circleSize / 2, p1.y,
                        p2.x - circleSize / 2, p2.y, gradientPaint);
            } else {
                linePaint.setColor(getSegmentColor(i));
                // Each segment runs from the right edge of one circle to the left edge of the
                // next, so lines never overlap the nodes.
                canvas.drawLine(p1.x + circleSize / 2, p1.y,
                        p2.x - circleSize / 2, p2.y, linePaint);
            }
        }

        // 绘制节点
        for (int i = 0; i < points.size(); i++) {
            PointF p = points.get(i);
            if (p.x < visibleLeft || p.x > visibleRight) continue;

            drawStep(canvas, p, i);
        }
        canvas.restore();
    }

    public final void drawStep(Canvas canvas, PointF p, int index) {
        StepItem item = steps.get(index);
        float left = p.x - circleSize / 2f;
        float top = p.y - circleSize / 2f;
        float visibleRight = scrollOffset + getWidth();
        boolean isVisible = (p.x >= scrollOffset - circleSize) && (p.x <= visibleRight + circleSize);

        if (isVisible) {
            switch (item.status) {
                case COMPLETED_SUCCESS:
                    canvas.drawBitmap(completedBitmap, left, top, null);
                    break;
                case COMPLETED_FAILED:
                    canvas.drawBitmap(failedBitmap, left, top, null);
                    break;
                case IN_PROGRESS:
                    circlePaint.setColor(COLOR_IN_PROGRESS);
                    canvas.drawCircle(p.x, p.y, circleSize / 2f, circlePaint);
                    drawStepNumber(canvas, p, index);
                    break;
                case NOT_STARTED:
                    circlePaint.setColor(COLOR_NOT_STARTED);
                    canvas.drawCircle(p.x, p.y, circleSize / 2f, circlePaint);
                    drawStepNumber(canvas, p, index);
                    break;
            }
            String label = item.label;
            // The label baseline sits below the circle by labelOffset plus one text height, so the
            // label's top is roughly labelOffset below the circle.
            canvas.drawText(label, p.x, p.y + circleSize / 2f + labelOffset + labelPaint.getTextSize(), labelPaint);
        }
    }

    public final void drawStepNumber(Canvas canvas, PointF p, int index) {
        // 使用步骤序号替代全局编号
        String num = String.valueOf(index + 1);
        // Shifting the baseline down by a third of the text size puts the digit's visual centre
        // near the circle centre; numbering starts at 1 from the list position.
        canvas.drawText(num, p.x, p.y + numberPaint.getTextSize() / 3f, numberPaint);
    }

    public final int getSegmentColor(int index) {
        StepStatus s1 = steps.get(index).status;
        StepStatus s2 = steps.get(index + 1).status;
        // 根据两端步骤状态映射颜色
        if ((s1 == StepStatus.COMPLETED_SUCCESS || s1 == StepStatus.COMPLETED_FAILED)
                && (s2 == StepStatus.COMPLETED_SUCCESS || s2 == StepStatus.COMPLETED_FAILED)) {
            return COLOR_COMPLETED;
        } else if ((s1 == StepStatus.COMPLETED_SUCCESS || s1 == StepStatus.COMPLETED_FAILED)
                && s2 == StepStatus.IN_PROGRESS) {
            return COLOR_IN_PROGRESS;
        } else {
            return COLOR_NOT_STARTED;
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutPoints(w, h);
    }

    public final void layoutPoints(int w, int h) {
        points.clear();
        // A margin of two circle sizes on both sides keeps the first and last nodes and their
        // labels inside the view.
        float startX = circleSize * 2;
        float endX = w - circleSize * 2;
        // 计算步骤间距和是否需要滚动
        if (stepCount <= visibleSteps) {
            // With a single step the spacing is 0 and the lone node sits at startX instead of
            // dividing by zero.
            stepSpacing = stepCount > 1 ? (endX - startX) / (stepCount - 1) : 0;
            scrollable = false;
            contentWidth = w; // 内容宽度等于视图宽度
        } else {
            // Spacing is fixed so that visibleSteps nodes span the width. Example with density 3
            // and width 1080: circleSize 48, startX 96, endX 984, spacing 888 / 4 = 222; with 8
            // steps contentWidth = 96 + 222 * 7 + 96 = 1746, so scrolling reaches 666.
            stepSpacing = (endX - startX) / (visibleSteps - 1);
            scrollable = true;
            contentWidth = (int) (startX + stepSpacing * (stepCount - 1) + circleSize * 2);
        }

        float y = h / 2f;
        for (int i = 0; i < stepCount; i++) {
            float x = startX + stepSpacing * i;
            points.add(new PointF(x, y));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollable) {
            return super.onTouchEvent(event); // 不可滚动时按默认方式处理
        }
        // 请求父容器不要拦截触摸事件
        getParent().requestDisallowInterceptTouchEvent(true);

        boolean handled = gestureDetector.onTouchEvent(event);

        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // 结束时停止拦截
            if (event.getAction() == MotionEvent.ACTION_CANCEL && !scroller.isFinished()) {
                // A cancel stops any running fling; a normal lift leaves a fling started by
                // onFling running.
                scroller.abortAnimation();
            }
            // Interception is handed back to the parent once the gesture ends, otherwise later
            // touches elsewhere in the parent would stay blocked.
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        // 如果手势监听器没有处理事件，则传递给父类
        return handled || super.onTouchEvent(event);
    }

    /* ---------------------- 数据模型 ---------------------- */
    public static class StepItem {
        public StepStatus status;
        public String label;

        public StepItem(StepStatus status, String label) {
            this.status = status;
            this.label = label;
        }

    }
}
