/*
 * Checks that the withdrawal records screen, opened from the withdrawal screen's title bar, loads
 * its records in pages. Sixteen withdrawals are posted first. The first page holds 15 rows, and
 * the top one is under review. One load-more brings the list to 17, the sixteen posted plus one
 * seeded record, and the last row must show that seeded record's status.
 */
package com.dravovia.dravovia.money;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.TestSupport;
import com.dravovia.dravovia.ui.activity.WithdrawalApplyActivity;
import com.dravovia.dravovia.ui.activity.WithdrawalRecordActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The withdrawal records, opened from the withdrawal screen's title bar. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawalRecordTest {

    @BeforeClass
    public static void server() {
        TestSupport.server();
    }

    @Test
    public void recordsComeByPages() throws Exception {
        TestSupport.server().reset();
        TestSupport.signIn();
        // Sixteen posted plus the one seeded record make 17, more than the first page of 15, so a
        // second page is needed.
        for (int i = 0; i < 16; i++) {
            TestSupport.post("v1.UserWithdrawal/save", "money", "1", "transfer_channel", "3",
                    "bank_user_name", "A", "bank_name", "B", "bank_no", "1");
        }
        WithdrawalApplyActivity apply = Robolectric.buildActivity(WithdrawalApplyActivity.class,
                new Intent().putExtra("account_balance", "0.00")).setup().get();
        // Child 2 of the title bar is the view tapped to open the records; its started intent then
        // builds the records screen, so the screen gets the same extras as in the app.
        apply.getTitleBar().getChildAt(2).performClick();
        Intent intent = TestSupport.nextStarted(apply);
        assertEquals(WithdrawalRecordActivity.class.getName(), intent.getComponent().getClassName());

        WithdrawalRecordActivity records = Robolectric.buildActivity(WithdrawalRecordActivity.class, intent).setup().get();
        RecyclerView list = records.findViewById(R.id.rv_common);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 15);
        assertEquals("审核中", ((TextView) Money.row(list, 0).findViewById(R.id.tv_withdrawal_status)).getText().toString());
        // loadMore calls the layout's load-more listener directly, as a pull-up at the end of the
        // list would.
        Money.loadMore(records.findViewById(R.id.sfl_common));
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 17);
        assertEquals(TestSupport.seed("withdrawals", 0, "status_name"), ((TextView) Money.row(list, 16).findViewById(R.id.tv_withdrawal_status)).getText().toString());
    }
}
