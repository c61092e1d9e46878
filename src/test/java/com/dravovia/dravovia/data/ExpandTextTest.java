/*
 * Builds the collapsible text view directly and gives it 60 lines under a 2-line limit. The label
 * is then tapped twice through its clickable span, once to expand and once to collapse.
 */
package com.dravovia.dravovia.data;

import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;

import com.dravovia.dravovia.views.ExpandableTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The collapsible text: cut to its lines with an expand label, and the collapse label cuts it again. */
@RunWith(RobolectricTestRunner.class)
public class ExpandTextTest {

    /**
     * Invokes the first clickable span in the current text, which is the expand or collapse label,
     * without a touch event, and returns the text that results.
     */
    private static String tapLabel(ExpandableTextView view) {
        Spanned text = (Spanned) view.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(view);
        return view.getText().toString();
    }

    @Test
    public void labelsExpandAndCollapseTheText() {
        ExpandableTextView view = new ExpandableTextView(RuntimeEnvironment.getApplication(), null);
        view.setMaxLines(2);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 60; i++) {
            text.append("line").append(i).append('\n');
        }
        // trim() drops the final newline; the width of 300 px is what the cut to two lines is
        // measured against.
        view.setTextWithWidth(text.toString().trim(), 300);
        String collapsed = view.getText().toString();
        assertTrue(collapsed, collapsed.endsWith("...  展开") && collapsed.length() < text.length());
        String expanded = tapLabel(view);
        assertTrue(expanded, expanded.contains("line59") && expanded.endsWith("收起"));
        // Collapsing again must give back exactly the first cut text, label included.
        assertTrue(tapLabel(view).equals(collapsed));
    }
}
