/*
 * Checks the partner screen's week of sign-in cells against the test server. Before each test the
 * server is reset, the user signed in and the screen built, and the week must load its seven
 * cells. A cell's state is read from the tag on its sll_contact view. The first test signs today
 * for real and follows the daily-task and rules links. The second feeds made-up week data to the
 * adapter and checks each state and what a tap on it does.
 */
package com.dravovia.dravovia.data;

import static com.dravovia.dravovia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.TestSupport;
import com.dravovia.dravovia.bean.SignWeekDataBean;
import com.dravovia.dravovia.ui.activity.BrowserActivity;
import com.dravovia.dravovia.ui.activity.CertificationActivity;
import com.dravovia.dravovia.ui.activity.DataPartnerActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import app.task.adapter.SignInWeekAdapter;

/** The partner level screen, its sign-in week and daily tasks. */
@RunWith(RobolectricTestRunner.class)
public class DataPartnerTest {

    /**
     * Both fields are set afresh by open() before every test; week is the seven-cell sign-in list.
     */
    private DataPartnerActivity activity;
    private RecyclerView week;

    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Before
    public void open() {
        TestSupport.server().reset();
        TestSupport.signIn();
        activity = Robolectric.buildActivity(DataPartnerActivity.class).setup().get();
        week = activity.findViewById(R.id.rv_sign_in);
        // Waits until the week has loaded, because the tests read cells by index 0 to 6.
        waitFor(() -> week.getAdapter().getItemCount() == 7);
    }

    /**
     * The tag holds the cell's state as an int, which is the value the tests compare.
     */
    private Object tag(int position) {
        return Rows.row(week, position).findViewById(R.id.sll_contact).getTag();
    }

    @Test
    public void signsTodayShowsThePointsAndOpensDailyTasksAndRules() {
        // ISO day of week minus one: Monday gives 0 and Sunday 6, matching a week row that starts
        // on Monday.
        int today = LocalDate.now().getDayOfWeek().getValue() - 1;
        // Tag 2 is today not yet signed; after the tap it must become 1, today signed.
        assertEquals(2, tag(today));
        Rows.row(week, today).findViewById(R.id.sll_contact).performClick();
        assertEquals("+5", ((TextView) Rows.dialogWith(R.id.tv_points).findViewById(R.id.tv_points)).getText().toString());
        // The points total changes only after the server answers, so the test waits for the text
        // to start with 125 /.
        waitFor(() -> ((TextView) activity.findViewById(R.id.tv_mobi_point)).getText().toString().startsWith("125 /"));
        assertEquals(1, tag(today));

        RecyclerView daily = activity.findViewById(R.id.srv_daily);
        Rows.row(daily, 0).findViewById(R.id.stv_to_complete).performClick();
        Intent certification = TestSupport.nextStarted(activity);
        assertEquals(CertificationActivity.class.getName(), certification.getComponent().getClassName());
        // The first daily task opens certification with type 1.
        assertEquals(1, certification.getIntExtra("type", 0));
        Rows.rightTitle(activity.getTitleBar()).performClick();
        assertEquals(BrowserActivity.class.getName(), TestSupport.nextStarted(activity).getComponent().getClassName());
    }

    /** The seven cell states (tag on sll_contact) and what a tap on each does. */
    @Test
    public void cellStatesDecideWhatATapDoes() {
        LocalDate now = LocalDate.now();
        // Each row is date, status, is_today and is_yesterday. The rows are: today signed and
        // unsigned, yesterday unsigned and signed, a far-past day signed and unsigned, and a
        // far-future day.
        String[][] days = {{now.toString(), "1", "true", "false"}, {now.toString(), "0", "true", "false"},
                {now.minusDays(1).toString(), "0", "false", "true"}, {now.minusDays(1).toString(), "1", "false", "true"},
                {"2000-01-03", "1", "false", "false"}, {"2000-01-03", "0", "false", "false"}, {"2999-01-07", "0", "false", "false"}};
        List<SignWeekDataBean> beans = new ArrayList<>();
        for (String[] d : days) {
            beans.add(Rows.bean("{\"date\":\"" + d[0] + "\",\"status\":" + d[1] + ",\"val\":\"5\",\"week_day\":\"Mon\",\"is_today\":" + d[2]
                    + ",\"is_yesterday\":" + d[3] + "}", SignWeekDataBean.class));
        }
        ((SignInWeekAdapter) week.getAdapter()).setData(beans);
        // Tag per row: 1 today signed, 2 today unsigned, 3 yesterday unsigned, 0 yesterday signed,
        // 4 past signed, 5 past unsigned, 6 future.
        int[] expected = {1, 2, 3, 0, 4, 5, 6};
        for (int i = 0; i < expected.length; i++) {
            assertEquals("cell " + i, expected[i], tag(i));
        }

        // Rows 0, 3 and 4 are the signed cells (tags 1, 0 and 4), and each tap shows the
        // already-signed toast. The toast is reset before each tap, so every check is about that
        // tap alone.
        for (int signed : new int[]{0, 3, 4}) {
            ShadowToast.reset();
            Rows.row(week, signed).findViewById(R.id.sll_contact).performClick();
            assertEquals(activity.getString(R.string.data_partner_signed), ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
        // A tap on a past unsigned cell or on the future cell does nothing: no toast and no dialog
        // appear.
        Rows.row(week, 5).findViewById(R.id.sll_contact).performClick();
        Rows.row(week, 6).findViewById(R.id.sll_contact).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // Yesterday unsigned (tag 3) re-signs that day.
        Rows.row(week, 2).findViewById(R.id.sll_contact).performClick();
        assertEquals("+5", ((TextView) Rows.dialogWith(R.id.tv_points).findViewById(R.id.tv_points)).getText().toString());
    }
}
