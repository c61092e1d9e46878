/*
 * Sets the helper's state to 3, then passes the given status code to every registered
 * StatusListener through onStatusError.
 */
package app.cast;

import java.util.Iterator;
import java.util.List;

public final class OnStatusErrorTask implements Runnable {
    public final CastClientHolder owner;
    public final int status;

    @Override
    public final void run() {
        CastClientHolder owner = this.owner;
        int status = this.status;
        CastRequestHelper.setState(owner.helper, 3);
        // Holding the lock while iterating keeps the list from changing mid-loop, provided other
        // code also synchronizes on it.
        synchronized (CastRequestHelper.getListeners(owner.helper)) {
            Iterator<StatusListener> it = ((List<StatusListener>) CastRequestHelper.getListeners(owner.helper)).iterator();
            while (it.hasNext()) {
                it.next().onStatusError(status);
            }
        }
    }

    public OnStatusErrorTask(CastClientHolder owner, int status) {
        this.owner = owner;
        this.status = status;
    }
}
