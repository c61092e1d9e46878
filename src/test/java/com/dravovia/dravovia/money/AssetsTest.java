/*
 * Checks the assets screen as opened with no extras, against a reset server and a signed-in user.
 * The tests cover its totals, the unread-income mark, monthly records loaded by page, the reload
 * after a withdrawal, and the year-month picker. The package's Money helper drives the refresh
 * layout's load-more and the picker wheels.
 */
package com.dravovia.dravovia.money;

import static com.dravovia.dravovia.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.TestSupport;
import com.dravovia.dravovia.ui.activity.AssetsActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** The assets screen as MainActivity opens it (no extras). */
@RunWith(RobolectricTestRunner.class)
public class AssetsTest {

    @BeforeClass
    public static void server() {
        TestSupport.server();
    }

    @Before
    public void setUp() {
        TestSupport.server().reset();
        TestSupport.signIn();
    }

    @Test
    public void totalsReadMarkAndMonthlyRecordsByPage() throws Exception {
        // Sixteen withdrawals of 1 make one more record than the first page holds, so the list
        // shows 15 until a load-more brings in the rest.
        for (int i = 0; i < 16; i++) {
            TestSupport.post("v1.UserWithdrawal/save", "money", "1", "transfer_channel", "3", "bank_user_name", "A", "bank_name", "B", "bank_no", "1");
        }
        AssetsActivity activity = Robolectric.buildActivity(AssetsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_common);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 15
                && "112.50".equals(text(activity, R.id.tv_total_assets)) && "20.00".equals(text(activity, R.id.tv_yesterday_income)));
        assertEquals("28.50", text(activity, R.id.tv_total_income));
        // The 16.00 matches the sixteen withdrawals of 1 made above.
        assertTrue(text(activity, R.id.tv_assets).contains("16.00"));
        // Opening the screen leaves no unread income on the server.
        assertTrue(TestSupport.post("v1.UserBalance/incomeTip").contains("\"income_count_unread\":0"));

        Money.loadMore(activity.findViewById(R.id.sfl_common));
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() >= 16);

        // Back from a withdrawal, the first page is loaded again instead of the next one.
        activity.findViewById(R.id.tv_withdrawal).performClick();
        // Answers the withdrawal screen's start with RESULT_OK, as when the user returns from it.
        shadowOf(activity).receiveResult(TestSupport.nextStarted(activity), Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 15);
    }

    @Test
    public void datePickerStopsAtThisMonthAndReloadsThePickedMonth() {
        AssetsActivity activity = Robolectric.buildActivity(AssetsActivity.class).setup().get();
        activity.findViewById(R.id.tv_date).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView years = dialog.findViewById(R.id.rv_date_year);
        RecyclerView months = dialog.findViewById(R.id.rv_date_month);
        // For the current year the month wheel holds only the months up to now, for example 4 in
        // April.
        TestSupport.waitFor(() -> months.getAdapter().getItemCount() == LocalDate.now().getMonthValue());

        // the user's fling on the year wheel ends one year back, then on the month wheel at January
        Money.fling(years, years.getAdapter().getItemCount() - 2);
        // A past year offers all twelve months.
        TestSupport.waitFor(() -> months.getAdapter().getItemCount() == 12);
        Money.fling(months, 0);
        Money.confirm();
        // The label reads the previous year followed by 年01月.
        assertEquals((LocalDate.now().getYear() - 1) + "年01月", text(activity, R.id.tv_date));
        // The picked month is loaded again, and the test waits until the status layout is shown.
        TestSupport.waitFor(() -> activity.getStatusLayout().isShow());
    }
}
