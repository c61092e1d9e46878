// Stand-in for OpenImage's SourceImageViewIdGet: the id of the clicked list item's image view.
package com.flyjingfish.openimagelib.listener;

import com.flyjingfish.openimagelib.beans.OpenImageUrl;

public interface SourceImageViewIdGet {

    int getViewId(OpenImageUrl data, int position);
}
