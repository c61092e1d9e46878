/*
 * Opens the data hub for type 2 twice. The first time its tabs come from the server and the first
 * page lists the seeded task. The second time the tab options have been written to the MMKV cache
 * beforehand, and the screen shows them as soon as setup returns. The second screen is also used
 * to check its two exits, the manage row and the title bar's right text; each starts a screen
 * carrying the same type extra.
 */
package com.dravovia.dravovia.data;

import static com.dravovia.dravovia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.TestSupport;
import com.dravovia.dravovia.ui.activity.AudioImgTextDataActivity;
import com.dravovia.dravovia.ui.activity.DataActivity;
import com.dravovia.dravovia.ui.activity.FreeFileActivity;
import com.google.android.material.tabs.TabLayout;
import com.tencent.mmkv.MMKV;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The data hub of one type, as the home grid opens it. */
@RunWith(RobolectricTestRunner.class)
public class DataHubTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    /**
     * setup() takes the screen through create, start and resume before it is returned; the type
     * extra picks which group the hub shows.
     */
    private static DataActivity open(int type) {
        return Robolectric.buildActivity(DataActivity.class, new Intent(RuntimeEnvironment.getApplication(), DataActivity.class)
                .putExtra("type", type)).setup().get();
    }

    @Test
    public void tabsComeFromTheServerThenFromTheCacheAndListTheTypesTasks() {
        TestSupport.signIn();
        DataActivity first = open(2);
        TabLayout tabs = first.findViewById(R.id.tab_data);
        // The tabs load asynchronously, so the test waits until the server's options make three of
        // them.
        waitFor(() -> tabs.getTabCount() == 3);
        // The list is found inside the pager, and its single row must be the seeded task at index
        // 1.
        RecyclerView list = ((ViewPager) first.findViewById(R.id.vp_data)).findViewById(R.id.rv_common);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(TestSupport.seed("tasks", 1, "title"), ((TextView) Rows.row(list, 0).findViewById(R.id.tv_name)).getText().toString());

        // The cached options (image group only here) are read through AppUtils.getCateList.
        MMKV.mmkvWithID("mmkv_other").encode("mmkv_other_cateoption_data", "{\"image_cate\":[{\"name\":\"Cached\",\"value\":\"9\"}]}");
        DataActivity second = open(2);
        TabLayout cached = second.findViewById(R.id.tab_data);
        // There is no wait here: with the cache filled, the two tabs are in place straight after
        // setup, one ahead of the single cached option.
        assertEquals(2, cached.getTabCount());
        assertEquals("Cached", cached.getTabAt(1).getText().toString());

        second.findViewById(R.id.sll_gotomanage).performClick();
        Intent manage = TestSupport.nextStarted(second);
        assertEquals(AudioImgTextDataActivity.class.getName(), manage.getComponent().getClassName());
        // The manage screen gets the hub's type as its own type extra, so it opens on the same
        // group.
        assertEquals(2, manage.getIntExtra("type", 0));
        // The title bar's right text is given in the layout (values/data.xml), which R.java doesn't name.
        String freeSubmit = second.getString(second.getResources().getIdentifier("data_free_submit", "string", second.getPackageName()));
        assertEquals(freeSubmit, second.getTitleBar().getRightTitle().toString());
        // Rows.rightTitle gives the clickable view behind the title bar's right text.
        Rows.rightTitle(second.getTitleBar()).performClick();
        Intent free = TestSupport.nextStarted(second);
        assertEquals(FreeFileActivity.class.getName(), free.getComponent().getClassName());
        assertEquals(2, free.getIntExtra("type", 0));
    }
}
