/*
 * Static toast helpers that pass text, a string resource or an object to ToastUtils.show; only
 * that argument reaches ToastUtils.
 */
package app.ui;

import androidx.annotation.StringRes;

import toast.ToastUtils;

public final class ToastHelper {

    public static void showResToast(ToastHost host, @StringRes int textRes) {
        ToastUtils.show(textRes);
    }

    public static void showTextToast(ToastHost host, CharSequence text) {
        ToastUtils.show(text);
    }

    public static void showObjectToast(ToastHost host, Object object) {
        ToastUtils.show(object);
    }
}
