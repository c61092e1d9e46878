// Stand-in for RxBus: an in-process event bus; callbacks get the events of their generic type on the main thread.
package com.blankj.rxbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RxBus {

    private static final RxBus DEFAULT = new RxBus();

    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public <T> void subscribe(Object subscriber, Callback<T> callback) {
        Type type = callback.getClass().getGenericSuperclass();
        Type event = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
        if (event instanceof ParameterizedType) {
            event = ((ParameterizedType) event).getRawType();
        }
        subscriptions.add(new Subscription(subscriber, callback, event instanceof Class ? (Class<?>) event : Object.class));
    }

    /** Delivered at once on the main thread, or posted to it from any other thread. */
    public void post(Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> deliver(event));
        }
    }

    @SuppressWarnings("unchecked")
    private void deliver(Object event) {
        for (Subscription subscription : subscriptions) {
            // A callback may unregister others while the event is going round.
            if (subscription.eventType.isInstance(event) && subscriptions.contains(subscription)) {
                ((Callback<Object>) subscription.callback).onEvent(event);
            }
        }
    }

    public void unregister(Object subscriber) {
        for (Subscription subscription : subscriptions) {
            if (subscription.subscriber == subscriber) {
                subscriptions.remove(subscription);
            }
        }
    }

    public abstract static class Callback<T> {
        public abstract void onEvent(T event);
    }

    private static final class Subscription {
        final Object subscriber;
        final Callback<?> callback;
        final Class<?> eventType;

        Subscription(Object subscriber, Callback<?> callback, Class<?> eventType) {
            this.subscriber = subscriber;
            this.callback = callback;
            this.eventType = eventType;
        }
    }
}
