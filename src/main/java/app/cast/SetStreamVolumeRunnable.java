/*
 * Defers a stream volume change: when run, it gets the volume controller from the holder's current
 * requestHelper and sets the stored int volume on it.
 */
package app.cast;

public final class SetStreamVolumeRunnable
implements Runnable {
    public final int streamVolume;
    public final CastClientHolder holder;

    public SetStreamVolumeRunnable(CastClientHolder castClientHolder, int streamVolume) {
        this.holder = castClientHolder;
        this.streamVolume = streamVolume;
    }

    @Override
    public final void run() {
        CastRequestHelper.getVolumeController(this.holder.requestHelper).setStreamVolume(this.streamVolume);
    }
}
