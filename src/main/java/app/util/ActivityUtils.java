/*
 * Finds the Activity behind a Context and reports it unusable when it is missing, finishing or
 * destroyed.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ActivityUtils {
    public static boolean isContextInactive(Context context) {
        if (context instanceof Activity) return isActivityDead((Activity) context);
        if (context instanceof ContextWrapper && ((ContextWrapper) context).getBaseContext() instanceof Activity) {
            return isActivityDead((Activity) ((ContextWrapper) context).getBaseContext());
        }

        // Contexts that neither are an Activity nor directly wrap one, such as an application
        // context, count as inactive.
        return true;
    }

    public static boolean isActivityDead(Activity activity) {
        if (activity == null) return true;
        return activity.isFinishing() || activity.isDestroyed();
    }
}
