// Stand-in for Umeng push's UPushSettingCallback: the outcome of enabling or disabling push.
package com.umeng.message.api;

public interface UPushSettingCallback {

    void onSuccess();

    void onFailure(String code, String message);
}
