/*
 * Clears the helper's session, sets its state to 1 and notifies every StatusListener through
 * onStatusUpdate while holding the list's lock. It then clears the callbacks and reports the
 * status again.
 */
package app.cast;

import java.util.Iterator;
import java.util.List;

public final class OnStatusUpdateTask implements Runnable {
    public final CastClientHolder owner;
    public final int status;

    @Override
    public final void run() {
        CastClientHolder owner = this.owner;
        int status = this.status;
        CastRequestHelper.clearSession(owner.helper);
        CastRequestHelper.setState(owner.helper, 1);
        synchronized (CastRequestHelper.getListeners(owner.helper)) {
            Iterator<StatusListener> it = ((List<StatusListener>) CastRequestHelper.getListeners(owner.helper)).iterator();
            while (it.hasNext()) {
                it.next().onStatusUpdate(status);
            }
        }
        // Callbacks are cleared only after all listeners have been notified.
        CastRequestHelper.clearCallbacks(owner.helper);
        CastRequestHelper cast = owner.helper;
        // Reports the helper's lastStatus, not the status this task was given.
        CastRequestHelper.reportStatus(cast, cast.lastStatus);
    }

    public OnStatusUpdateTask(CastClientHolder owner, int status) {
        this.owner = owner;
        this.status = status;
    }
}
