/*
 * Opens the dial-code picker from login and checks three things: the loaded list is ordered, the
 * side index bar shows its letter on touch, and a tapped row comes back to login as its dial code.
 * It then points the app at an unreachable address and opens the picker again, to show the list
 * stored from the earlier answer. The picker is opened with the intent login started, so its
 * result can be fed back to login.
 */
package com.dravovia.dravovia.account;

import static com.dravovia.dravovia.TestSupport.text;
import static com.dravovia.dravovia.account.Account.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.TestSupport;
import com.dravovia.dravovia.app.AppApplication;
import com.dravovia.dravovia.ui.activity.LoginActivity;
import com.dravovia.dravovia.ui.activity.SelectAreaActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Picking the dial code from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SelectAreaActivityTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    private static RecyclerView loadedList(Activity select) {
        RecyclerView list = select.findViewById(R.id.cp_city_recyclerview);
        // The four rows are the seeded countries; waiting on the child count means the answer has
        // arrived and the rows are bound.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 4);
        // The list is given a fixed 480 by 800 size and laid out, so each row has real bounds.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /**
     * A child index stands for a list position because the list is not scrolled and all four rows
     * are attached.
     */
    private static String row(RecyclerView list, int position) {
        return ((android.widget.TextView) list.getChildAt(position).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void picksACodeFromTheSortedListAndKeepsTheList() {
        LoginActivity login = LoginActivityTest.login();
        tap(login, R.id.tv_area_no);
        Intent opened = TestSupport.nextStarted(login);
        SelectAreaActivity select = open(SelectAreaActivity.class, opened);
        RecyclerView list = loadedList(select);
        // Sorted by the first letter of the pinyin: 美国 (M), 英国 (Y), 中国 and 中国香港 (Z).
        assertEquals(TestSupport.seed("countries", 3, "name"), row(list, 0));
        assertEquals(TestSupport.seed("countries", 0, "name"), row(list, 2));

        View bar = select.findViewById(R.id.cp_side_index_bar);
        long now = SystemClock.uptimeMillis();
        // A touch on the bottom pixel row of the bar picks its last letter, which the overlay
        // shows as Z, the last initial in this list.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, bar.getHeight() - 1, 0));
        assertEquals("Z", text(select, R.id.cp_overlay));

        // Row 1 is the country the +44 check below expects; its result reaches login through
        // receiveResult.
        list.getChildAt(1).findViewById(R.id.tv_name).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        shadowOf(login).receiveResult(opened, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("+44", text(login, R.id.tv_area_no));

        // With the server out of reach, the list stored from the last answer is shown.
        String url = System.getProperty("dravovia.api.url");
        // Port 1 on the local machine makes requests to the server fail. onCreate is run again so
        // that start-up work runs with this address.
        System.setProperty("dravovia.api.url", "http://127.0.0.1:1/");
        try {
            ((AppApplication) RuntimeEnvironment.getApplication()).onCreate();
            // Row 3 still shows a seeded name, which here can only come from what the first load
            // stored.
            assertEquals(TestSupport.seed("countries", 1, "name"), row(loadedList(open(SelectAreaActivity.class, opened)), 3));
        } finally {
            // Restored in finally so that later tests in the same process get the server address
            // back.
            System.setProperty("dravovia.api.url", url);
        }
    }
}
