package flow;

import android.widget.BaseAdapter;

/**
 * Adapter type that FlowView takes: item views come from getView and carry a FlowItemTag as their tag.
 */
public abstract class FlowAdapter extends BaseAdapter {
}
