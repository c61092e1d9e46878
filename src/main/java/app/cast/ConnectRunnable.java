/*
 * Defers a connect call: when run, it passes the stored connection info to
 * CastRequestHelper.connect with the holder's current requestHelper.
 */
package app.cast;

public final class ConnectRunnable
implements Runnable {
    public final CastClientHolder holder;
    public final gb.e_2 connectionInfo;

    public ConnectRunnable(CastClientHolder castClientHolder, gb.e_2 connectionInfo) {
        this.holder = castClientHolder;
        this.connectionInfo = connectionInfo;
    }

    @Override
    public final void run() {
        CastRequestHelper.connect(this.holder.requestHelper, this.connectionInfo);
    }
}
