/*
 * Reacts when a media route is unselected: it logs, returns early when l gives null, then builds a
 * CastDevice from the route's extras and calls the static h only when that device's Y0 value
 * equals the service device's; otherwise it logs a mismatch.
 */
package app.cast;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastRemoteDisplayLocalService;

public final class RouteUnselectedListener
extends MediaRouter.Callback {
    public final CastRemoteDisplayLocalService service;

    public RouteUnselectedListener(CastRemoteDisplayLocalService castRemoteDisplayLocalService) {
        this.service = castRemoteDisplayLocalService;
    }

    @Override
    public final void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
        CastRemoteDisplayLocalService.v(this.service, "onRouteUnselected");
        if (CastRemoteDisplayLocalService.l(this.service) == null) {
            CastRemoteDisplayLocalService.v(this.service, "onRouteUnselected, no device was selected");
            return;
        }
        CastDevice device = CastDevice.b1(route.getExtras());
        // A null device from the extras skips straight to the mismatch log, and Y0 on the service
        // device is only called after the null check above.
        if (device != null && device.Y0().equals(CastRemoteDisplayLocalService.l(this.service).Y0())) {
            CastRemoteDisplayLocalService.h();
            return;
        }
        CastRemoteDisplayLocalService.v(this.service, "onRouteUnselected, device does not match");
    }
}
