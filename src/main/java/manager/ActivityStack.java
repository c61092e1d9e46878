/*
 * Keeps a list of the application's live activities by registering itself as lifecycle callbacks:
 * each created activity is appended and each destroyed one removed. One shared instance is reached
 * through getInstance, and init must run with the Application before the list can fill. The finish
 * methods walk a copy of the list, so activities added or removed meanwhile don't disturb the
 * loop.
 */
package manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * The open activities, in start order; the Application registers it as lifecycle callbacks.
 */
public final class ActivityStack implements Application.ActivityLifecycleCallbacks {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<Activity> mActivities = new ArrayList<>();
    private Application mApplication;

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    /** Follows the activities of this application (a new one starts with none). */
    public void init(Application application) {
        // Calling init again with the same Application does nothing, so the callbacks are not
        // registered twice. A different Application clears the list and registers this instance
        // with it as well.
        if (mApplication != application) {
            mApplication = application;
            mActivities.clear();
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public Application getApplication() {
        return mApplication;
    }

    public void finishActivity(Class<? extends Activity> clazz) {
        for (Activity activity : new ArrayList<>(mActivities)) {
            // Exact class match: subclasses of clazz stay open.
            if (activity.getClass() == clazz) {
                activity.finish();
            }
        }
    }

    public void finishAllActivities() {
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Activities are appended, so the list order is the order of creation.
        mActivities.add(activity);
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        mActivities.remove(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }
}
