package switchbutton;

/**
 * Told the new state of a MagicButton when its toggle animation ends.
 */
public interface OnCheckListener {

    void onCheck(boolean checked);
}
