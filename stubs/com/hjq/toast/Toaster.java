// Stand-in for the Toaster library: shows texts as android.widget.Toast from any thread.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class Toaster {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static void show(CharSequence text) {
        if (application == null) {
            throw new IllegalStateException("Toaster.init(Application) was not called");
        }
        if (text == null || text.length() == 0) {
            return;
        }
        // A plain system Toast is made each call and an earlier one is left showing; Toaster draws
        // its own styled toast and replaces the current one.
        Runnable show = () -> Toast.makeText(application, text, text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    public static void show(int id) {
        show(application.getResources().getText(id));
    }

    public static void show(Object object) {
        show(object != null ? object.toString() : "null");
    }
}
