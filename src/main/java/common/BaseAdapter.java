/*
 * Keeps a RecyclerView adapter's rows in a list the adapter owns, and pairs each change to that
 * list with the matching notify call so the view stays in step. The item count is the list's size,
 * and subclasses supply the view holders. The page number is only stored here for callers that
 * page a list, and nothing here changes it.
 */
package common;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import base.BaseBindAdapter;

/**
 * List adapter base: the rows' data and the page number of a paged list.
 */
public abstract class BaseAdapter<T> extends BaseBindAdapter<BaseBindAdapter<?>.BaseViewHolder> {

    private List<T> mData = new ArrayList<>();
    /**
     * Starts at 1, and only setPageNumber changes it.
     */
    private int mPageNumber = 1;

    public BaseAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    public int getCount() {
        return mData.size();
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        // Out-of-range positions such as -1 or size() return null instead of throwing.
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setData(List<T> data) {
        // Copying keeps later changes to the caller's list from reaching the adapter without a
        // notify, and null becomes an empty list.
        mData = data == null ? new ArrayList<>() : new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        mData.addAll(data);
        // The new rows sit at the end: with 10 rows before and 5 added, size is 15 and the
        // inserted range starts at 15 - 5 = 10.
        notifyItemRangeInserted(mData.size() - data.size(), data.size());
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void setItem(int position, T item) {
        // Unlike getItem, an invalid position here throws from the list before any notify.
        mData.set(position, item);
        notifyItemChanged(position);
    }

    public void addItem(T item) {
        addItem(mData.size(), item);
    }

    public void addItem(int position, T item) {
        mData.add(position, item);
        notifyItemInserted(position);
    }

    public void removeItem(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
    }

    public int getPageNumber() {
        return mPageNumber;
    }

    public void setPageNumber(int pageNumber) {
        mPageNumber = pageNumber;
    }
}
