/*
 * Maps dialog kinds to window animations: UI and message dialogs use the platform style, list and
 * remark dialogs the app's own.
 */
package app.style;

import com.dravovia.dravovia.R;

/**
 * Window animation styles of the dialogs.
 */
public final class DialogStyles {

    public static final int UI_DIALOG = android.R.style.Animation_Dialog;
    public static final int MESSAGE_ANIM = android.R.style.Animation_Dialog;
    public static final int LIST_DIALOG = R.style.DialogAnimation;
    public static final int REMARK_ANIM = R.style.DialogAnimation;
}
