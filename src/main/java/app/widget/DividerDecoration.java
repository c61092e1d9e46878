/*
 * Draws a thin line beneath RecyclerView items in a color taken from resources. getItemOffsets
 * reserves the line's height under every item, and onDraw fills that strip, between the parent's
 * horizontal padding, for every attached child except the last.
 */
package app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dravovia.dravovia.R;

/**
 * Description:分割线
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    public Paint dividerPaint;
    public float dividerHeight;
    public DividerDecoration(Context context) {
        super();
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(context.getResources().getColor(R.color.color_F2F2F2));
        // 0.5dp converted to pixels for the current screen density.
        dividerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f,context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The cast truncates: at density 3 the line is 1.5px and 1px is reserved, and below
        // density 2 nothing is reserved.
        outRect.bottom = (int)dividerHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Stopping at childCount - 1 leaves the last attached child without a line.
        for (int i = 0; i < childCount - 1; i++) {
            View view = parent.getChildAt(i);
            c.drawRect(left, view.getBottom(), right, (float) view.getBottom() + dividerHeight, dividerPaint);
        }
    }
}
