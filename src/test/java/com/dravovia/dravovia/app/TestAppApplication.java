package com.dravovia.dravovia.app;

import com.blankj.rxbus.RxBus;

import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Robolectric's application for every test (it takes Test + the manifest's class): a real process
 * starts with an empty event bus, but screens of earlier tests are never destroyed, so their
 * subscriptions are dropped here before the app starts.
 */
public class TestAppApplication extends AppApplication {

    @Override
    public void onCreate() {
        ((List<?>) ReflectionHelpers.getField(RxBus.getDefault(), "subscriptions")).clear();
        super.onCreate();
    }
}
