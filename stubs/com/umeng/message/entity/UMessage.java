// Stand-in for Umeng push's UMessage: a push message's title, text and custom payload.
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {

    public String title;
    public String text;
    public String custom;

    public UMessage(JSONObject body) {
        title = body.optString("title");
        text = body.optString("text");
        custom = body.optString("custom");
    }
}
