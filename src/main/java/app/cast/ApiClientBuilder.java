/*
 * Creates the cast client: c unpacks the ApiOptions and hands its device, flags, listener and
 * extras, with the callbacks, to a new gb.v0_2.
 */
package app.cast;

import android.content.Context;
import android.os.Looper;

public final class ApiClientBuilder
extends kb.a_2.a_3 {
    @Override
    public final kb.a_2.f_2 c(Context context, Looper looper, ob.g_2 settings, Object object, kb.k_2.b_2 callbacks, kb.k_2.c_2 failureListener) {
        // An object of any other type fails this cast with ClassCastException.
        CastApi.ApiOptions options = (CastApi.ApiOptions)object;
        ob.y_2.l(options, "Setting the API options is required.");
        return new gb.v0_2(context, looper, settings, options.castDevice, options.flags, options.listener, options.extras, callbacks, failureListener);
    }
}
