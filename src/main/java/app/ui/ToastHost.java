/*
 * Implemented by screens that show toasts from text, a resource id or an object.
 */
package app.ui;

import androidx.annotation.StringRes;

/**
 * 吐司交互接口
 */
public interface ToastHost {

    void showToast(CharSequence text);

    void showToastRes(@StringRes int textRes);

    void showToastObject(Object object);
}
