/*
 * Lays out a FlowView 300 px wide over fixed-size boxes and reads back where each child landed.
 * Boxes feeds the view, and each Box reports the width its adapter set. layout() measures and
 * places the view the same way every time, so positions can be checked against worked sums.
 */
package com.dravovia.dravovia.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dravovia.dravovia.views.flow.FlowView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import flow.FlowItemTag;
import flow.MultiItemAdapter;

/** FlowView's rows: items wrap when the next one no longer fits, rows stack with spacing, maxLines cuts rows off. */
@RunWith(RobolectricTestRunner.class)
public class FlowViewTest {

    /** A view of a set width and 40 px high. */
    static final class Box extends View {
        /**
         * Set by the adapter before the box is measured; onMeasure reports it unchanged.
         */
        int width;

        Box(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int w, int h) {
            // Ignores the measure specs, so each box is exactly its given width by 40.
            setMeasuredDimension(width, 40);
        }
    }

    /** Items are widths. */
    static final class Boxes extends MultiItemAdapter<Integer, FlowItemTag> {
        Boxes(List<Integer> widths) {
            super(widths);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the view the flow passes back, when there is one.
            Box box = convertView != null ? (Box) convertView : new Box(parent.getContext());
            box.setTag(new FlowItemTag(box, 0));
            box.width = getItem(position);
            return box;
        }

        /**
         * Left empty because getView already sets the tag and width.
         */
        @Override
        public void convert(FlowItemTag holder, int position, Integer item) {
        }
    }

    private static int[] place(FlowView flow, int index) {
        View child = flow.getChildAt(index);
        return new int[]{child.getLeft(), child.getTop()};
    }

    private static void layout(FlowView flow) {
        // Exactly 300 wide, with the height unspecified so the flow reports the height its rows
        // need.
        flow.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, 300, flow.getMeasuredHeight());
    }

    @Test
    public void itemsWrapIntoRowsAndMaxLinesLimitsThem() {
        Context context = RuntimeEnvironment.getApplication();
        FlowView flow = new FlowView(context);
        List<Integer> widths = new ArrayList<>(Arrays.asList(100, 100, 100, 50, 250));
        Boxes adapter = new Boxes(widths);
        flow.setAdapter(adapter);
        layout(flow);
        // Rows [100 100] [100 50] [250] with 10 px spacing.
        assertEquals(3 * 40 + 2 * 10, flow.getMeasuredHeight());
        // Row one holds 100, a 10 px gap and 100, so the second box starts at 110. Adding the
        // third would need 210 + 10 + 100 = 320 > 300, so it wraps.
        assertEquals(110, place(flow, 1)[0]);
        assertEquals(0, place(flow, 2)[0]);
        // The second row starts at 40 + 10 = 50 and holds 100 + 10 + 50 = 160, which leaves too
        // little room for 250.
        assertEquals(50, place(flow, 2)[1]);
        // The third row's top is 2 × (40 + 10) = 100.
        assertEquals(100, place(flow, 4)[1]);

        flow.setMaxLines(2);
        // Without requestLayout, measure with the same specs could reuse the earlier result and
        // skip onMeasure.
        flow.requestLayout();
        layout(flow);
        // Two rows: 2 × 40 + 10 = 90.
        assertEquals(2 * 40 + 10, flow.getMeasuredHeight());

        widths.subList(2, 5).clear();
        adapter.notifyDataSetChanged();
        // After the last three widths are cleared from the list and the adapter is notified, two
        // children are left without another layout pass.
        assertEquals(2, flow.getChildCount());
    }
}
