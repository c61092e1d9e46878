/*
 * Listener for a list screen covering refresh, load-more and empty events, and taps on an item
 * with a file path or on one of its images.
 */
package app.ui;

import com.dravovia.dravovia.bean.DataMultiTypeBean;
import com.dravovia.dravovia.bean.ImageBean;

public interface ListItemCallback {

        void onRefresh();

        void onLoadMore();

        void onEmpty();

        void onItemClick(DataMultiTypeBean bean, String filePath);

        void onImageClick(DataMultiTypeBean dataMultiTypeBean, ImageBean imageBean);
    }
