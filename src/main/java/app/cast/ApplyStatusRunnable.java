/*
 * Carries a status to CastRequestHelper.applyStatus so the call can be queued as a Runnable and
 * made later.
 */
package app.cast;

public final class ApplyStatusRunnable
implements Runnable {
    public final CastClientHolder holder;
    public final gb.c_2 status;

    public ApplyStatusRunnable(CastClientHolder castClientHolder, gb.c_2 status) {
        this.holder = castClientHolder;
        this.status = status;
    }

    @Override
    public final void run() {
        // holder.requestHelper is read when run executes, not when the runnable is built.
        CastRequestHelper.applyStatus(this.holder.requestHelper, this.status);
    }
}
