package com.dravovia.dravovia.doing;

import static com.dravovia.dravovia.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.widget.TextView;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.TestSupport;
import com.dravovia.dravovia.ui.activity.TaskDetailsActivity;
import com.zlw.main.recorderlib.RecordManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The work screens as the app opens them, and the devices' part played by Robolectric. */
final class Doing {

    private Doing() {}

    /** Opens the task's details, taps its start button and returns the intent of the screen that this opens. */
    static Intent opened(long taskId) {
        TaskDetailsActivity details = Robolectric.buildActivity(TaskDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                TaskDetailsActivity.class).putExtra("taskId", taskId).putExtra("user_task_id", 0L)).setup().get();
        waitFor(() -> ((TextView) details.findViewById(R.id.tv_title)).length() > 0);
        details.findViewById(R.id.stv_creat).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> next[0] != null || (next[0] = TestSupport.nextStarted(details)) != null);
        return next[0];
    }

    static <T extends Activity> T start(long taskId, Class<T> screen) {
        return Robolectric.buildActivity(screen, opened(taskId)).setup().get();
    }


    /** A file that the stand-in server serves back at the given path. */
    static byte[] download(String path) throws IOException {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(TestSupport.server().url() + path).build()).execute()) {
            return response.body().bytes();
        }
    }

    static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** The microphone as Robolectric plays it: a tone of the given length (ms) at the recorder's rate, then nothing; returns the samples left. */
    static AtomicInteger microphone(int millis) {
        int rate = RecordManager.getInstance().getRecordConfig().getSampleRate();
        AtomicInteger left = new AtomicInteger(rate * millis / 1000);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int index;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                int count = Math.min(size, left.get());
                for (int i = 0; i < count; i++, index++) {
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * index / rate));
                }
                left.addAndGet(-count);
                return count;
            }
        });
        return left;
    }

    /** The recorded file's length (ms) as the media framework sees it. */
    static File sound(File file, int millis) {
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(millis, 0));
        return file;
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
