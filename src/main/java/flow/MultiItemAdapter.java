/*
 * Adapts a list for FlowView, with each item type mapped to a layout registered through
 * addItemType. getView inflates that layout only when no view is offered for reuse, and it tags
 * the new view with a FlowItemTag of its type. The subclass then binds the item through convert.
 * The data list passed in is used as given, not copied.
 */
package flow;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * FlowView adapter with one layout per item type; a view of the same type is reused and bound again
 * through convert.
 */
public abstract class MultiItemAdapter<T, H extends FlowItemTag> extends FlowAdapter {

    /**
     * Maps item type to layout resource id. Every type that getItemViewType can return needs an
     * entry before views are created.
     */
    private final SparseIntArray layouts = new SparseIntArray();
    private final List<T> data;

    public MultiItemAdapter() {
        this(new ArrayList<>());
    }

    public MultiItemAdapter(List<T> data) {
        this.data = data;
    }

    public void addItemType(int type, int layoutId) {
        layouts.put(type, layoutId);
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused view keeps the layout and tag of the type it was made for, so the type is only
        // read when inflating.
        if (convertView == null) {
            int type = getItemViewType(position);
            convertView = LayoutInflater.from(parent.getContext()).inflate(layouts.get(type), parent, false);
            convertView.setTag(new FlowItemTag(convertView, type));
        }
        // The tag is created here as a FlowItemTag and cast to H for convert.
        convert((H) convertView.getTag(), position, getItem(position));
        return convertView;
    }

    public abstract void convert(H holder, int position, T item);
}
