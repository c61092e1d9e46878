/*
 * Binder interface for reading and driving a cast session: its state, playback state, namespace,
 * route, volume, mute and lifecycle flags; every method declares RemoteException because a call
 * may cross processes.
 */
package app.cast.session;

import android.os.IInterface;
import android.os.RemoteException;

import e.o0_2;

/**
 * SessionStub.asInterface yields this type from a binder, returning the local object when the
 * binder holds one and wrapping the binder in a proxy otherwise.
 */
public interface Session extends IInterface {

    void notifyStateChanged(int state) throws RemoteException;
    String getApplicationId() throws RemoteException;
    void notifyResumed(boolean value) throws RemoteException;
    void setPlaybackState(int state) throws RemoteException;
    void setNamespace(String namespace) throws RemoteException;
    int getStatusCode() throws RemoteException;
    boolean isConnected() throws RemoteException;
    boolean isDisconnecting() throws RemoteException;
    cc.d_2 getRemoteClient() throws RemoteException;
    @o0_2 String getSessionId() throws RemoteException;
    int getPlaybackState() throws RemoteException;
    void setRouteId(int id) throws RemoteException;
    void setVolumeLevel(int level) throws RemoteException;
    boolean isSessionResumed() throws RemoteException;
    boolean isMuted() throws RemoteException;
    boolean isStopping() throws RemoteException;
    boolean isEnded() throws RemoteException;
}
