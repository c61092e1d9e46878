// Stand-in for Umeng's PushAgent: keeps the push switch and the alias on the device; sends nothing.
package com.umeng.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.umeng.message.api.UPushAliasCallback;
import com.umeng.message.api.UPushSettingCallback;

public final class PushAgent {

    private final Context context;
    private final SharedPreferences state;

    private PushAgent(Context context) {
        this.context = context;
        state = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    /** Counts the app starts; a real push SDK reports them. */
    public void onAppStart() {
        state.edit().putInt("app_starts", state.getInt("app_starts", 0) + 1).apply();
    }

    /** Whether the system lets the app show notifications. */
    public boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Opens the system's notification settings of the app; false when no screen can show them. */
    public boolean openNotificationSettings() {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    public void enable(UPushSettingCallback callback) {
        setting(true, callback);
    }

    public void disable(UPushSettingCallback callback) {
        setting(false, callback);
    }

    private void setting(boolean enabled, UPushSettingCallback callback) {
        if (state.edit().putBoolean("enabled", enabled).commit()) {
            callback.onSuccess();
        } else {
            callback.onFailure("-1", "the push switch could not be stored");
        }
    }

    public void setAlias(String alias, String type, UPushAliasCallback callback) {
        boolean stored = state.edit().putString("alias_" + type, alias).commit();
        callback.onMessage(stored, stored ? alias : "the alias could not be stored");
    }

    /** Deletes the alias of the type when it is the given one. */
    public void deleteAlias(String alias, String type, UPushAliasCallback callback) {
        if (!alias.equals(state.getString("alias_" + type, null))) {
            callback.onMessage(false, "alias " + alias + " is not set");
            return;
        }
        boolean removed = state.edit().remove("alias_" + type).commit();
        callback.onMessage(removed, removed ? alias : "the alias could not be removed");
    }
}
