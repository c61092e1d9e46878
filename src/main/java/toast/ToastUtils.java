package toast;

import com.hjq.toast.Toaster;

/**
 * Shows a toast through the toast library (set up by the Application).
 */
public final class ToastUtils {

    public static void show(CharSequence text) {
        Toaster.show(text);
    }

    public static void show(int id) {
        Toaster.show(id);
    }

    public static void show(Object object) {
        Toaster.show(object);
    }
}
