/*
 * Vertical LinearLayoutManager that sizes the RecyclerView to MAX_ITEM rows and snaps one row into
 * the middle. On attach it keeps the RecyclerView, turns off padding clipping and attaches a
 * LinearSnapHelper. onMeasure pads the list by the rows above and below the middle, so the first
 * and last rows can also reach the middle. When scrolling stops, every registered listener gets
 * the snapped position.
 */
package com.dravovia.dravovia.manager;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel picker: three rows tall, the middle row snaps and is the picked one.
 */
public final class PickerLayoutManager extends LinearLayoutManager {

    public interface OnPickerSelectedListener {
        void onSelected(RecyclerView recyclerView, int position);
    }

    /**
     * Odd, so one row sits exactly in the middle.
     */
    private static final int MAX_ITEM = 3;

    private final LinearSnapHelper mSnapHelper = new LinearSnapHelper();
    private final List<OnPickerSelectedListener> mListeners = new ArrayList<>();
    private RecyclerView mRecyclerView;

    /**
     * Instances come only from Builder.
     */
    private PickerLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
        // Rows must still draw inside the padding that onMeasure adds.
        mRecyclerView.setClipToPadding(false);
        mSnapHelper.attachToRecyclerView(view);
    }

    /** The wheel measures itself (MAX_ITEM rows); RecyclerView's auto-measure would size it to all its rows. */
    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    @Override
    public void onMeasure(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, int widthSpec, int heightSpec) {
        // With no rows, or before attach, there is no row to size from, so the default measuring
        // is used.
        if (state.getItemCount() == 0 || mRecyclerView == null) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        // Row 0's height stands for every row.
        View itemView = recycler.getViewForPosition(0);
        measureChildWithMargins(itemView, widthSpec, heightSpec);
        int itemHeight = itemView.getMeasuredHeight();
        // Rows above the middle times row height: with a 40px row, (3 - 1) / 2 * 40 = 40px of
        // padding at each end, and a total height of 40 * 3 = 120px.
        int padding = (MAX_ITEM - 1) / 2 * itemHeight;
        mRecyclerView.setPadding(0, padding, 0, padding);
        setMeasuredDimension(chooseSize(widthSpec, itemView.getMeasuredWidth(), 0), itemHeight * MAX_ITEM);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Reported only once the scroll is idle, so listeners see where the snap ended, not the
        // rows it passed.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            for (OnPickerSelectedListener listener : mListeners) {
                listener.onSelected(mRecyclerView, getCurrentPosition());
            }
        }
    }

    public int getCurrentPosition() {
        View view = mSnapHelper.findSnapView(this);
        // With no snap view the answer is 0, the same as the first row.
        return view == null ? 0 : getPosition(view);
    }

    public void addOnPickerSelectedListener(OnPickerSelectedListener listener) {
        mListeners.add(listener);
    }

    public static final class Builder {

        private final Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public PickerLayoutManager build() {
            return new PickerLayoutManager(mContext);
        }
    }
}
