package com.dravovia.dravovia.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ExpandTextView that takes the layout width together with the text; the view's maxLines is the
 * collapsed line count.
 */
public class ExpandableTextView extends ExpandTextView {

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextWithWidth(String text, int width) {
        setLayoutWidth(width);
        applyCollapsedText(text);
    }
}
