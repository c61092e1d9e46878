// Stand-in for AndroidPicker's WheelView: a vertical wheel of items, dragged to select the centre one.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.github.gzuliyujiang.wheelpicker.entity.AddressEntity;

import java.util.Collections;
import java.util.List;

public class WheelView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemHeight;
    private List<?> data = Collections.emptyList();
    private int current;
    private float offset;
    private float lastY;
    Runnable onSelected;

    int visibleItemCount = 5;
    boolean cyclic;
    boolean curved = true;
    boolean curtainEnabled;
    boolean indicatorEnabled = true;
    float indicatorSize;
    int indicatorColor = Color.LTGRAY;
    int textColor = Color.GRAY;
    int selectedTextColor = Color.BLACK;
    /** 0 left, 1 centre, 2 right. */
    int textAlign = 1;

    public WheelView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        itemHeight = 40 * density;
        indicatorSize = density;
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** The text of an item: its provideText() for address entities, "" for null. */
    public String formatItem(Object item) {
        if (item == null) {
            return "";
        }
        return item instanceof AddressEntity ? ((AddressEntity) item).provideText() : item.toString();
    }

    void setData(List<?> data, int position) {
        this.data = data;
        current = data.isEmpty() ? 0 : Math.max(0, Math.min(position, data.size() - 1));
        offset = 0;
        invalidate();
    }

    public Object getCurrentItem() {
        return data.isEmpty() ? null : data.get(current);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), (int) (itemHeight * visibleItemCount));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centre = getHeight() / 2f;
        if (curtainEnabled) {
            paint.setColor(0x1A000000);
            canvas.drawRect(0, centre - itemHeight / 2, getWidth(), centre + itemHeight / 2, paint);
        }
        if (indicatorEnabled) {
            paint.setColor(indicatorColor);
            canvas.drawRect(0, centre - itemHeight / 2 - indicatorSize, getWidth(), centre - itemHeight / 2, paint);
            canvas.drawRect(0, centre + itemHeight / 2, getWidth(), centre + itemHeight / 2 + indicatorSize, paint);
        }
        paint.setTextAlign(textAlign == 0 ? Paint.Align.LEFT : textAlign == 2 ? Paint.Align.RIGHT : Paint.Align.CENTER);
        float x = textAlign == 0 ? getPaddingLeft() : textAlign == 2 ? getWidth() - getPaddingRight() : getWidth() / 2f;
        int half = visibleItemCount / 2 + 1;
        for (int i = -half; i <= half && !data.isEmpty(); i++) {
            int index = current + i;
            if (cyclic) {
                index = ((index % data.size()) + data.size()) % data.size();
            } else if (index < 0 || index >= data.size()) {
                continue;
            }
            float y = centre + i * itemHeight - offset;
            float distance = Math.min(1f, Math.abs(y - centre) / (itemHeight * (half + 0.5f)));
            paint.setColor(i == 0 ? selectedTextColor : textColor);
            // A curved wheel fades the items away from the centre.
            paint.setAlpha(curved ? (int) (255 * (1 - distance * 0.8f)) : 255);
            canvas.drawText(formatItem(data.get(index)), x, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    /**
     * In this stub a drag moves the selection one item at a time and settles at once on release,
     * unlike AndroidPicker's WheelView, which also flings and scrolls to the nearest item with an
     * animation.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += lastY - event.getY();
                lastY = event.getY();
                while (offset > itemHeight / 2 && step(1)) {
                    offset -= itemHeight;
                }
                while (offset < -itemHeight / 2 && step(-1)) {
                    offset += itemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                if (onSelected != null) {
                    onSelected.run();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Moves the selection by one; false at an end of a wheel that is not cyclic. */
    private boolean step(int direction) {
        int next = current + direction;
        if (cyclic) {
            current = (next + data.size()) % data.size();
            return true;
        }
        if (next < 0 || next >= data.size()) {
            offset = 0;
            return false;
        }
        current = next;
        return true;
    }
}
