/*
 * Runs on a CastRemoteDisplayLocalService after a delay: it logs what B reports for the service
 * and, when B is false on a second call, logs through w and stops the service with stopSelf.
 */
package app.cast;

import com.google.android.gms.cast.CastRemoteDisplayLocalService;

public final class DelayedStartRunnable
implements Runnable {
    public final CastRemoteDisplayLocalService service;

    public DelayedStartRunnable(CastRemoteDisplayLocalService castRemoteDisplayLocalService) {
        this.service = castRemoteDisplayLocalService;
    }

    @Override
    public final void run() {
        CastRemoteDisplayLocalService castRemoteDisplayLocalService = this.service;
        boolean started = CastRemoteDisplayLocalService.B(castRemoteDisplayLocalService);
        CastRemoteDisplayLocalService.v(castRemoteDisplayLocalService, "onCreate after delay. The local service been started: " + started);
        // The decision uses a fresh call to B, not the logged value.
        if (!CastRemoteDisplayLocalService.B(this.service)) {
            CastRemoteDisplayLocalService.w(this.service, "The local service has not been been started, stopping it");
            this.service.stopSelf();
        }
    }
}
