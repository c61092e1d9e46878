/*
 * Draws a horizontally scrolling audio editor strip: a time ruler, a track of colored spans with
 * waveform bars, and a fixed center line, where offsetMs is the time shown under the center.
 * Drawing renders into a cache bitmap, which onDraw rebuilds when state is dirty, an animation is
 * running or the offset has drifted more than 200 ms. Scroll, pinch and double-tap gestures change
 * offsetMs and scale. A single tap on a segment animates its start under the center line and
 * notifies the segment listener. Every finger lift or cancel reports the offset and whether it
 * falls inside a segment. init must run before drawing or touch handling; each constructor calls
 * it.
 */
package com.dravovia.dravovia.views.audioprocess;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.bean.AudioSegmentBean;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import waveform.OnPositionChangeListener;
import waveform.OnSegmentClickListener;

/**
 * 前后时长相等，标尺、标尺线、音频波形、音频段动起来，位置保持不动
 */
public class AudioWaveformEditorView extends View {


    // ========== 常量定义 ==========
    public static final int UNSELECTED_FILL_COLOR = 0xFF9A1E2E;
    public static final int UNSELECTED_BORDER_COLOR = 0xFFCC8E96;
    /**
     * Heights are in dp and are multiplied by density before use; the ruler occupies the top
     * RULER_HEIGHT and the center line starts below it.
     */
    public static final int RULER_HEIGHT = 32;
    public static final int WAVEFORM_HEIGHT = 40;
    public static final int SEGMENT_TRACK_HEIGHT = 60;
    public static final int BOTTOM_PADDING = 0;
    /**
     * onMeasure fixes the view height to this many dp whatever the height spec asks for; the
     * segment track ends at 124 dp, inside it.
     */
    public static final int VIEW_HEIGHT = 140;

    /**
     * Only selectAt uses this; drawSegments places the track at RULER_HEIGHT twice instead, so the
     * tap area matches the drawn track only while both values are equal.
     */
    public static final int WAVE_TOP_MARGIN = 32;
    public static final int BAR_WIDTH = 4;
    public static final int BAR_SPACING = 4;

    public static final float MIN_SCALE = 0.5f;
    public static final float MAX_SCALE = 5.0f;
    public static final int LABEL_PADDING = 4;
    public static final int LABEL_CORNER_RADIUS = 4;
    public static final long ANIMATION_DURATION_MS = 300;
    /**
     * At scale 1 and density 2 this gives 200 px per second, or 0.2 px per ms.
     */
    public static final int PIXELS_PER_SECOND = 100;
    public static final int SELECTED_FILL_COLOR = 0xFFD7A5AB;
    public static final int SELECTED_BORDER_COLOR = 0xFFEBD2D5;
    public static final int SEGMENT_BORDER_WIDTH = 4;
    public static final int BLACK = 0xFF000000;
    public static final int CENTER_LINE_COLOR = 0xFF000000;
    public static final int WHITE = 0xFFFFFFFF;
    public static final int SHADOW_COLOR = 0x4D000000;

    // ========== 变量定义 ==========
    public boolean locked = false;
    public long durationMs = 0;
    public OnPositionChangeListener progressListener;
    public OnSegmentClickListener segmentSelectListener;
    /**
     * Time in ms shown under the center line; gestures keep it within 0..durationMs.
     */
    public long offsetMs = 0;
    public float density;
    public Paint rulerPaint, segmentPaint, barPaint, labelPaint, centerLinePaint, labelBackgroundPaint;
    /**
     * Amplitudes are multiplied by the bar maximum height, so a value of 1 gives a bar
     * WAVEFORM_HEIGHT dp tall; bars index it by proportion of durationMs.
     */
    public List<Float> waveform = new ArrayList<>();
    public List<AudioSegmentBean> segments = new ArrayList<>();
    /**
     * Supplies bar heights when waveform is empty, so those bars change on every redraw.
     */
    public Random random = new Random();
    public float scale = 1.0f;
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;
    public ValueAnimator offsetAnimator;
    public Bitmap middleLineBitmap, cacheBitmap;
    public Canvas cacheCanvas;
    /**
     * Set by every state change and cleared only after onDraw has redrawn the cache.
     */
    public boolean dirty = true;
    /**
     * Offset at the last cache render; onDraw redraws once the live offset differs from it by more
     * than 200 ms.
     */
    public long cachedOffsetMs = -1;

    /**
     * Jumps without animation and notifies the position listener; does nothing while the duration
     * is unset or zero.
     */
    public void seekToEnd() {
        if (durationMs <= 0) return;
        offsetMs = durationMs;
        dirty = true;
        invalidate();
        if (progressListener != null) {
            progressListener.onPositionChanged(offsetMs, containsTime(offsetMs));
        }
    }

    public AudioWaveformEditorView(Context context) {
        super(context);
        init(context);
    }

    public AudioWaveformEditorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AudioWaveformEditorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    // ========== 公共方法 ==========
    public void setWaveform(int durationMs, List<Float> waveform) {
        // The list contents are copied into the view's own list, so later changes to the caller's
        // list do not show.
        this.durationMs = durationMs;
        this.waveform.clear();
        this.waveform.addAll(waveform);
        dirty = true;
        invalidate();
    }

    /**
     * Clamps the target to 0..durationMs; a move under 20 ms is applied at once, anything longer
     * animates over 300 ms. Unlike seekToEnd it does not notify the position listener.
     */
    public void seekTo(long targetMs) {
        // With durationMs 8000, a target of -50 becomes 0 and 9000 becomes 8000.
        targetMs = targetMs >= 0 ? Math.min(targetMs, durationMs) : 0;
        long diff = Math.abs(offsetMs - targetMs);
        if (diff < 20) {
            offsetMs = targetMs;
            dirty = true;
            invalidate();
            return;
        }
        if (offsetAnimator.isRunning())
            offsetAnimator.cancel();
        long startValue = offsetMs;
        long endValue = targetMs;
        // Replaces the invalidate-only listener from initAnimator, or the previous seek's
        // listener, so only the current start and end drive the offset.
        offsetAnimator.removeAllUpdateListeners();
        offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                // The animated fraction has the decelerate curve applied; from 1000 to 3000 at
                // fraction 0.5 this gives 2000.
                offsetMs = startValue + (long) ((endValue - startValue) * f);
                dirty = true;
                invalidate();
            }
        });
        offsetAnimator.start();
    }

    public void setProgressListener(OnPositionChangeListener listener) {
        this.progressListener = listener;
    }

    public void setSegmentSelectListener(OnSegmentClickListener listener) {
        this.segmentSelectListener = listener;
    }

    /**
     * Locking cancels a running animation and leaves the offset wherever it stopped; unlocking
     * within 500 ms of the end snaps to the end and notifies the listener.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
        if (locked && offsetAnimator.isRunning())
            offsetAnimator.cancel();
        if (!locked && Math.abs(offsetMs - durationMs) < 500) {
            seekToEnd();
        }
        invalidate();
    }

    public void setScale(float scale) {
        // A request of 7 becomes 5 and 0.2 becomes 0.5.
        this.scale = Math.max(MIN_SCALE, Math.min(scale, MAX_SCALE));
        dirty = true;
        invalidate();
    }

    public void addSegment(AudioSegmentBean segment) {
        // Segments are neither sorted nor deduplicated here; drawSegments sorts a copy on every
        // render.
        segments.add(segment);
        dirty = true;
        invalidate();
    }

    public void addSegments(List<AudioSegmentBean> segmentList) {
        segments.addAll(segmentList);
        dirty = true;
        invalidate();
    }

    public void clearSegments() {
        segments.clear();
        dirty = true;
        invalidate();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (offsetAnimator != null && offsetAnimator.isRunning())
            offsetAnimator.cancel();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The cache is refreshed on every frame while animating, because each step changes the
        // offset.
        if (cacheBitmap == null || dirty || offsetAnimator.isRunning() || Math.abs(cachedOffsetMs - offsetMs) > 200) {
            // Before the first onSizeChanged there is no cache, so content is drawn straight onto
            // the view canvas.
            if (cacheBitmap != null) {
                // CLEAR mode wipes the old pixels; a transparent color with the default blend mode
                // would leave them in place.
                cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                drawContent(cacheCanvas);
                cachedOffsetMs = offsetMs;
                dirty = false;
            }
        }
        if (cacheBitmap != null) {
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
        } else {
            drawContent(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (VIEW_HEIGHT * density);
        // Width is taken directly from the spec size, so wrap_content yields the full available
        // width.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), h);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            // A new bitmap replaces the old one on every size change, and dirty forces the next
            // draw to fill it.
            cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            cacheCanvas = new Canvas(cacheBitmap);
            dirty = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning true while locked consumes the events without passing them to either detector.
        if (locked)
            return true;
        // The non-short-circuit OR makes both detectors see every event; with || the gesture
        // detector would miss events whenever scaling handled them.
        boolean handled = scaleDetector.onTouchEvent(e) | gestureDetector.onTouchEvent(e);
        // The listener is told the final position on each lift or cancel, even if nothing moved.
        if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            if (progressListener != null)
                progressListener.onPositionChanged(offsetMs, containsTime(offsetMs));
        }
        return handled;
    }

    public final void drawContent(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int centerX = width / 2;
        // Segments are drawn after the ruler and the center line last, so the line stays on top of
        // the track.
        drawTimeRuler(canvas, width);
        drawSegments(canvas, centerX);
        if (middleLineBitmap != null) {
            int w = middleLineBitmap.getWidth();
            int l = centerX - w / 2;
            int top = (int) (RULER_HEIGHT * density);
            // The bitmap keeps its own width but is stretched from the ruler bottom to the view
            // bottom; at density 2 and height 280 that is top 64 and height 216.
            canvas.drawBitmap(middleLineBitmap, null, new RectF(l, top, l + w,
                    top + (height - (int) (RULER_HEIGHT * density) - (int) (BOTTOM_PADDING * density))), null);
        } else {
            // Used when the center-line resource decoded to null.
            canvas.drawLine(centerX, RULER_HEIGHT * density, centerX,
                    RULER_HEIGHT * density + (height - (int) (RULER_HEIGHT * density) - (int) (BOTTOM_PADDING * density)),
                    centerLinePaint);
        }
    }

    /**
     * Labels fall on whole seconds at scale 1 or above; below 1 the interval widens to 1000/scale,
     * so 2000 ms at scale 0.5.
     */
    public final void drawTimeRuler(Canvas canvas, int width) {
        int rulerTop = (int) (RULER_HEIGHT * density);
        long interval = 1000;
        float pixelsPerSecond = PIXELS_PER_SECOND * density * scale;
        long centerTime = offsetMs;
        float centerPosition = width / 2f;
        // Half the view width in ms: width 1080, density 3, scale 1 gives 300 px/s, and 540 / 0.3
        // = 1800 ms.
        long visibleTimeSpan = (long) (centerPosition / (pixelsPerSecond / 1000));
        long startTime = centerTime - visibleTimeSpan;
        long endTime = centerTime + visibleTimeSpan;
        if (scale < 1f)
            interval = (long) (1000f / scale);
        // Rounds down to an interval multiple, then never starts before 0 even when the view
        // extends left of the audio start.
        long startIntervalTime = startTime / interval * interval;
        startIntervalTime = Math.max(0, startIntervalTime);
        // Stops at durationMs so no labels appear past the end; the extra interval covers a label
        // partly in view on the right.
        for (long timeMs = startIntervalTime; timeMs <= Math.min(durationMs, endTime + interval); timeMs += interval) {
            // The same time-to-x mapping as the segments: offset 5000, time 4000, 0.3 px/ms,
            // center 540 gives x 240.
            int x = Math.round((timeMs - centerTime) * (pixelsPerSecond / 1000) + centerPosition);
            String txt = formatTime((int) (timeMs / 1000));
            // The text is centered on x by the paint's CENTER alignment, with its baseline 5 dp
            // above the ruler bottom.
            canvas.drawText(txt, x, rulerTop - (5 * density), rulerPaint);
        }
    }

    /**
     * Builds spans covering 0..durationMs, with real segments in one color pair and the gaps
     * between them in the other, then draws each span's box, bars and label.
     */
    public final void drawSegments(Canvas canvas, int centerX) {
        int segTop = (int) (RULER_HEIGHT * density);

        int segmentHeight = (int) (SEGMENT_TRACK_HEIGHT * density);

        int barMax = (int) (WAVEFORM_HEIGHT * density);
        int border = (int) (SEGMENT_BORDER_WIDTH * density);
        int radius = (int) (LABEL_CORNER_RADIUS * density);
        int labelPad = (int) (LABEL_PADDING * density);
        float pxPerSec = PIXELS_PER_SECOND * density * scale;
        // Track top is twice the ruler height, 64 dp, and its bottom is 60 dp lower; selectAt must
        // use the same band.
        float segTop0 = (int) (RULER_HEIGHT * density) + segTop;
        float segBottom = segTop0 + segmentHeight;
        RectF trackRect = new RectF(0, segTop0, getWidth(), segBottom);
        float pxPerMs = pxPerSec / 1000;
        int width = getWidth();

        // 这个是逻辑排序后的需要水平绘制的所有片段，有选中的也有空白的
        List<SegmentSpan> drawSpans = new ArrayList<>();
        List<SegmentSpan> segs = new ArrayList<>();
        for (AudioSegmentBean seg : segments) {
            // Every bean is flagged selected, so the selected colors mark real segments and the
            // unselected colors mark gaps.
            segs.add(new SegmentSpan(seg.getStartTimeMillis(), seg.getEndTimeMillis(), true, seg.getName()));
        }

        // 按开始时间排序
        Collections.sort(segs, new Comparator<SegmentSpan>() {
            @Override
            public int compare(SegmentSpan a, SegmentSpan b) {
                return Long.compare(a.start, b.start);
            }
        });

        // 插入空白区间
        if (segs.isEmpty()) {
            if (durationMs > 0) {
                drawSpans.add(new SegmentSpan(0, durationMs, false, ""));
            }
        } else {
            // 头部空白
            long first = segs.get(0).start;
            // Adds a gap before the first segment when it does not start at 0.
            if (first > 0)
                drawSpans.add(new SegmentSpan(0, first, false, ""));
            drawSpans.add(segs.get(0));
            for (int i = 0; i < segs.size() - 1; i++) {
                long gapStart = segs.get(i).end;
                long gapEnd = segs.get(i + 1).start;
                // A gap is added only when positive, so touching or overlapping segments get none
                // and overlapping ones are drawn over each other.
                if (gapStart < gapEnd)
                    drawSpans.add(new SegmentSpan(gapStart, gapEnd, false, ""));
                drawSpans.add(segs.get(i + 1));
            }
            // 尾部空白
            long last = segs.get(segs.size() - 1).end;
            if (last < durationMs)
                drawSpans.add(new SegmentSpan(last, durationMs, false, ""));
        }

        // 绘制
        for (SegmentSpan span : drawSpans) {

            // 逻辑上的实际左右两边以元素中心为基准点向左右两边展开
            float spanLeft = centerX + (span.start - offsetMs) * pxPerMs; // 条状实际的起始位置
            float spanRight = centerX + (span.end - offsetMs) * pxPerMs; // 条状实际的终止位置

            // 两端各向内收缩半个边框宽度
            spanLeft += border / 2;
            spanRight -= border / 2;
            // Spans more than 100 px outside the view are skipped.
            if (spanRight < -100 || spanLeft > getWidth() + 100)
                continue;
            if (span.selected) {
                segmentPaint.setColor(SELECTED_FILL_COLOR);
                // Bars use the border color of the same pair, giving them contrast with the fill.
                barPaint.setColor(SELECTED_BORDER_COLOR);
            } else {
                segmentPaint.setColor(UNSELECTED_FILL_COLOR);
                barPaint.setColor(UNSELECTED_BORDER_COLOR);
            }
            RectF rect = new RectF(spanLeft, segTop0, spanRight, segBottom);
            canvas.drawRoundRect(rect, radius, radius, segmentPaint);

            // 画波形
            int barW = (int) (BAR_WIDTH * density);
            int barS = (int) (BAR_SPACING * density);
            float segW = spanRight - spanLeft;
            // At density 1 a 300 px span fits 300 / 8 = 37 bars.
            int barCount = (int) (segW / (barW + barS));
            // 柱子少于5根时按色块宽度重新计算柱宽和间距
            if (barCount < 5 && segW > 0) {
                barW = Math.max(1, (int) (segW / 10f));
                barS = barW;
                barCount = (int) (segW / (barW + barS));
            }
            // At least one bar is drawn even when the span has shrunk to zero or negative width.
            barCount = Math.max(1, barCount);
            long spanDuration = span.end - span.start;
            // Integer ms per bar; a span shorter than barCount ms gives 0, stacking every bar at
            // the span start.
            long barInterval = spanDuration / barCount;
            for (int i = 0; i < barCount; i++) {
                long barTime = span.start + i * barInterval;
                // Bars are placed from their time, not from the inset span edge, so the first bar
                // starts exactly at span.start.
                float x = centerX + (barTime - offsetMs) * pxPerMs;
                if (x < -barW || x > getWidth() + barW)
                    continue;
                float progress = (float) barTime / durationMs;
                float h;
                if (!waveform.isEmpty()) {
                    // With 100 samples and duration 10000, a bar at 2500 ms reads index 25; the
                    // index is clamped to the last sample.
                    int idx = Math.min((int) (progress * waveform.size()), waveform.size() - 1);
                    h = waveform.get(idx);
                } else {
                    h = 0.2f + random.nextFloat() * 0.6f;
                }
                h *= barMax;
                // Bars are vertically centered in the 60 dp track, so a full 40 dp bar leaves 10
                // dp above and below.
                float y = segTop0 + (segmentHeight - h) / 2;
                RectF bar = new RectF(x, y, x + barW, y + h);
                canvas.drawRect(bar, barPaint);
            }

            // 画中间的文本
            if (span.selected && !span.label.isEmpty()) {
                // 计算标签绘制位置
                float labelWidth = labelPaint.measureText(span.label);
                float labelHeight = labelPaint.getTextSize();
                float centerXPos = spanLeft + segW / 2f;
                // Adding a third of the text size moves the baseline down so the text sits near
                // the track's vertical middle.
                float centerYPos = segTop0 + segmentHeight / 2 + labelHeight / 3f;

                // 只有当标签宽度小于色块宽度时才绘制
                if (labelWidth + labelPad * 2 < segW) {
                    // 绘制标签背景（圆角矩形）
                    RectF labelBg = new RectF(
                            centerXPos - labelWidth / 2 - labelPad,
                            centerYPos - labelHeight / 2 - labelPad,
                            centerXPos + labelWidth / 2 + labelPad,
                            centerYPos + labelHeight / 2 + labelPad);
                    canvas.drawRoundRect(labelBg, radius, radius, labelBackgroundPaint);
                    // 绘制标签文字
                    canvas.drawText(span.label, centerXPos, centerYPos, labelPaint);
                }
            }
        }
    }

    /**
     * One horizontal piece of the track in ms; selected marks a real segment against a gap, and
     * label is the text shown in its middle.
     */
    public static class SegmentSpan {
        public long start, end;
        public boolean selected;
        public String label;

        public SegmentSpan(long s, long e, boolean sel, String l) {
            this.start = s;
            this.end = e;
            this.selected = sel;
            this.label = l;
        }
    }

    /**
     * 125 seconds gives "02:05"; minutes are not wrapped to hours, so 3700 gives "61:40".
     */
    public final String formatTime(int seconds) {
        int min = seconds / 60;
        int sec = seconds % 60;
        return String.format(Locale.getDefault(), "%02d:%02d", min, sec);
    }

    /**
     * Fills ten random amplitudes of 0.3 to 1.0 per ms of duration, so 5000 ms yields 50000
     * entries.
     */
    public final void generateWaveform() {
        waveform.clear();
        for (int i = 0; i < durationMs * 10; i++) {
            waveform.add(0.3f + random.nextFloat() * 0.7f);
        }
    }

    /**
     * Reads index progress * 10, so 2.35 reads sample 23; an index outside the list returns a
     * random value from 0.5 to 1.0.
     */
    public final float sampleWaveform(float progress) {
        int idx = (int) (progress * 10);
        if (idx >= 0 && idx < waveform.size())
            return waveform.get(idx);
        return 0.5f + (float) random.nextFloat() * 0.5f;
    }

    public float getScale() {
        return scale;
    }

    public final void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        rulerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rulerPaint.setColor(BLACK);
        rulerPaint.setTextSize(13 * density);
        rulerPaint.setTextAlign(Paint.Align.CENTER);
        centerLinePaint = new Paint();
        centerLinePaint.setColor(CENTER_LINE_COLOR);
        centerLinePaint.setStrokeWidth(2 * density);
        segmentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(WHITE);
        labelPaint.setTextSize(12 * density);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelBackgroundPaint.setColor(SHADOW_COLOR);
        // The decode can return null, in which case drawContent draws a plain line instead.
        middleLineBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_middle_line);
        initAnimator();
        initGestures(context);
    }

    public final void initAnimator() {
        // Animates 0 to 1 over 300 ms; the seek methods read the fraction and map it onto their
        // own start and end offsets.
        offsetAnimator = ValueAnimator.ofFloat(0f, 1f);
        offsetAnimator.setDuration(ANIMATION_DURATION_MS);
        offsetAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
        offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
    }

    public final void initGestures(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (locked)
                    return false;
                float pxPerSec = PIXELS_PER_SECOND * density;
                float pxPerMs = pxPerSec * scale / 1000;
                // The detector gives dx as previous minus current x, so dragging left advances
                // time; at 0.2 px/ms a dx of 40 moves 200 ms.
                float deltaMs = dx / pxPerMs;
                // The cast drops fractional ms, so moves under 1 ms per event are lost.
                offsetMs += (long) deltaMs;
                if (offsetMs < 0)
                    offsetMs = 0;
                else if (offsetMs > durationMs)
                    offsetMs = durationMs;
                dirty = true;
                invalidate();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Resets zoom to 1 without touching the offset.
                scale = 1.0f;
                dirty = true;
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (locked)
                    return false;
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return selectAt(e.getX(), e.getY());
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (locked)
                    return true;
                // Pinch factors multiply, then clamp: 4 times 1.5 gives 6, which becomes 5.
                scale *= detector.getScaleFactor();
                scale = Math.max(MIN_SCALE, Math.min(scale, MAX_SCALE));
                dirty = true;
                invalidate();
                return true;
            }
        });
    }

    /**
     * Hit-tests the tap against segments in insertion order, so the first match wins among
     * overlapping ones. The x range ignores the border inset and is slightly wider than the drawn
     * box. A hit animates the segment start under the center line, calls the listener and consumes
     * the tap.
     */
    public final boolean selectAt(float x, float y) {
        if (locked)
            return false;
        // This band, 64 dp to 124 dp, equals the drawn track only while WAVE_TOP_MARGIN equals
        // RULER_HEIGHT.
        float segTop = (int) (RULER_HEIGHT * density) + (int) (WAVE_TOP_MARGIN * density);
        int segH = (int) (SEGMENT_TRACK_HEIGHT * density);
        if (y < segTop || y > segTop + segH)
            return false;
        int centerX = getWidth() / 2;
        float pxPerSec = PIXELS_PER_SECOND * density * scale;
        float pxPerMs = pxPerSec / 1000;
        for (AudioSegmentBean seg : segments) {
            float left = centerX + (seg.getStartTimeMillis() - offsetMs) * pxPerMs;
            float right = centerX + (seg.getEndTimeMillis() - offsetMs) * pxPerMs;
            if (x >= left && x <= right) {
                animateToSegment(seg);
                if (segmentSelectListener != null) {
                    segmentSelectListener.onSegmentClick(seg);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Works like seekTo's animated branch but without clamping the target or the 20 ms shortcut.
     */
    public final void animateToSegment(AudioSegmentBean seg) {
        if (offsetAnimator.isRunning())
            offsetAnimator.cancel();
        long startValue = offsetMs;
        long endValue = seg.getStartTimeMillis();
        offsetAnimator.removeAllUpdateListeners();
        offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                offsetMs = startValue + (long) ((endValue - startValue) * f);
                dirty = true;
                invalidate();
            }
        });
        offsetAnimator.start();
    }

    /**
     * Both ends are inclusive, so for a segment from 1000 to 2000 ms, 2000 counts as inside.
     */
    public final boolean containsTime(long ms) {
        for (AudioSegmentBean seg : segments) {
            if (ms >= seg.getStartTimeMillis() && ms <= seg.getEndTimeMillis()) {
                return true;
            }
        }
        return false;
    }
}
