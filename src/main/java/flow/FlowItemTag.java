package flow;

import android.view.View;

/**
 * Tag of a FlowView item view: the view and the item type it was inflated for.
 */
public class FlowItemTag {

    private final View view;
    private final int itemType;

    public FlowItemTag(View view, int itemType) {
        this.view = view;
        this.itemType = itemType;
    }

    public View getView() {
        return view;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        return (V) view.findViewById(id);
    }

    public int getItemType() {
        return itemType;
    }
}
