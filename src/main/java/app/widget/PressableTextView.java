/*
 * Text view that shows its pressed state by dimming itself.
 */
package app.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 *    desc   : 具有按压效果的 TextView
 */
public final class PressableTextView extends androidx.appcompat.widget.AppCompatTextView {

    public PressableTextView(@NonNull Context context) {
        super(context);
    }

    public PressableTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PressableTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces the default pressed-state dispatch: pressing sets alpha to 0.5 and release sets it
     * back to 1, overwriting any alpha set elsewhere.
     */
    @Override
    public void dispatchSetPressed(boolean pressed) {
        // 更改 View 本身的透明度
        if (pressed) {
            // 按压状态将透明度减低
            setAlpha(0.5f);
        } else {
            // 松开还原透明度
            setAlpha(1f);
        }
    }
}
