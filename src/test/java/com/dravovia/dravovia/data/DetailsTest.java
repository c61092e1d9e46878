/*
 * Starts the three detail screens with beans built from JSON and checks what each shows. The audio
 * screen plays, pauses and resumes a clip registered with Robolectric's media player. The image
 * screen steps through three items with its previous and next buttons. The text screen shows its
 * name, size and labels. bean() fills the fields the screens share, so each test names only its
 * own.
 */
package com.dravovia.dravovia.data;

import static com.dravovia.dravovia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.bean.AudioImgTextMyDataBean;
import com.dravovia.dravovia.ui.activity.AudioDetailsActivity;
import com.dravovia.dravovia.ui.activity.ImgDetailsActivity;
import com.dravovia.dravovia.ui.activity.TextDetailsActivity;
import com.dravovia.dravovia.views.flow.FlowView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

/** One item's details, started with the extras each screen reads (no screen of the app opens them with data). */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    private static AudioImgTextMyDataBean bean(String fields) {
        return Rows.bean("{\"user_name\":\"Tester\",\"price\":\"1.00\"," + fields + "}", AudioImgTextMyDataBean.class);
    }

    /**
     * Returns the resource id the drawable was created from, so the play button's icon can be
     * compared with mipmap ids.
     */
    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void audioPlaysPausesAndResumes() {
        // The URL only has to match the media info registered below for the shadow player.
        String url = "http://127.0.0.1:1/uploads/voice.wav";
        // Registers the source with Robolectric's shadow player as 3000 ms long with no
        // preparation delay, so the player knows the source and can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        AudioDetailsActivity activity = Robolectric.buildActivity(AudioDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AudioDetailsActivity.class).putExtra("bean", bean("\"file_name\":\"voice.wav\",\"duration\":3,\"audio_rate\":\"16000\",\"result\":\"" + url + "\""))).setup().get();
        // duration is in seconds, so 3 is shown as 00:03.
        assertEquals("00:03", ((TextView) activity.findViewById(R.id.tv_total)).getText().toString());
        assertEquals(12, ((FlowView) activity.findViewById(R.id.fv_label)).getChildCount());
        ImageView play = activity.findViewById(R.id.iv_play);
        SeekBar bar = activity.findViewById(R.id.sb_audio);

        play.performClick();
        waitFor(() -> bar.getProgress() > 0);
        // While playing, the button shows icon_lyp_play; once paused it shows icon_lyp_shiting.
        assertEquals(R.mipmap.icon_lyp_play, icon(play));
        play.performClick();
        assertEquals(R.mipmap.icon_lyp_shiting, icon(play));
        // Progress is noted at the pause so that the resume is proven by the progress moving past
        // it.
        int paused = bar.getProgress();
        play.performClick();
        waitFor(() -> bar.getProgress() > paused);
    }

    @Test
    public void imageStepsThroughTheListWithPreviousAndNext() {
        ArrayList<AudioImgTextMyDataBean> beans = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            // Resolutions 100*100, 200*200 and 300*300, so the shown text tells which of the three
            // items is current.
            beans.add(bean("\"img_quality\":\"" + i + "00*" + i + "00\",\"img_format\":\"jpg\""));
        }
        ImgDetailsActivity activity = Robolectric.buildActivity(ImgDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ImgDetailsActivity.class).putExtra("beans", beans).putExtra("position", 0)).setup().get();
        TextView resolution = activity.findViewById(R.id.tv_resolution);
        View previous = activity.findViewById(R.id.stv_previous);
        View next = activity.findViewById(R.id.stv_next);
        assertEquals("100*100", resolution.getText().toString());
        // At the first item previous is hidden; INVISIBLE still keeps its space in the layout.
        assertEquals(View.INVISIBLE, previous.getVisibility());
        next.performClick();
        assertEquals("200*200", resolution.getText().toString());
        assertEquals(View.VISIBLE, previous.getVisibility());
        next.performClick();
        // After two steps the third and last item is shown, and next is hidden.
        assertEquals(View.INVISIBLE, next.getVisibility());
        previous.performClick();
        // One step back from the last item shows the middle one again.
        assertEquals("200*200", resolution.getText().toString());
    }

    @Test
    public void textShowsItsNameSizeAndLabels() {
        TextDetailsActivity activity = Robolectric.buildActivity(TextDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                TextDetailsActivity.class).putExtra("bean", bean("\"file_name\":\"report\",\"img_format\":\"txt\",\"size\":1536"))).setup().get();
        // The name joins file_name and img_format with a dot.
        assertEquals("report.txt", ((TextView) activity.findViewById(R.id.tv_text_name)).getText().toString());
        // 1536 bytes is 1536 / 1024 = 1.5 KB, shown with two decimals.
        assertEquals("1.50KB", ((TextView) activity.findViewById(R.id.tv_size)).getText().toString());
        FlowView labels = activity.findViewById(R.id.fv_label);
        assertEquals(12, labels.getChildCount());
        assertEquals("aaa", ((TextView) labels.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // This bean gives twelve labels, and the first and last both read aaa.
        assertEquals("aaa", ((TextView) labels.getChildAt(11).findViewById(R.id.tv_name)).getText().toString());
    }
}
