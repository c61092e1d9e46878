/*
 * Lays out adapter-supplied child views in wrapping rows, the way words wrap in a paragraph.
 * setAdapter adds the adapter's views as children, and syncViews keeps them in step with the data
 * because the registered AdapterDataObserver calls it on every change. onMeasure measures each
 * child, packs the children into rows left to right, records each row in rows and then sizes the
 * view to the stacked rows. onLayout places children from those same row records, so it relies on
 * a measure pass having run with the current children. Each child gets click and long-click
 * handlers that forward its position to this view's listeners.
 */
package com.dravovia.dravovia.views.flow;

import flow.FlowAdapter;
import flow.FlowItemTag;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dravovia.dravovia.R;

import java.util.ArrayList;

public class FlowView extends ViewGroup {
    /**
     * 默认的水平对齐方式：1 居左，2 居中，其他值居右
     */
    public final int defaultGravity = 1;

    /**
     * 默认的垂直对齐方式：5 居中，6 居底，其他值居顶
     */
    public final int defaultVerticalGravity = 5;

    /**
     * 流式布局时Tag的高度，宽度会自适应。默认为-1表示不固定高度。
     */
    public final int defaultFixedHeight = -1;

    /**
     * 流式布局最多显示的行数。默认为-1表示不固定
     */
    public final int defaultMaxLines = -1;

    /**
     * 默认的水平方向Tag与Tag之间的间距
     */
    public final int defaultHorizontalSpacing = 10;

    /**
     * 默认的垂直方向Tag与Tag之间的间距
     */
    public final int defaultVerticalSpacing = 10;

    /**
     * The source of child views. It is null until setAdapter and is set back to null on detach,
     * after which measure and layout treat the view as empty.
     */
    public FlowAdapter adapter;
    /**
     * Every per-child handler reads this at click time, so it may be set or replaced after the
     * children exist. It is cleared on detach.
     */
    public OnItemClickListener onItemClickListener;
    public OnItemLongClickListener onItemLongClickListener;

    /**
     * 固定Tag高度。
     */
    public float fixedHeight;

    /**
     * 流式布局要显示的最大行数
     */
    public int maxLines;

    public float horizontalSpacing;
    public float verticalSpacing;

    /**
     * 每个Item的gravity
     */
    public int gravity;

    /**
     * 垂直方向的对其方式
     */
    public int verticalGravity;

    /**
     * setAdapter registers this with the current adapter, and it is unregistered when the adapter
     * is replaced or the view is detached.
     */
    public AdapterDataObserver adapterObserver;

    /**
     * onMeasure fills one entry per row: index 0 holds the number of children in the row, index 1
     * the child index of the row's last child, and index 2 the row height (the tallest child, or
     * fixedHeight when that is not -1). The row's first child is therefore at index1 + 1 - index0.
     */
    public ArrayList<float[]> rows;

    /**
     * 已经layout出来的views数目
     */
    public int attachedCount;

    /**
     * Receives the adapter position the child was created for and the clicked child view.
     */
    public interface OnItemClickListener {
        public void onItemClick(int position, View view);
    }

    /**
     * The returned value is passed back from the child's onLongClick, so returning true consumes
     * the long press.
     */
    public interface OnItemLongClickListener {
        public boolean onItemLongClick(int position, View view);
    }

    public FlowView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public FlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public FlowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * Every field is reset to its default first, so any attribute missing from the XML keeps its
     * default. Attributes are then read by their position in the FlowView styleable, and
     * dimensions arrive as pixel floats.
     */
    public final void initAttributes(Context context, AttributeSet attributeSet) {
        initDefaults();

        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.FlowView);
            if (typedArray != null) {
                gravity = typedArray.getInt(0, gravity);
                verticalGravity = typedArray.getInt(1, verticalGravity);
                fixedHeight = typedArray.getDimension(2, fixedHeight);
                horizontalSpacing = typedArray.getDimension(3, horizontalSpacing);
                verticalSpacing = typedArray.getDimension(5, verticalSpacing);
                maxLines = typedArray.getInt(4, maxLines);
                // The TypedArray goes back to the system pool and must not be read after this.
                typedArray.recycle();
            }
        }
    }

    /**
     * Also replaces rows with an empty list, so this must run before any measure pass.
     */
    public final void initDefaults() {
        fixedHeight = defaultFixedHeight;
        maxLines = defaultMaxLines;
        horizontalSpacing = defaultHorizontalSpacing;
        verticalSpacing = defaultVerticalSpacing;
        gravity = defaultGravity;
        verticalGravity = defaultVerticalGravity;
        rows = new ArrayList<float[]>();
    }


    /**
     * Drops the adapter and both listeners but leaves the child views in place. After a reattach,
     * measure and layout treat the view as empty until setAdapter is called again.
     */
    @Override
    public void onDetachedFromWindow() {
        if (adapter != null) {
            if (adapterObserver != null) {
                adapter.unregisterDataSetObserver(adapterObserver);
            }
            adapter = null;
        }
        onItemClickListener = null;
        onItemLongClickListener = null;
        super.onDetachedFromWindow();
    }


    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // With no adapter or no children there is nothing to place.
        if (adapter == null || getChildCount() == 0) return;

        float childViewTop = getPaddingTop();

        for (int i = 0; i < rows.size(); i++) {
            // A maxLines of -1 or any other negative value means no limit. Otherwise rows past the
            // first maxLines are skipped, and their children keep whatever bounds they had before.
            if (maxLines != -1 && maxLines >= 0 && maxLines < (i + 1)) {
                break;
            }

            float childViewLeft = 0;

            float[] row = rows.get(i);
            int countInRow = (int) row[0];
            int indexAtEnd = (int) row[1];
            float rowHeight = row[2];

            // Gravity 1 starts at the left padding. The other cases first add up the row's
            // measured widths plus the gaps between its children.
            if (gravity == 1) {
                childViewLeft = getPaddingLeft();
            } else {
                // 统计当前行中所有View的宽度
                float totalWidth = 0;
                for (int j = 0; j < countInRow; j++) {
                    // j + indexAtEnd + 1 - countInRow walks from the row's first child to its
                    // last; a row record {2, 4, h} covers children 3 and 4.
                    totalWidth += getChildAt(j + indexAtEnd + 1 - countInRow).getMeasuredWidth();
                }

                totalWidth += (countInRow - 1) * horizontalSpacing;

                if (gravity == 2) {
                    // Centres the row within the full r - l width with no padding subtracted: for
                    // r - l = 300 and totalWidth = 120 the row starts at 90.
                    childViewLeft = (r - l - (int) totalWidth) / 2.0F;
                } else {
                    // Any other gravity value puts the row's end at the width r - l minus the right padding.
                    childViewLeft = r - l - (int) totalWidth - getPaddingRight();
                }
            }

            for (int j = 0; j < countInRow; j++) {
                View v = getChildAt(j + indexAtEnd + 1 - countInRow);
                int width = v.getMeasuredWidth();
                int height = v.getMeasuredHeight();
                // With a free height, each child keeps its measured height and moves within the
                // row only if it is shorter than the row. verticalGravity 5 centres it (a row of
                // 40 and a child of 30 give an offset of 5), 6 aligns it to the bottom, and any
                // other value leaves it at the row top.
                if (fixedHeight == -1) {
                    float topOffset = childViewTop;
                    if (height < rowHeight) {
                        if (verticalGravity == 5) {
                            topOffset = ((rowHeight - height) / 2) + childViewTop;
                        } else if (verticalGravity == 6) {
                            topOffset = childViewTop + rowHeight - height;
                        }
                    }
                    v.layout((int) childViewLeft, (int) topOffset, (int) childViewLeft + width, (int) (topOffset + height));
                } else {
                    // With a fixed height the row height is fixedHeight, and the child is
                    // stretched or squeezed to it whatever its measured height.
                    v.layout((int) childViewLeft, (int) childViewTop, (int) childViewLeft + width, (int) (childViewTop + rowHeight));
                }
                // Advances by the child width plus the float spacing. Positions are truncated to
                // int only when passed to layout.
                childViewLeft += width + horizontalSpacing;
            }
            childViewTop += rowHeight + verticalSpacing;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call stores a provisional size, which setMeasuredDimension below replaces.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int layoutWidth = MeasureSpec.getSize(widthMeasureSpec);
        int layoutHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        if (adapter == null || getChildCount() == 0) {
            // The width always takes the spec size. The height is just the vertical padding unless
            // the parent fixed it exactly.
            setMeasuredDimension(layoutWidth, (modeHeight != MeasureSpec.EXACTLY) ? (getPaddingTop() + getPaddingBottom()) :  layoutHeight);
            return;
        }

        // The row width available to children, inside the horizontal padding.
        int maxWidth = layoutWidth - getPaddingLeft() - getPaddingRight();

        int childCount = getChildCount();
        int width = 0;

        // rows is rebuilt on every measure pass, so onLayout always sees the grouping from the
        // latest measure.
        rows.clear();
        // rowWidth holds the number of children in the open row. width holds the pixels used so
        // far, counting one spacing after each placed child.
        int rowWidth = 0;
        int rowHeight = 0;
        float maxRowHeight = 0;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            // 先将宽度设为AT_MOST以获取itemView的真实所需宽高
            child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), 0);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();

            // Each child has one of three outcomes. It fits with room left for a following gap, so
            // the row stays open. It fits but leaves no room for a gap, so the row closes with it.
            // Or it does not fit, so the open row closes before it. With maxWidth 100, spacing 10
            // and widths 40, 40, 30: width is 100 after the first two, 30 no longer fits, row {2,
            // 1, h} closes, and the third child opens row {1, 2, h}, which closes because that
            // child is last.
            if (width + cw <= maxWidth) {  //小于一行宽度的模式
                rowWidth++;

                if (rowHeight < ch) { //获取当前行最大高度
                    rowHeight = ch;
                }

                // Room for this child plus one spacing keeps the row open, but the last child
                // still has to close it.
                if (width + cw <= maxWidth - horizontalSpacing) {
                    width += (cw + horizontalSpacing);

                    // 最后一个View所在的行
                    if (i == childCount - 1) {
                        if (fixedHeight == -1) {
                            rows.add(new float[]{rowWidth, i, rowHeight});
                            maxRowHeight += rowHeight + verticalSpacing;
                        } else {
                            rows.add(new float[]{rowWidth, i, fixedHeight});
                            maxRowHeight += fixedHeight + verticalSpacing;
                        }
                    }
                } else {
                    // This child leaves no room for another gap, so the row ends with it and the
                    // counters restart at zero for the next child.
                    if (fixedHeight == -1) {
                        rows.add(new float[]{rowWidth, i, rowHeight});
                        maxRowHeight += rowHeight + verticalSpacing;
                    } else {
                        rows.add(new float[]{rowWidth, i, fixedHeight});
                        maxRowHeight += fixedHeight + verticalSpacing;
                    }

                    width = 0;
                    rowWidth = 0;
                    rowHeight = 0;
                }
            } else {            //大于一行宽度的模式
                if (fixedHeight == -1) {
                    // The previous row ends at child i - 1, and this child begins a new row with
                    // its width plus a trailing gap.
                    rows.add(new float[]{rowWidth, i - 1, rowHeight});
                    maxRowHeight += rowHeight + verticalSpacing;
                } else {
                    rows.add(new float[]{rowWidth, i - 1, fixedHeight});
                    maxRowHeight += fixedHeight + verticalSpacing;
                }

                width = (int) (cw + horizontalSpacing);
                rowWidth = 1;
                rowHeight = ch;

                if (i == childCount - 1) {
                    if (fixedHeight == -1) {
                        // A last child that opened its own row closes it at once, with its own
                        // height.
                        rows.add(new float[]{rowWidth, i, ch});
                        maxRowHeight += ch + verticalSpacing;
                    } else {
                        rows.add(new float[]{rowWidth, i, fixedHeight});
                        maxRowHeight += fixedHeight + verticalSpacing;
                    }
                }
            }
        }

        // When there are more rows than maxLines, the height is recomputed from the first maxLines
        // rows only, using each row's stored height.
        if (maxLines != -1 && maxLines >= 0 && rows.size() > maxLines) {
            maxRowHeight = 0;
            for (int i = 0; i < maxLines; i++) {
                maxRowHeight += rows.get(i)[2] + verticalSpacing;
            }
        }

        // Each row added one trailing verticalSpacing, so one is taken off to leave gaps only
        // between rows. Rows of 30 and 40 with spacing 10 give 30 + 10 + 40 = 80, plus padding.
        int measuredHeight = (int) (maxRowHeight - verticalSpacing + getPaddingTop() + getPaddingBottom());
        // An EXACTLY height overrides the computed one.
        setMeasuredDimension(layoutWidth, (modeHeight != MeasureSpec.EXACTLY) ? measuredHeight : layoutHeight);
    }


    /**
     * Brings the children in line with the adapter after a data change, reusing views where it
     * can. A child at an existing position whose FlowItemTag reports the item type the adapter
     * gives for that position is passed back to getView for rebinding. The view getView returns is
     * not used, so the adapter must update the view it is passed. Any other child is replaced by a
     * new view at the same index.
     */
    public final void syncViews() {
        if (adapter == null) {
            return;
        }

        int count = adapter.getCount();

        if (count == 0) {
            if (attachedCount == 0) {
                return;
            }

            // An emptied adapter removes every child.
            removeAllViews();
            attachedCount = 0;
        }
        else {
            if (attachedCount == 0) {
                addAllItems();
            }
            else {
                for (int i = 0; i < count; i++) {
                    if (attachedCount > i) {
                        View item = getChildAt(i);
                        // Child tags must be FlowItemTag or null; any other tag type makes this
                        // cast throw.
                        FlowItemTag holder = (FlowItemTag) item.getTag();
                        if (holder != null && adapter.getItemViewType(i) == holder.getItemType()) {
                            adapter.getView(i, item, FlowView.this);
                        }
                        else {
                            removeViewAt(i);
                            addView(createItemView(i), i);
                        }
                    }
                    else {
                        // Positions past the old count are appended at the end.
                        addView(createItemView(i));
                    }
                }

                // 移除多余的View，每次移除后其后的View会前移
                int removeCount = attachedCount - count;
                // When the adapter shrank, the child now at index count is removed repeatedly; 5
                // attached and 3 items remove index 3 twice. When it grew, removeCount is negative
                // and nothing is removed.
                for (int i = 0; i < removeCount; i++) {
                    removeViewAt(count);
                }
            }

            // The count is recorded only after reconciliation, because the loops above compare
            // against the old count.
            attachedCount = adapter.getCount();
        }
    }

    /**
     * Appends one new child per adapter position in order. Child index matches position only
     * because both callers reach this with no items counted as attached.
     */
    public final void addAllItems() {
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(createItemView(i));
        }
    }

    /**
     * Passing null as the recycled view makes the adapter build a new one, which then gets
     * handlers bound to this index.
     */
    public final View createItemView(int index) {
        View view = adapter.getView(index, null, FlowView.this);
        bindClickListener(view, index);
        bindLongClickListener(view, index);
        return view;
    }

    /**
     * The position is fixed when the handler is bound. A reused child keeps the handler for its
     * own index, which stays correct because reuse happens only at the same index.
     */
    public final void bindClickListener(final View view, final int position) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, view);
                }
            }
        });
    }

    /**
     * Returns false when no long-click listener is set, so the press is not consumed.
     */
    public final void bindLongClickListener(final View view, final int position) {
        view.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (onItemLongClickListener != null) {
                    return onItemLongClickListener.onItemLongClick(position, view);
                }

                return false;
            }
        });
    }

    /**
     * Unregisters the old adapter's observer, discards all children, then registers a new observer
     * on the new adapter and adds its views. Passing null leaves the view with no children and
     * nothing registered.
     */
    public void setAdapter(FlowAdapter adapter) {
        if (this.adapter != null && adapterObserver != null) {
            this.adapter.unregisterDataSetObserver(adapterObserver);
        }

        removeAllViews();

        this.adapter = adapter;

        if (this.adapter != null) {
            adapterObserver = new AdapterDataObserver();
            this.adapter.registerDataSetObserver(adapterObserver);
            // attachedCount is set before the views are added and matches the number addAllItems
            // will add.
            attachedCount = this.adapter.getCount();

            if (attachedCount > 0) {
                addAllItems();
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    /**
     * These setters only store the value. Nothing here requests a new measure or layout, so a
     * change shows on the next pass.
     */
    public void setFixedHeight(float fixedHeight) {
        this.fixedHeight = fixedHeight;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public float getFixedHeight() {
        return fixedHeight;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public float getHorizontalSpacing() {
        return horizontalSpacing;
    }

    public void setHorizontalSpacing(float horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public int getVerticalGravity() {
        return verticalGravity;
    }

    public void setVerticalGravity(int verticalGravity) {
        this.verticalGravity = verticalGravity;
    }

    public float getVerticalSpacing() {
        return verticalSpacing;
    }

    public void setVerticalSpacing(float verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }


    /**
     * Forwards adapter change notifications to syncViews. Invalidation leaves the children as they
     * are.
     */
    public class AdapterDataObserver extends DataSetObserver {
        public AdapterDataObserver() {
            super();
        }

        @Override
        public void onChanged() {
            super.onChanged();
            syncViews();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    }
}
