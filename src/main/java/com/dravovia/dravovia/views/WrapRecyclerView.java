/*
 * RecyclerView that wraps any adapter it is given, so header views take the first positions and
 * the adapter's rows follow. The wrapper shifts every position by the header count when it calls
 * the adapter and when it forwards the adapter's change events. Header views get their own view
 * types near Integer.MIN_VALUE, so they never reach the adapter.
 */
package com.dravovia.dravovia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView with header views above the adapter's rows.
 */
public class WrapRecyclerView extends RecyclerView {

    /**
     * Header order is display order; index i is shown at position i.
     */
    private final List<View> mHeaders = new ArrayList<>();

    public WrapRecyclerView(@NonNull Context context) {
        super(context);
    }

    public WrapRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        mHeaders.add(view);
        if (getAdapter() != null) {
            // Every header after it moves down one, so the whole list is redrawn.
            getAdapter().notifyDataSetChanged();
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // A null adapter passes through as null, without a wrapper.
        super.setAdapter(adapter == null ? null : new WrapAdapter(adapter));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private final class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter mAdapter;

        WrapAdapter(Adapter adapter) {
            mAdapter = adapter;
            mAdapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    // Adapter positions move down by the header count: with 2 headers, a change at
                    // 0 for 3 rows is reported at 2 for 3 rows.
                    notifyItemRangeChanged(start + mHeaders.size(), count);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + mHeaders.size(), count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + mHeaders.size(), count);
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            // Header i has type Integer.MIN_VALUE + i, so the adapter's own types must avoid those
            // values.
            return position < mHeaders.size() ? Integer.MIN_VALUE + position : mAdapter.getItemViewType(position - mHeaders.size());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Only types below Integer.MIN_VALUE + header count are headers; taking
            // Integer.MIN_VALUE away gives back the header index.
            if (viewType < Integer.MIN_VALUE + mHeaders.size()) {
                return new ViewHolder(mHeaders.get(viewType - Integer.MIN_VALUE)) {
                };
            }
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Headers are fixed views and are not bound; only adapter rows get their shifted
            // position.
            if (position >= mHeaders.size()) {
                mAdapter.onBindViewHolder(holder, position - mHeaders.size());
            }
        }

        @Override
        public int getItemCount() {
            // Headers plus the adapter's rows, so an empty adapter still shows the headers.
            return mHeaders.size() + mAdapter.getItemCount();
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            // Passed on so the wrapped adapter sees the RecyclerView it is shown in.
            mAdapter.onAttachedToRecyclerView(recyclerView);
        }
    }
}
