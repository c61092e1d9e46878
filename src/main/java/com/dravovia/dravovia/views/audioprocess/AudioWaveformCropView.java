/*
 * A horizontally scrolling, pinch-zoomable waveform strip with a fixed center playhead and up to
 * two crop handles that mark a time range. setWaveform resamples the amplitudes to four per second
 * of audio and derives the pixels-per-millisecond scale, which seek and getSelectedRangeMs use to
 * convert between screen x and time. Bars, handles and playhead share one screen coordinate space:
 * scrolling and zooming move scrollOffset and every enabled handle together, so a handle keeps its
 * time while the content moves, whereas a handle drag moves that handle alone. Touches go first to
 * the scale detector, then to a handle within the touch slop, then to the band, which scrolls
 * everything; range changes reach the CropRangeListener in milliseconds.
 */
package com.dravovia.dravovia.views.audioprocess;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.dravovia.dravovia.R;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;
import waveform.CropRangeListener;

public class AudioWaveformCropView extends View {
    /**
     * Requested height for onMeasure unless the parent's spec imposes another; the bar band spans
     * WAVEFORM_TOP_DP to WAVEFORM_TOP_DP + BAND_HEIGHT_DP, that is 32dp to 120dp.
     */
    public final static int CANVAS_HEIGHT_DP = 180;
    public final static int WAVEFORM_TOP_DP = 32;
    public final static int BAND_HEIGHT_DP = 88;
    // 波形柱的最大高度
    public final static int MAX_BAR_HEIGHT_DP = 40;
    // 中线：上沿 24dp，高 108dp
    public final static int MIDDLE_LINE_TOP_DP = 24;
    /**
     * Used as the line's height rather than its bottom edge, so drawMiddleLine covers 24dp down to
     * 132dp.
     */
    public final static int MIDDLE_LINE_BOTTOM_DP = 108;
    // 左右裁剪杠：上沿 32dp，高 120dp
    public final static int CROP_TOP_DP       = 32;
    /**
     * Also used as a height, so the crop bars cover 32dp down to 152dp.
     */
    public final static int CROP_BOTTOM_DP    = 120;

    public final static String DEFAULT_BAR_COLOR  = "#333333";

    public final static String SELECTED_BAR_COLOR = "#FFFFFF";

    public final static String BACKGROUND_COLOR   = "#000000";
    public final static String RANGE_COLOR        = "#191919";

    /**
     * Half-width of the horizontal hit zone around each handle, so a handle catches touches within
     * 20dp on either side at any height.
     */
    public final static float TOUCH_SLOP_DP = 20f;

    public final static float MAX_SCALE = 5f;

    // 默认波形柱宽度与间距
    public final static int DEFAULT_BAR_WIDTH_DP = 4;
    public final static int DEFAULT_BAR_SPACING_DP = 4;

    /**
     * Bar width and gap in pixels at zoomScale 1; one bar slot is (barWidth + barSpacing) *
     * zoomScale wide.
     */
    public float barWidth;
    public float barSpacing;

    // 外部传入波形时的采样率（× duration/1000 得到目标采样点数）
    public final static float SAMPLES_PER_SECOND = 4f;

    public final static float MIN_SCALE = 0.5f;

    /**
     * One amplitude per bar after resampling; drawWaveform multiplies each by the 40dp maximum, so
     * a value of 1 gives a full-height bar.
     */
    public List<Float> samples;

    public OnCropChangeListener cropChangeListener;
    public CropRangeListener rangeListener;
    public OnDragStateListener dragStateListener;

    public ScaleGestureDetector scaleDetector;

    public Paint backgroundPaint;
    public Paint barPaint;
    public Paint selectedBarPaint;
    public Paint rangePaint;

    public Drawable middleLineDrawable;
    public Drawable leftCropDrawable;
    public Drawable rightCropDrawable;

    public boolean dragging = false;      // 是否正在拖拽选中区域

    public boolean hasLeftHandle  = false; // 是否已添加左裁剪
    public boolean hasRightHandle = false; // 是否已添加右裁剪

    /**
     * Concretely the screen x of the first bar's left edge; getSelectedRangeMs measures handle
     * times from it.
     */
    public float scrollOffset = 0f;       // 整个波形水平滚动偏移量

    /**
     * Screen x of the playhead, half the measured width; seek aligns progress to it and newly
     * enabled handles are placed on it.
     */
    public float centerX = 0f;

    /**
     * Screen positions rather than content positions; scroll and zoom shift them along with the
     * bars, so their times change only when dragged.
     */
    public float leftHandleX  = 0f;
    public float rightHandleX = 0f;

    public boolean draggingLeft  = false;
    public boolean draggingRight = false;
    public boolean draggingRange = false;

    public float lastTouchX = 0f;

    public long durationMs = 0;
    /**
     * Content pixels per millisecond at the current zoom; stays 0 until a waveform with positive
     * duration is set.
     */
    public float pixelsPerMs = 0f;

    public float zoomScale = 1f;

    public AudioWaveformCropView(Context context) {
        super(context);
        init(context);
    }

    public AudioWaveformCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AudioWaveformCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all constructors; the draw methods skip any drawable that comes back null here.
     */
    public final void init(Context context) {
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor(BACKGROUND_COLOR));

        barPaint = new Paint();
        barPaint.setColor(Color.parseColor(DEFAULT_BAR_COLOR));

        selectedBarPaint = new Paint();
        selectedBarPaint.setColor(Color.parseColor(SELECTED_BAR_COLOR));

        rangePaint = new Paint();
        rangePaint.setColor(Color.parseColor(RANGE_COLOR));

        middleLineDrawable  = ContextCompat.getDrawable(context, R.mipmap.icon_red_middle_line);
        leftCropDrawable    = ContextCompat.getDrawable(context, R.mipmap.icon_crop_left);
        rightCropDrawable   = ContextCompat.getDrawable(context, R.mipmap.icon_crop_right);

        barWidth = dpToPx(DEFAULT_BAR_WIDTH_DP);
        barSpacing = dpToPx(DEFAULT_BAR_SPACING_DP);

        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        scaleDetector.setQuickScaleEnabled(false);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredHeight = resolveSize(dpToPx(CANVAS_HEIGHT_DP), heightMeasureSpec);
        int measuredWidth = resolveSize(MeasureSpec.getSize(widthMeasureSpec), widthMeasureSpec);

        setMeasuredDimension(measuredWidth, measuredHeight);

        centerX = measuredWidth / 2f;
        // A zero offset is read as not yet placed, so on measure the waveform's start is put under
        // the playhead, and handles not yet enabled follow the center too.
        if (scrollOffset == 0f) {
            scrollOffset = centerX;
        }
        if (!hasLeftHandle) {
            leftHandleX = centerX;
        }
        if (!hasRightHandle) {
            rightHandleX = centerX;
        }

        updatePixelsPerMs();
    }

    /**
     * Normalizes the bar count before storing: a 10,000 ms clip expects 40 samples, so 25 are
     * interpolated up and 100 are thinned down. With a non-positive duration the expected count is
     * 0 and the list is kept as given.
     */
    public void setWaveform(List<Float> samples, long durationMs) {
        this.samples    = samples;
        this.durationMs = durationMs;

        int expected = getExpectedSampleCount();
        if (samples.size() < expected) {
            this.samples = upsample(samples, expected);
        } else if (samples.size() > expected) {
            this.samples = downsample(samples, expected);
        }
        updatePixelsPerMs();
        invalidate();
    }

    /**
     * Places the left handle at the playhead. If a right handle already sits left of the playhead,
     * everything first scrolls right so that handle lands on the playhead, leaving both there and
     * keeping left no further right than right.
     */
    public void enableLeftHandle() {
        hasLeftHandle = true;

        if (hasRightHandle) {
            if (centerX > rightHandleX) {
                scroll(centerX - rightHandleX);
                leftHandleX = centerX;
            } else {
                leftHandleX = centerX;
            }
        } else {
            leftHandleX = centerX;
        }
        invalidate();
        notifyRangeChanged();
    }

    /**
     * Mirror of enableLeftHandle: a left handle right of the playhead is scrolled back onto it
     * before the right handle is placed there.
     */
    public void enableRightHandle() {
        hasRightHandle = true;

        if (hasLeftHandle) {
            if (centerX < leftHandleX) {
                scroll(centerX - leftHandleX);
                rightHandleX = centerX;
            } else {
                rightHandleX = centerX;
            }
        } else {
            rightHandleX = centerX;
        }
        invalidate();
        notifyRangeChanged();
    }

    /**
     * Moves the content and every enabled handle by dx together, so the selected time range is
     * unchanged while the playhead sees a different time.
     */
    public void scroll(float dx) {
        scrollOffset += dx;
        if (hasLeftHandle) {
            leftHandleX += dx;
        }
        if (hasRightHandle) {
            rightHandleX += dx;
        }
        invalidate();
        if (hasLeftHandle && hasRightHandle) {
            notifyRangeChanged();
        }
    }

    /**
     * Puts the given time under the playhead. At 0.064 px/ms and a center of 540, 5,000 ms is 320
     * content pixels, so the offset becomes 540 − 320 = 220.
     */
    public void seek(long progressMs) {
        if (durationMs <= 0 || pixelsPerMs <= 0) return;
        float playheadX = centerX;
        float targetScroll = playheadX - progressMs * pixelsPerMs;
        scroll(targetScroll - scrollOffset);
    }

    public void setOnCropChangeListener(OnCropChangeListener listener) {
        this.cropChangeListener = listener;
    }

    public void setCropRangeListener(CropRangeListener listener) {
        this.rangeListener = listener;
    }

    public void setOnDragStateListener(OnDragStateListener listener) {
        this.dragStateListener = listener;
    }

    /**
     * Total content width over duration: 40 bars in 16 px slots at zoom 1 give 640 px across
     * 10,000 ms, or 0.064 px/ms.
     */
    public final void updatePixelsPerMs() {
        if (durationMs <= 0) return;
        int n = samples.size();
        pixelsPerMs = n * (barWidth + barSpacing) * zoomScale / durationMs;
    }

    /**
     * Four samples per second, truncated: 2,600 ms gives 10.
     */
    public final int getExpectedSampleCount() {
        if (durationMs <= 0) return 0;
        return (int) (durationMs * SAMPLES_PER_SECOND / 1000f);
    }

    /**
     * Linear interpolation keeping both endpoints. For 3 values into 5 the ratio is 0.5, so output
     * 3 reads index 1.5 and takes the midpoint of src[1] and src[2], while output 4 reaches index
     * 2 and copies the last value.
     */
    public final List<Float> upsample(List<Float> src, int targetSize) {
        if (src == null || src.isEmpty() || targetSize <= 0) return src;
        List<Float> result = new ArrayList<>(targetSize);
        float ratio = (float) (src.size() - 1) / (targetSize - 1);
        for (int i = 0; i < targetSize; i++) {
            float srcIndex = i * ratio;
            int low = (int) srcIndex;
            float frac = srcIndex - low;
            if (low >= src.size() - 1) {
                result.add(src.get(src.size() - 1));
            } else {
                float value = src.get(low) + frac * (src.get(low + 1) - src.get(low));
                result.add(value);
            }
        }
        return result;
    }

    /**
     * Keeps the first sample of each of targetSize equal buckets without averaging: 10 values into
     * 4 use a step of 2.5 and pick indices 0, 2, 5 and 7.
     */
    public final List<Float> downsample(List<Float> src, int targetSize) {
        if (src == null || src.isEmpty() || targetSize <= 0) return src;
        List<Float> result = new ArrayList<>(targetSize);
        float step = (float) src.size() / targetSize;
        for (int i = 0; i < targetSize; i++) {
            int srcStart = (int) (i * step);
            result.add(src.get(Math.min(srcStart, src.size() - 1)));
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Every event reaches the scale detector first; while a pinch is active nothing else runs,
        // so the two fingers neither drag a handle nor scroll.
        boolean scaleHandled = scaleDetector.onTouchEvent(event);
        if (scaleDetector.isInProgress()) {
            return true;
        }

        float x = event.getX();
        float y = event.getY();
        int action = event.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Handles take priority over the band, and the left one is tested first, so where
                // both lie within the slop a touch grabs the left handle.
                if (hasLeftHandle && isNearLeftHandle(x)) {
                    draggingLeft = true;
                    lastTouchX = x;
                    return true;
                }
                if (hasRightHandle && isNearRightHandle(x)) {
                    draggingRight = true;
                    lastTouchX = x;
                    return true;
                }
                // A touch in the band's height that missed both handles scrolls the whole
                // waveform.
                if (isInBand(x, y)) {
                    draggingRange = true;
                    lastTouchX = x;
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Only the delta since the previous event is applied, then lastTouchX is re-based
                // on the current position.
                if (draggingLeft) {
                    moveLeftHandle(x - lastTouchX);
                    lastTouchX = x;
                    return true;
                }
                if (draggingRight) {
                    moveRightHandle(x - lastTouchX);
                    lastTouchX = x;
                    return true;
                }
                if (draggingRange) {
                    scroll(x - lastTouchX);
                    lastTouchX = x;
                    return true;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays down becomes the reference for further moves.
                lastTouchX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The pixel positions go to cropChangeListener only when both handles exist, but
                // the millisecond range is sent with either handle alone.
                if (draggingLeft || draggingRight) {
                    draggingLeft = false;
                    draggingRight = false;
                    if (hasLeftHandle && hasRightHandle && cropChangeListener != null) {
                        cropChangeListener.onCropChanged(leftHandleX, rightHandleX);
                    }
                    notifyRangeChanged();
                    return true;
                }
                if (draggingRange) {
                    draggingRange = false;
                    if (hasLeftHandle && hasRightHandle) notifyRangeChanged();
                    return true;
                }
                break;
        }
        return scaleHandled || super.onTouchEvent(event);
    }

    /**
     * Sends the millisecond range from getSelectedRangeMs; with one handle the other end is
     * reported as 0.
     */
    public final void notifyRangeChanged() {
        if (rangeListener == null) return;
        if (!hasLeftHandle && !hasRightHandle) return; // 两个都没有，不触发
        long[] range = getSelectedRangeMs();
        rangeListener.onRangeChanged(range[0], range[1]);
    }

    // ---------- 绘制 ----------

    @Override
    public void onDraw(Canvas canvas) {
        // Painted back to front: background, selection band, bars over it, then playhead and
        // handles on top.
        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);

        // 有左右手柄时画选中区域
        if (hasLeftHandle && hasRightHandle) {
            // min and max keep the band drawable even if the handles have crossed.
            float left  = Math.min(leftHandleX, rightHandleX);
            float right = Math.max(leftHandleX, rightHandleX);
            float top    = dpToPx(WAVEFORM_TOP_DP);
            float bottom = top + dpToPx(BAND_HEIGHT_DP);
            canvas.drawRect(left, top, right, bottom, rangePaint);
        }

        drawWaveform(canvas);
        drawMiddleLine(canvas);

        if (hasLeftHandle)  drawLeftCrop(canvas);
        if (hasRightHandle) drawRightCrop(canvas);
    }

    /** 绘制竖直中线，水平居中于 centerX。 */
    public final void drawMiddleLine(Canvas canvas) {
        if (middleLineDrawable == null) return;
        int top = dpToPx(MIDDLE_LINE_TOP_DP);
        int bottom = dpToPx(MIDDLE_LINE_BOTTOM_DP);

        int height = bottom;
        // Keeps the drawable's intrinsic aspect ratio at the chosen height, in integer pixels, and
        // centers it on the playhead.
        int width = height * middleLineDrawable.getIntrinsicWidth()
                / middleLineDrawable.getIntrinsicHeight();

        int left = (int) (centerX - width / 2);
        middleLineDrawable.setBounds(left, top, left + width, top + height);
        middleLineDrawable.draw(canvas);
    }

    /** 左裁剪竖杠：右边缘对齐 leftHandleX。 */
    public final void drawLeftCrop(Canvas canvas) {
        if (leftCropDrawable == null) return;
        int top = dpToPx(CROP_TOP_DP);
        int bottom = dpToPx(CROP_BOTTOM_DP);

        int height = bottom;
        int width = height * leftCropDrawable.getIntrinsicWidth()
                / leftCropDrawable.getIntrinsicHeight();

        // The bar extends left of the handle, so it sits outside the selection.
        int left = (int) (leftHandleX - width);
        int right = left + width;
        leftCropDrawable.setBounds(left, top, right, top + height);
        leftCropDrawable.draw(canvas);
    }

    /** 右裁剪竖杠：左边缘对齐 rightHandleX。 */
    public final void drawRightCrop(Canvas canvas) {
        if (rightCropDrawable == null) return;
        int top = dpToPx(CROP_TOP_DP);
        int bottom = dpToPx(CROP_BOTTOM_DP);

        int height = bottom;
        int width = height * rightCropDrawable.getIntrinsicWidth()
                / rightCropDrawable.getIntrinsicHeight();

        // This bar extends right of its handle, so the two bars frame the selection from outside.
        int left = (int) rightHandleX;
        int right = left + width;
        rightCropDrawable.setBounds(left, top, right, top + height);
        rightCropDrawable.draw(canvas);
    }

    /**
     * 手绘相邻柱体（X 位置随 scrollOffset/zoomScale 重算）。
     */
    public final void drawWaveform(Canvas canvas) {
        if (samples == null || samples.isEmpty()) return;

        float top        = dpToPx(WAVEFORM_TOP_DP);
        float centerY    = top + dpToPx(BAND_HEIGHT_DP) / 2f;
        float maxBarH    = dpToPx(MAX_BAR_HEIGHT_DP);
        float startX     = scrollOffset;

        for (int i = 0; i < samples.size(); i++) {
            float value   = samples.get(i);
            // Bars grow symmetrically about the band's vertical center.
            float barH    = value * maxBarH;

            // Bar i starts i zoomed slots after scrollOffset: with 8 px bars, 8 px gaps, zoom 1.5
            // and offset 100, bar 3 spans 172 to 184 with its middle at 178.
            float leftX   = startX + i * (barWidth + barSpacing) * zoomScale;
            float rightX  = leftX + barWidth * zoomScale;
            float midX    = leftX + barWidth * zoomScale / 2f;

            // Bars wholly off either edge are skipped, so drawing cost follows the visible width
            // at any zoom.
            if (rightX < 0 || leftX > getWidth()) continue;

            // A bar is highlighted by its midpoint, and only when both handles exist, whichever
            // side each handle is on.
            boolean selected = hasLeftHandle && hasRightHandle
                    && midX >= Math.min(leftHandleX, rightHandleX)
                    && midX <= Math.max(leftHandleX, rightHandleX);

            canvas.drawRect(leftX, centerY - barH / 2f, rightX, centerY + barH / 2f,
                    selected ? selectedBarPaint : barPaint);
        }
    }

    // ---------- 工具方法 ----------

    public final int dpToPx(float dp) {
        // Truncates toward zero: 4dp at density 2.625 gives 10 px, not 10.5.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    public final int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    /**
     * True for any point whose y lies from 32dp to 120dp.
     */
    public final boolean isInBand(float x, float y) {
        float top    = dpToPx(WAVEFORM_TOP_DP);
        float bottom = top + dpToPx(BAND_HEIGHT_DP);
        return y >= top && y <= bottom;
    }

    public final boolean isNearLeftHandle(float x) {
        return Math.abs(x - leftHandleX) <= dpToPx(TOUCH_SLOP_DP);
    }

    public final boolean isNearRightHandle(float x) {
        return Math.abs(x - rightHandleX) <= dpToPx(TOUCH_SLOP_DP);
    }

    /**
     * A move that would reach or pass the right handle pins the left one 1 dp before it. Otherwise
     * it is clamped between the first bar's left edge and the last bar's right edge.
     */
    public final void moveLeftHandle(float dx) {
        float newX = leftHandleX + dx;
        if (hasRightHandle && newX >= rightHandleX) {
            leftHandleX = rightHandleX - dpToPx(1);
            invalidate();
            return;
        }
        // With no samples the bounds fall back to the full view width.
        float minX = getWaveformStartX();
        float maxX = getWaveformEndX();
        leftHandleX = newX < minX ? minX : (newX > maxX ? maxX : newX);
        invalidate();
    }

    /**
     * A move that would reach or pass the left handle pins the right one 1 dp after it. Otherwise
     * it is clamped between the first bar's left edge and the last bar's right edge.
     */
    public final void moveRightHandle(float dx) {
        float newX = rightHandleX + dx;
        if (hasLeftHandle && newX <= leftHandleX) {
            rightHandleX = leftHandleX + dpToPx(1);
            invalidate();
            return;
        }
        float maxX = getWaveformEndX();
        float minX = getWaveformStartX();
        rightHandleX = newX > maxX ? maxX : (newX < minX ? minX : newX);
        invalidate();
    }

    public final float getWaveformStartX() {
        if (samples == null || samples.isEmpty()) return 0f;
        return scrollOffset;
    }

    /**
     * n zoomed slots less the trailing gap: 40 slots of 16 px minus 8 px ends 632 px past
     * scrollOffset.
     */
    public final float getWaveformEndX() {
        if (samples == null || samples.isEmpty()) return getWidth();
        return scrollOffset + samples.size() * (barWidth + barSpacing) * zoomScale
                - barSpacing * zoomScale;
    }

    /**
     * A handle's time is its distance from scrollOffset over pixelsPerMs: with offset 220 and
     * 0.064 px/ms, a handle at 300 maps to 80 / 0.064 = 1,250 ms. The scale is refreshed first to
     * match the current zoom.
     */
    public long[] getSelectedRangeMs() {
        long[] range = new long[2];

        // No handle, or no usable scale, yields {0, 0}.
        if (!hasLeftHandle && !hasRightHandle) return range;

        updatePixelsPerMs();
        if (pixelsPerMs <= 0) return range;

        if (hasLeftHandle && !hasRightHandle) {
            range[0] = (long) ((leftHandleX - scrollOffset) / pixelsPerMs);
            range[1] = 0;
        } else if (!hasLeftHandle && hasRightHandle) {
            range[0] = 0;
            range[1] = (long) ((rightHandleX - scrollOffset) / pixelsPerMs);
        } else {
            float left  = leftHandleX  - scrollOffset;
            float right = rightHandleX - scrollOffset;
            // Ordered so the start never exceeds the end even if the handles cross; the casts
            // truncate toward zero.
            float lo = Math.min(left, right);
            float hi = Math.max(left, right);
            range[0] = (long) (lo / pixelsPerMs);
            range[1] = (long) (hi / pixelsPerMs);
        }
        return range;
    }

    /**
     * Sets the flag, reports it to dragStateListener if one is set, and requests a redraw; endDrag
     * does the reverse.
     */
    public void startDrag() {
        dragging = true;
        if (dragStateListener != null) dragStateListener.onDragStateChanged(true);
        invalidate();
    }

    public void endDrag() {
        dragging = false;
        if (dragStateListener != null) dragStateListener.onDragStateChanged(false);
        invalidate();
    }

    /**
     * Zooms about the pinch focus so the content under the fingers stays put.
     */
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float prevScale = zoomScale;
            float newScale = zoomScale * detector.getScaleFactor();
            newScale = Math.max(MIN_SCALE, Math.min(newScale, MAX_SCALE));

            // At a zoom limit the event is left unhandled, and ScaleGestureDetector then keeps
            // accumulating the span change until an event is handled.
            if (newScale == prevScale) return false;

            float focusX = detector.getFocusX();
            float focusOffset = (focusX - scrollOffset);
            float scaleRatio = newScale / prevScale;

            zoomScale   = newScale;
            updatePixelsPerMs();

            // Distances from the focus scale by the ratio: with focus 500, offset 100 and a ratio
            // of 2, the offset moves to 500 − 400 × 2 = −300.
            scrollOffset = focusX - focusOffset * scaleRatio;

            // Handles scale about the same focus, so each keeps its time across the zoom.
            if (hasLeftHandle) {
                float leftOffsetFromFocus = leftHandleX - focusX;
                leftHandleX = focusX + leftOffsetFromFocus * scaleRatio;
            }
            if (hasRightHandle) {
                float rightOffsetFromFocus = rightHandleX - focusX;
                rightHandleX = focusX + rightOffsetFromFocus * scaleRatio;
            }

            invalidate();
            if (hasLeftHandle && hasRightHandle) notifyRangeChanged();
            return true;
        }
    }

    /**
     * Receives the handles' screen x positions in pixels, not times, when a handle drag ends with
     * both handles present.
     */
    public interface OnCropChangeListener {
        void onCropChanged(float startX, float endX);
    }

    public interface OnDragStateListener {
        void onDragStateChanged(boolean isDragging);
    }
}
