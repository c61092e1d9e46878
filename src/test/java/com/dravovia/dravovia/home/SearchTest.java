/*
 * Exercises the search flow against the test server and the MMKV store that holds the history. It
 * covers hot terms from the server, the history kept as one string split on "##", the grouped
 * results screen with keyword highlighting, the per-kind list it opens, and AppUtils.highlightText
 * on its own. Each test starts from a reset server and a signed-in user. Started intents are read
 * one at a time and drained in loops, so a later null check means nothing new was started.
 */
package com.dravovia.dravovia.home;

import static com.dravovia.dravovia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.TestSupport;
import com.dravovia.dravovia.ui.activity.SearchActivity;
import com.dravovia.dravovia.ui.activity.SearchDetailsActivity;
import com.dravovia.dravovia.ui.activity.SearchTypeListActivity;
import com.dravovia.dravovia.ui.activity.TaskDetailsActivity;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import app.util.AppUtils;

/** Hot terms, the search history, grouped results and the per-kind list. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Before
    public void setUp() {
        TestSupport.server().reset();
        TestSupport.signIn();
    }

    /**
     * Reads the stored history straight from MMKV; an absent key gives the empty string, which the
     * clear test relies on.
     */
    private static String history() {
        return MMKV.mmkvWithID("mmkv_other").decodeString("mmkv_other_search_history", "");
    }

    /**
     * Posts to the hot-list endpoint for page 1 and returns the raw reply text, so the ordering
     * change can be watched on the server side. An IOException becomes an AssertionError so the
     * call fits inside a waitFor lambda.
     */
    private static String hotList() {
        try {
            return TestSupport.post("v1.task/hotList", "page", "1");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Types a term and presses the search button, the same path a user takes.
     */
    private static void search(SearchActivity activity, String term) {
        ((EditText) activity.findViewById(R.id.et_search)).setText(term);
        activity.findViewById(R.id.stv_search).performClick();
    }

    @Test
    public void hotTermSearchesAndIsRemembered() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView hot = activity.findViewById(R.id.rv_common);
        waitFor(() -> hot.getAdapter().getItemCount() == 5);
        shadowOf(Looper.getMainLooper()).idle();
        // With no history yet, the history section starts hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_history).getVisibility());
        hot.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = TestSupport.nextStarted(activity);
        assertEquals(SearchDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(TestSupport.seed("tasks", 0, "title"), details.getStringExtra("keyword"));
        // After one search the stored history is exactly that term, with no separator.
        assertEquals(TestSupport.seed("tasks", 0, "title"), history());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_history).getVisibility());
        // Clicks are counted: four on the fourth term (5 clicks) move it above the third (8).
        for (int i = 0; i < 4; i++) {
            hot.findViewHolderForAdapterPosition(3).itemView.performClick();
        }
        // Reads the hot list twice per check and waits until the title of seed task 2 comes before
        // that of seed task 3, showing that the clicks have reached the server.
        waitFor(() -> hotList().indexOf(TestSupport.seed("tasks", 2, "title")) < hotList().indexOf(TestSupport.seed("tasks", 3, "title")));
        while (TestSupport.nextStarted(activity) != null) {
            // the four searches
        }
        // A blank term starts no screen.
        search(activity, "");
        assertNull(TestSupport.nextStarted(activity));
    }

    @Test
    public void historyKeepsTwentyNewestFirstWithoutRepeatsAndClears() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Searches k0 through k20 (21 terms) and then repeats k20. With a cap of 20, newest first,
        // k0 falls off. Had the repeat been stored again, k1 would have been pushed out as well,
        // so k1 at index 19 proves the repeat adds no second entry.
        for (int i = 0; i < 21; i++) {
            search(activity, "k" + i);
        }
        search(activity, "k20");
        String[] terms = history().split("##");
        assertEquals(20, terms.length);
        assertEquals("k20", terms[0]);
        assertEquals("k1", terms[19]);
        // Tapping a history chip searches its word.
        while (TestSupport.nextStarted(activity) != null) {
            // the searches above
        }
        ViewGroup chips = activity.findViewById(R.id.fv_historical);
        // Chip 1 holds the second newest term, k19.
        chips.getChildAt(1).findViewById(R.id.stv_search).performClick();
        assertEquals("k19", TestSupport.nextStarted(activity).getStringExtra("keyword"));
        // The delete icon empties the stored string and hides the section again.
        activity.findViewById(R.id.iv_delete).performClick();
        assertEquals("", history());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_history).getVisibility());
    }

    @Test
    public void groupedResultsHighlightTheKeywordAndKeepItOnABlankSearch() {
        // Opens the results screen directly with a keyword extra, the same extra SearchActivity
        // passes when it starts this screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchDetailsActivity.class).putExtra("keyword", "短");
        SearchDetailsActivity activity = Robolectric.buildActivity(SearchDetailsActivity.class, intent).setup().get();
        LinearLayout audio = activity.findViewById(R.id.ll_audio);
        waitFor(() -> audio.getChildCount() == 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sll_video).getVisibility());
        Spanned title = (Spanned) ((TextView) audio.getChildAt(0).findViewById(R.id.tv_name)).getText();
        // The first colour span starts where the keyword first occurs in the title.
        assertEquals(title.toString().indexOf("短"), title.getSpanStart(title.getSpans(0, title.length(), ForegroundColorSpan.class)[0]));
        audio.getChildAt(0).findViewById(R.id.iv_add).performClick();
        assertEquals(TaskDetailsActivity.class.getName(), TestSupport.nextStarted(activity).getComponent().getClassName());
        // A blank search only hints; the keyword the screen searches with stays.
        ((EditText) activity.findViewById(R.id.et_search)).setText(" ".trim());
        activity.findViewById(R.id.stv_search).performClick();
        // The more-audio link still carries the original keyword and type 1, which shows the blank
        // search did not replace it.
        activity.findViewById(R.id.stv_audio_more).performClick();
        Intent more = TestSupport.nextStarted(activity);
        assertEquals(SearchTypeListActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("短", more.getStringExtra("keyword"));
        assertEquals(1, more.getIntExtra("type", 0));
        // The new keyword goes to the history.
        ((EditText) activity.findViewById(R.id.et_search)).setText("杯子");
        activity.findViewById(R.id.stv_search).performClick();
        // The audio section hides once the new search is applied, and the history then holds only
        // the new term.
        waitFor(() -> activity.findViewById(R.id.sll_audio).getVisibility() == View.GONE);
        assertEquals("杯子", history());

        // Opens the per-kind list with the exact intent the more link produced.
        SearchTypeListActivity list = Robolectric.buildActivity(SearchTypeListActivity.class, more).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_common);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_add).performClick();
        // The add button on the second row starts a screen with taskId 105.
        assertEquals(105, TestSupport.nextStarted(list).getLongExtra("taskId", 0));
    }

    @Test
    public void highlightingColoursEveryOccurrenceAndEndsOnAnEmptyKeyword() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        // An empty keyword leaves the text as it was, though it is still set as a Spanned.
        AppUtils.highlightText(view, "abc", "", 0xFFFF0000);
        assertEquals("abc", view.getText().toString());
        assertTrue(view.getText() instanceof Spanned);
        // Every occurrence of a keyword is coloured.
        AppUtils.highlightText(view, "短句短句", "短", 0xFFFF0000);
        // Two occurrences of the keyword within four characters give two spans.
        assertEquals(2, ((Spanned) view.getText()).getSpans(0, 4, ForegroundColorSpan.class).length);
    }
}
