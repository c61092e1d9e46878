package com.dravovia.dravovia.home;

import static com.dravovia.dravovia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The notification list: rows, where a tap leads, and the end of paging. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Test
    public void listsMessagesOpensTheirTargetsAndStopsAtTheLastPage() {
        TestSupport.server().reset();
        TestSupport.signIn();
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_common);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Income arrived", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText().toString());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(AssetsActivity.class.getName(), TestSupport.nextStarted(activity).getComponent().getClassName());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(activity).getComponent().getClassName());

        SmartRefreshLayout refresh = activity.findViewById(R.id.sfl_common);
        assertTrue(refresh.autoLoadMore());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> !refresh.isLoading());
        // Page 2 was empty: no more loading, and the rows stay.
        assertFalse(refresh.autoLoadMore());
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
