/*
 * Offers a static hook that takes a message listener and a dialog, and leaves both untouched.
 */
package app.dialog;

public final class DialogHelper {

    // No-op.
    public static void attachListener(MessageDialogs2.MessageListener listener, com.hjq.base.BaseDialog dialog) {
    }
}
