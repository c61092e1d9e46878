/*
 * Adapter base whose view holders inflate their own layout and bind themselves; onBindViewHolder
 * only passes the position to holder.bind. The adapter keeps the RecyclerView it is attached to,
 * which serves as the inflation parent and is passed to click listeners. Item and child-view click
 * listeners are wired when each holder is constructed, so they must be registered before any rows
 * are created. Each holder sends clicks through its own onClick, which turns them into positions.
 */
package base;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter base: holders made from a layout id, item and child-view clicks.
 */
public abstract class BaseBindAdapter<VH extends BaseBindAdapter<?>.BaseViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, View itemView, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(RecyclerView recyclerView, View childView, int position);
    }

    private final Context mContext;
    private RecyclerView mRecyclerView;
    private OnItemClickListener mItemClickListener;
    /**
     * Keyed by child view id; a second listener for the same id replaces the first.
     */
    private final SparseArray<OnItemChildClickListener> mChildClickListeners = new SparseArray<>();

    public BaseBindAdapter(Context context) {
        mContext = context;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.bind(position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // Supplies a vertical LinearLayoutManager only when none has been set.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        mRecyclerView = null;
    }

    public Context getContext() {
        return mContext;
    }

    public Resources getResources() {
        return mContext.getResources();
    }

    public String getString(int id) {
        return mContext.getString(id);
    }

    /** Set before the rows are made: holders take the listener when they are created. */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnItemChildClickListener(int id, OnItemChildClickListener listener) {
        mChildClickListeners.put(id, listener);
    }

    public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public BaseViewHolder(@LayoutRes int id) {
            // Inflates against the attached RecyclerView without adding to it, so layout params
            // fit the list. Before attachment the parent is null.
            this(LayoutInflater.from(mContext).inflate(id, mRecyclerView, false));
        }

        public BaseViewHolder(View itemView) {
            super(itemView);
            if (mItemClickListener != null) {
                itemView.setOnClickListener(this);
            }
            // Looks up every registered child id in this row; ids that are not in the layout are
            // skipped.
            for (int i = 0; i < mChildClickListeners.size(); i++) {
                View child = findViewById(mChildClickListeners.keyAt(i));
                if (child != null) {
                    child.setOnClickListener(this);
                }
            }
        }

        public abstract void bind(int position);

        public int getViewHolderPosition() {
            return getLayoutPosition();
        }

        public <V extends View> V findViewById(int id) {
            return itemView.findViewById(id);
        }

        @Override
        public void onClick(View view) {
            int position = getViewHolderPosition();
            // Drops clicks on a row that is being removed or not yet laid out, whose position is
            // -1 or past the end.
            if (position < 0 || position >= getItemCount()) {
                return;
            }
            // A click on the row itself goes to the item listener; any other view is matched to a
            // child listener by its id.
            if (view == itemView) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(mRecyclerView, view, position);
                }
                return;
            }
            OnItemChildClickListener listener = mChildClickListeners.get(view.getId());
            if (listener != null) {
                listener.onItemChildClick(mRecyclerView, view, position);
            }
        }
    }
}
