/*
 * Opens RecordActivity for task 101 after posting one audio result for it, so the task's data list
 * holds one entry. The test unfollows through a confirm dialog and follows again without one. It
 * then opens "my data" and plays the entry with the fake player set to 3000 ms, checking that it
 * plays and later stops as the clock is stepped past that length. Last, it opens the entry's
 * messages and waits for their status view to show.
 */
package com.dravovia.dravovia.doing;

import static com.dravovia.dravovia.TestSupport.text;
import static com.dravovia.dravovia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.TestSupport;
import com.dravovia.dravovia.bean.DataMultiTypeBean;
import com.dravovia.dravovia.ui.activity.RecordActivity;
import com.dravovia.dravovia.views.StatusLayout;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.task.adapter.AudioImgTextAdapter;

/** Following from a work screen, and "my data" of the task: its list, playback and messages. */
@RunWith(RobolectricTestRunner.class)
public class FollowAndMyDataTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.server().reset();
        TestSupport.signIn();
        // The audio result has a 3000 ms duration and a relative upload path.
        TestSupport.post("v2.task/finishTopic", "user_task_id", TestSupport.claim(101), "task_id", "101", "result_id", "1011",
                "audio_data", "[{\"url\":\"uploads/take.m4a\",\"duration\":3000}]");
    }

    @Test
    public void unfollowFollowAndPlayMyData() {
        RecordActivity activity = Doing.start(101, RecordActivity.class);
        String follow = activity.getString(R.string.audio_img_text_data_focus);
        String unfollow = activity.getString(R.string.audio_img_text_data_unfocus);
        // The button starts out offering to unfollow.
        assertEquals(unfollow, text(activity, R.id.stv_focus));
        activity.findViewById(R.id.stv_focus).performClick();
        // Unfollowing asks for confirmation; following back below needs no dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.stv_confirm).performClick();
        waitFor(() -> follow.equals(text(activity, R.id.stv_focus)));
        activity.findViewById(R.id.stv_focus).performClick();
        waitFor(() -> unfollow.equals(text(activity, R.id.stv_focus)));

        activity.findViewById(R.id.stv_my_data).performClick();
        Doing.idleFor(0);
        // "My data" opens as a dialog fragment under the tag "SimpleDialogFragment".
        DialogFragment myData = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SimpleDialogFragment");
        RecyclerView list = myData.requireView().findViewById(R.id.rv_common);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Pending tasks run again so the loaded row is bound before its view holder is looked up.
        Doing.idleFor(0);
        DataMultiTypeBean file = ((AudioImgTextAdapter) list.getAdapter()).getItem(0).getResult().get(0);
        // The length is registered under the file's own path, since the player opens that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Without an item animator, rebinds from play state changes run no animation on the
        // stepped clock.
        list.setItemAnimator(null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_play).performClick();
        // Halfway through the 3000 ms file: play type 1 and some progress.
        Doing.idleFor(1500);
        assertEquals(1, file.getPlayType());
        assertTrue(file.getProgress() > 0);
        // The 3100 ms stepped in total pass the file's 3000 ms, so play type falls back to 0.
        Doing.idleFor(1600);
        assertEquals(0, file.getPlayType());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_message).performClick();
        Doing.idleFor(0);
        // The message fragment is added to the "my data" dialog's child manager, not the
        // activity's.
        DialogFragment messages = (DialogFragment) myData.getChildFragmentManager().findFragmentByTag("messageFragment");
        StatusLayout status = messages.requireView().findViewById(R.id.sl_common);
        // The status layout shows once the message list has loaded.
        waitFor(status::isShow);
    }
}
