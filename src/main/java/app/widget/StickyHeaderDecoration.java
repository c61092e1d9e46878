/*
 * Draws letter section headers for a RecyclerView of CityBean items, with the current letter
 * pinned over the top of the list. getItemOffsets reserves headerHeight above position 0 and above
 * each item whose sort letter differs from the previous one. onDraw paints headers in those gaps
 * using the same test. onDrawOver paints the first visible item's letter at the top and pushes it
 * up as the next group's header arrives. cities is indexed by adapter position, so it has to match
 * the adapter's contents.
 */
package app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.R;
import com.dravovia.dravovia.bean.CityBean;

import java.util.List;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    public Paint bgPaint;
    public TextPaint textPaint;
    public List<CityBean> cities;
    public int headerBgColor;
    public int headerHeight;
    public int headerTextColor;
    public int headerTextSize;
    /**
     * Reused for every text measurement instead of allocating one per draw.
     */
    public Rect textBounds;

    public StickyHeaderDecoration(Context context, List<CityBean> cities){
        this.cities = cities;
        headerBgColor = context.getResources().getColor(R.color.white);
        headerHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_36);
        headerTextSize = context.getResources().getDimensionPixelSize(R.dimen.sp_15);
        headerTextColor = context.getResources().getColor(com.dravovia.dravovia.R.color.color_9A1E2E);

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(headerBgColor);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(headerTextSize);
        textPaint.setColor(headerTextColor);

        textBounds = new Rect();
    }

    /**
     * Fills the headerHeight strip just above the item and its top margin, then draws the letter
     * at the item's own left padding. The baseline sits marginTop above the strip's bottom; with
     * headerHeight 108 and text height 40, marginTop is 54 - 20 = 34.
     */
    public final void drawHeader(Canvas canvas, int left,
                            int right, View view,
                            RecyclerView.LayoutParams params,
                            int position){
        canvas.drawRect(left,view.getTop() -params.topMargin-headerHeight,
                right, view.getTop() -params.topMargin,bgPaint);
        textPaint.getTextBounds(cities.get(position).getSortLetter(),0,cities.get(position).getSortLetter().length(),textBounds);
        float marginTop = headerHeight / 2 - textBounds.height() / 2;
        float jX =  view.getTop() -params.topMargin - marginTop ;
        canvas.drawText(cities.get(position).getSortLetter(),
                view.getPaddingLeft(),
                jX,textPaint);
    }

    /**
     * Only swaps the reference; offsets and headers follow it the next time the list is laid out
     * and drawn.
     */
    public void setCities(List<CityBean> cities) {
        this.cities = cities;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The range check skips views without an adapter position (-1) and positions past the end
        // of the list.
        int position = ((RecyclerView.LayoutParams)(view.getLayoutParams())).getViewAdapterPosition();
        if (cities != null && !cities.isEmpty() && position <= cities.size() -1
                && position > -1){
            // The first item always gets a header.
            if (position == 0 ) {
                outRect.set(0, headerHeight, 0, 0);
                return;
            }
            // Letters A, A, B give headers above positions 0 and 2 only; an item with a null
            // letter gets none.
            if (cities.get(position).getSortLetter() != null && !cities.get(position).getSortLetter().equals(
                    cities.get(position - 1).getSortLetter()) ){
                outRect.set(0,headerHeight,0,0);
            }
        }
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();

        // Uses the same test as getItemOffsets, so headers are drawn only into reserved space.
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)view.getLayoutParams();

            final int position = params.getViewAdapterPosition();
            if (cities != null && !cities.isEmpty() && position <= cities.size() -1
                    && position > -1){
                if (position == 0 ) {
                    drawHeader(c,left,right,view,params,position);
                    continue;
                }
                if (cities.get(position).getSortLetter() == null || cities.get(position).getSortLetter().equals(
                        cities.get(position - 1).getSortLetter()) ){
                    continue;
                }
                drawHeader(c,left,right,view,params,position);

            }

        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The cast requires a LinearLayoutManager.
        LinearLayoutManager layoutManager = ((LinearLayoutManager)parent.getLayoutManager());
        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        // -1 means no item is visible.
        if(firstItemPosition<0){
            return;
        }
        if (cities == null || cities.isEmpty()){
            return;
        }
        String text = cities.get(firstItemPosition).getSortLetter();

        View currentView = parent.findViewHolderForLayoutPosition(firstItemPosition).itemView;
        boolean flag = false;

        // When the next item starts a new letter and the first item's bottom is above
        // headerHeight, the canvas shifts up by the overlap so the incoming header pushes this one
        // out: a bottom at 70 with headerHeight 108 shifts by -38.
        if (firstItemPosition +1 < cities.size() && text !=null && !text.equals(cities.get(firstItemPosition+1).getSortLetter()) ){
             if(currentView.getHeight() + currentView.getTop() < headerHeight){
                 c.save();
                 flag = true;
                 c.translate(0, currentView.getHeight() +currentView.getTop()-headerHeight);
            }
        }
        // The pinned header starts at the parent's top padding, and its baseline is placed the
        // same way as in drawHeader.
        c.drawRect(parent.getPaddingLeft(),parent.getPaddingTop(),
                parent.getRight() - parent.getPaddingRight(),parent.getPaddingTop() +
                        headerHeight,bgPaint);
        textPaint.getTextBounds(text,0,text.length(),textBounds);
        float marginTop = headerHeight / 2 - textBounds.height() / 2;
        float jX =   parent.getPaddingTop() + headerHeight - marginTop;
        c.drawText(text,currentView.getPaddingLeft() ,
               jX, textPaint);
        // Restores only when the canvas was saved, keeping save and restore paired.
        if (flag) {
            c.restore();
        }
    }
}
