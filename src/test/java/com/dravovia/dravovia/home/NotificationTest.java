/*
 * Drives the notification screen under Robolectric against the shared test server. After a reset
 * and sign-in, it waits for the two listed messages and checks the first row's title and where
 * each row's tap leads. It then triggers a load-more and checks that the layout marks the end of
 * data without dropping rows. The private field helper reads SmartRefreshLayout internals that
 * have no public getter, and both the trigger and the final wait depend on it.
 */
package com.dravovia.dravovia.home;

import static com.dravovia.dravovia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.TestSupport;
import com.dravovia.dravovia.ui.activity.AssetsActivity;
import com.dravovia.dravovia.ui.activity.MainActivity;
import com.dravovia.dravovia.ui.activity.NotificationActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The notification list: rows, where a tap leads, and the end of paging. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @BeforeClass
    public static void startServer() {
        // Called once for the class; the test resets the server itself before signing in, since
        // this class has no per-test setup.
        TestSupport.server();
    }

    private static Object field(SmartRefreshLayout layout, String name) {
        try {
            // Reads a private field of SmartRefreshLayout by name; a missing or inaccessible field
            // is rethrown as an AssertionError, so the test fails without declaring checked
            // exceptions.
            Field field = SmartRefreshLayout.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(layout);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void listsMessagesOpensTheirTargetsAndStopsAtTheLastPage() {
        TestSupport.server().reset();
        TestSupport.signIn();
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_common);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Runs pending main-looper work so the RecyclerView lays out its rows, because
        // findViewHolderForAdapterPosition returns null for rows not yet laid out.
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 shows the title of the seeded message at index 1, so the list does not follow seed
        // index order.
        assertEquals(TestSupport.seed("messages", 1, "title"), ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText().toString());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(AssetsActivity.class.getName(), TestSupport.nextStarted(activity).getComponent().getClassName());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(activity).getComponent().getClassName());

        // A pull up asks for page 2, which is empty: the layout stops loading, and the rows stay.
        SmartRefreshLayout refresh = activity.findViewById(R.id.sfl_common);
        ((OnLoadMoreListener) field(refresh, "mLoadMoreListener")).onLoadMore(refresh);
        waitFor(() -> (Boolean) field(refresh, "mFooterNoMoreData"));
        assertFalse(refresh.autoLoadMore());
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
