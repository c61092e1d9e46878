/*
 * Binder that only carries a reference to its CastRemoteDisplayLocalService, set once in the
 * constructor.
 */
package app.cast;

import android.os.Binder;

import com.google.android.gms.cast.CastRemoteDisplayLocalService;

import e.g1_2;

@g1_2
public final class LocalBinder
extends Binder {
    public final CastRemoteDisplayLocalService service;

    public LocalBinder(CastRemoteDisplayLocalService castRemoteDisplayLocalService) {
        this.service = castRemoteDisplayLocalService;
    }
}
