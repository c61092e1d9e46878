package com.dravovia.dravovia.data;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import app.util.AudioPlayManager;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test
    public void t() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(7268, 0));
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        AudioPlayManager m = new AudioPlayManager(a);
        m.setProgressListener((c, t) -> System.out.println("progress " + c + " at " + SystemClock.uptimeMillis()));
        m.setPlayerCallback(new AudioPlayManager.AudioPlayListener() {
            public void onPrepared() { System.out.println("prepared " + SystemClock.uptimeMillis()); }
            public void onStart() { System.out.println("start " + SystemClock.uptimeMillis()); }
            public void onCompleted() { System.out.println("completed " + SystemClock.uptimeMillis()); }
            public void onError(Exception e) { System.out.println("error " + e); }
        });
        System.out.println("before " + SystemClock.uptimeMillis());
        m.playUrl("https://static.audio-cdn.example/x.m4a?Expires=1");
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            System.out.println("tick " + SystemClock.uptimeMillis());
        }
    }
}
