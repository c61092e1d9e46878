// Stand-in for AndroidPicker's OnLinkageSelectedListener: the items of the three wheels after each change.
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnLinkageSelectedListener {

    /** An item is null when its wheel is hidden or empty. */
    void onLinkageSelected(Object first, Object second, Object third);
}
