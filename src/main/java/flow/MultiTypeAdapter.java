/*
 * Binds items through a listener instead of a subclass: convert forwards each position, item and
 * view tag to the OnItemBindListener set last.
 */
package flow;

import java.util.List;

/**
 * MultiItemAdapter that hands each item to an OnItemBindListener.
 */
public class MultiTypeAdapter<T> extends MultiItemAdapter<T, FlowItemTag> {

    public interface OnItemBindListener<T> {
        void onBind(int position, T item, FlowItemTag tag);
    }

    private OnItemBindListener<T> listener;

    public MultiTypeAdapter(List<T> data) {
        super(data);
    }

    public void setOnItemBindListener(OnItemBindListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public void convert(FlowItemTag holder, int position, T item) {
        // With no listener set, the views are returned unbound.
        if (listener != null) {
            listener.onBind(position, item, holder);
        }
    }
}
