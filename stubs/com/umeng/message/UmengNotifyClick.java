// Stand-in for Umeng push's UmengNotifyClick: reads the message a vendor channel put in the opening intent.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UmengNotifyClick {

    /** The intent extra holding the message as JSON: {"title", "text", "custom"}. */
    public static final String EXTRA_BODY = "body";

    public abstract void onMessage(UMessage message);

    public void onCreate(Activity activity, Intent intent) {
        onNewIntent(intent);
    }

    /** Calls onMessage when the intent carries a message; other intents are ignored. */
    public void onNewIntent(Intent intent) {
        String body = intent != null ? intent.getStringExtra(EXTRA_BODY) : null;
        if (body == null) {
            return;
        }
        try {
            onMessage(new UMessage(new JSONObject(body)));
        } catch (JSONException e) {
            Log.w("UmengNotifyClick", "not a push message: " + body, e);
        }
    }
}
