package app.cast.session;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.cast.b0_2;

public abstract class SessionStub extends b0_2 implements Session {
    protected SessionStub() {
        super(null);
    }

    /**
     * Returns the local implementation if the binder has one, otherwise a proxy to the remote session.
     */
    public static Session asInterface(IBinder iBinder) {
        // A null binder gives a null session rather than a proxy.
        if (iBinder == null) {
            return null;
        }

        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.cast.framework.ISession");
        // A same-process binder already implementing Session is used directly; any other binder is
        // wrapped in a SessionProxy.
        return (queryLocalInterface instanceof Session) ? (Session)queryLocalInterface : new SessionProxy(iBinder);
    }
}
