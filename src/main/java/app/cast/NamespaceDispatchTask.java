/*
 * Delivers one received message to the callback registered for its namespace, passing the cast
 * device along with it. The callback is looked up under the map's lock; if none is registered, the
 * message is logged and dropped.
 */
package app.cast;

public final class NamespaceDispatchTask implements Runnable {
    public final CastClientHolder owner;

    public final String message;
    public final String namespace;

    @Override
    public final void run() {
        CastClientHolder owner = this.owner;
        String namespace = this.namespace;
        String message = this.message;
        MediaClientEvents.MessageCallback callback;
        synchronized (owner.helper.messageCallbacks) {
            callback = (MediaClientEvents.MessageCallback) owner.helper.messageCallbacks.get(namespace);
        }
        // The callback runs after the lock is released, so a slow callback does not hold up other
        // users of the map.
        if (callback != null) {
            callback.onMessageReceived(CastRequestHelper.getCastDevice(owner.helper), namespace, message);
        } else {
            CastRequestHelper.getLogger().log("Discarded message for unknown namespace '%s'", namespace);
        }
    }

    public NamespaceDispatchTask(CastClientHolder owner, String namespace, String message) {
        this.owner = owner;
        this.namespace = namespace;
        this.message = message;
    }
}
