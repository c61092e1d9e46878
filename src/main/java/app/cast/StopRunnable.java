/*
 * Defers a stop on a CastRemoteDisplayLocalService: when run, it passes the stored stopService
 * flag to the service's static y, so the flag fixed at construction is used however late the
 * runnable runs.
 */
package app.cast;

import com.google.android.gms.cast.CastRemoteDisplayLocalService;

public final class StopRunnable
implements Runnable {
    public final boolean stopService;
    public final CastRemoteDisplayLocalService service;

    public StopRunnable(CastRemoteDisplayLocalService castRemoteDisplayLocalService, boolean stopService) {
        this.service = castRemoteDisplayLocalService;
        this.stopService = stopService;
    }

    @Override
    public final void run() {
        CastRemoteDisplayLocalService.y(this.service, this.stopService);
    }
}
