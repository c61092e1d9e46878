/*
 * Brings up the process-wide services once per process, in a fixed order: key-value storage and
 * the local database, then toasts, the activity stack, the HTTP defaults, the image loader and
 * push. The static instance is set first, so other code can reach the application through
 * getInstance while the later steps run. The HTTP defaults include a token read from the stored
 * user at that moment. The push alias methods tie push delivery to the signed-in user's id, or
 * remove that tie.
 */
package com.dravovia.dravovia.app;

import android.app.Application;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.dravovia.dravovia.http.glide.GlideConfig;
import com.dravovia.dravovia.http.model.RequestHandler;
import com.dravovia.dravovia.http.model.RequestServer;
import com.hjq.http.EasyConfig;
import com.hjq.toast.Toaster;
import com.tencent.mmkv.MMKV;
import com.umeng.message.PushAgent;

import org.litepal.LitePal;

import app.util.AppUtils;
import manager.ActivityStack;
import okhttp3.OkHttpClient;

/**
 * Sets up storage, toasts, the activity stack, the HTTP config (with the stored user's token),
 * images and push before the first screen.
 */
public class AppApplication extends Application {

    private static final String ALIAS_TYPE = "user_id";

    private static AppApplication sInstance;

    public static AppApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so getInstance returns this object from here on.
        sInstance = this;
        MMKV.initialize(this);
        LitePal.initialize(this);
        Toaster.init(this);
        ActivityStack.getInstance().init(this);
        // The token is read once, here, so it holds whatever user was stored when the process
        // started.
        EasyConfig.with(new OkHttpClient.Builder().build())
                .setServer(new RequestServer())
                .setHandler(new RequestHandler(this))
                .addParam("token", AppUtils.getUserToken())
                .into();
        // GlideConfig's options go into the builder before init; its components are then
        // registered on the instance that init built.
        if (!Glide.isInitialized()) {
            GlideBuilder builder = new GlideBuilder();
            GlideConfig glideConfig = new GlideConfig();
            glideConfig.applyOptions(this, builder);
            Glide.init(this, builder);
            glideConfig.registerComponents(this, Glide.get(this), Glide.get(this).getRegistry());
        }
        PushAgent.getInstance(this).onAppStart();
    }

    /** Push messages for the signed-in user go to their id. */
    public void setPushAlias() {
        // The alias is the login user id as text, under the user_id type; the callback result is
        // ignored.
        PushAgent.getInstance(this).setAlias(String.valueOf(AppUtils.getLoginUserId()), ALIAS_TYPE, (success, message) -> { });
    }

    public void deletePushAlias() {
        PushAgent.getInstance(this).deleteAlias(String.valueOf(AppUtils.getLoginUserId()), ALIAS_TYPE, (success, message) -> { });
    }
}
