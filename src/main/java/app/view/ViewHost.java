package app.view;

import com.hjq.bar.OnTitleBarListener;

/**
 * A screen whose title bar reports its clicks to it.
 */
public interface ViewHost extends OnTitleBarListener {
}
