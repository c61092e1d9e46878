/*
 * Landing screen for a push notification clicked through UmengNotifyClick: it shows the message
 * title and text with cancel and confirm buttons. notifyClick receives the UMessage from the
 * launch intent in onCreate or from later intents in onNewIntent. Confirm turns the message's
 * custom JSON into a NotificationCustomBean and passes it to SplashActivity as the "bean" extra.
 */
package com.dravovia.dravovia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hjq.shape.view.ShapeTextView;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.bean.NotificationCustomBean;
import com.umeng.message.UmengNotifyClick;
import com.umeng.message.entity.UMessage;

import json.GsonUtils;

import app.util.AppUtils;

public class MfrMessageActivity extends Activity implements View.OnClickListener {
    public TextView titleView;
    public TextView messageView;
    public ShapeTextView cancelButton;
    public ShapeTextView confirmButton;

    public UMessage message;

    public final UmengNotifyClick notifyClick = new UmengNotifyClick() {
        @Override
        public void onMessage(UMessage uMessage) {
            // The message is kept for onClick. runOnUiThread makes the text views update on the
            // main thread, whichever thread delivers the callback.
            message = uMessage;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    titleView.setText(uMessage.title);
                    messageView.setText(uMessage.text);
                }
            });
        }
    };

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            finish();
        } else if (v == confirmButton) {
            // With no message received, confirm just closes. With a message but empty custom text,
            // it closes without launching anything.
            if (message == null) {
                finish();
            } else {
                if (!AppUtils.isEmptyText(message.custom)) {
                    NotificationCustomBean bean = GsonUtils.getGson().fromJson(message.custom, NotificationCustomBean.class);
                    //打开对应的页面
                    Intent intent = new Intent(this, SplashActivity.class);
                    intent.putExtra("bean", bean);
                    startActivity(intent);
                }

                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mfr_message_layout);

        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_message);
        cancelButton = findViewById(R.id.tv_ui_cancel);
        confirmButton = findViewById(R.id.tv_ui_confirm);

        // The views are looked up before this call because onMessage writes into titleView and
        // messageView.
        notifyClick.onCreate(this, getIntent());

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes later intents to the helper, so a new notification reaching this instance
        // replaces the shown message.
        notifyClick.onNewIntent(intent);
    }
}
