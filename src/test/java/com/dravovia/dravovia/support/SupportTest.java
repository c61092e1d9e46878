/*
 * Checks shared helpers and widgets one at a time, each on a bare Robolectric activity or with no
 * activity at all, and without the server. The tests cover how the gamma shader clamps its value,
 * and log writing to a file while console logging is off. They also cover detecting inactive
 * contexts through a wrapper, handing back a tag picked in the meet dialog, and how TagAdapter2
 * picks the view for an item. The last two cover the pressed dimming of PressableTextView and the
 * progress bounds of CustomProgressBar.
 */
package com.dravovia.dravovia.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.bean.TagBean;
import com.dravovia.dravovia.views.CustomProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import app.config.LogConfig;
import app.dialog.MeetDialogs;
import app.log.Logger;
import app.shader.GammaShader;
import app.logging.LogWriter;
import app.task.adapter.TagAdapter2;
import app.util.ActivityUtils;
import app.widget.PressableTextView;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    /**
     * Sets only a name and a type, the two fields these tests rely on.
     */
    private static TagBean tag(String name, int type) {
        TagBean tag = new TagBean();
        tag.setName(name);
        tag.setType(type);
        return tag;
    }

    @Test
    public void gammaShaderInlinesTheGammaClampedToZeroThroughTwo() {
        // The gamma is written into the shader source as a float literal: -1 is clamped to 0.0 and
        // 3.5 to 2.0, so the range is 0 to 2.
        assertTrue(new GammaShader(0.5f).getFragmentShader(null).contains("float gamma=0.5;\n"));
        assertTrue(new GammaShader(-1f).getFragmentShader(null).contains("float gamma=0.0;\n"));
        String shader = new GammaShader(3.5f).getFragmentShader(null);
        assertTrue(shader.contains("float gamma=2.0;\n"));
        assertTrue(shader.contains("gl_FragColor = vec4(pow(textureColor.rgb, vec3(gamma)), textureColor.w);"));
    }

    @Test
    public void loggerWithTheFlagOffStillWritesTheFile() throws Exception {
        // With the flag off, nothing reaches logcat under the tag, yet the log directory holds
        // exactly one file with the line written as I/support: hello.
        LogConfig.enabled = false;
        Logger.info("support", "hello");
        assertTrue(ShadowLog.getLogsForTag("support").isEmpty());
        File[] files = LogWriter.getDir().listFiles();
        assertEquals(1, files.length);
        assertTrue(new String(Files.readAllBytes(files[0].toPath())).contains("I/support: hello"));
    }

    @Test
    public void activityUtilsSeesAFinishedActivityDirectlyAndWrapped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A live activity inside a ContextWrapper counts as active.
        assertFalse(ActivityUtils.isContextInactive(new ContextWrapper(activity)));
        activity.finish();
        // After finish, the activity counts as dead directly and as inactive both bare and
        // wrapped, so the check sees through the wrapper.
        assertTrue(ActivityUtils.isActivityDead(activity));
        assertTrue(ActivityUtils.isContextInactive(activity));
        assertTrue(ActivityUtils.isContextInactive(new ContextWrapper(activity)));
    }

    @Test
    public void meetDialogHandsBackThePickedTag() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<TagBean> tags = Arrays.asList(tag("Male", 0), tag("Student", 0));
        // A one-element array lets the callback lambda store the picked tag for the assertion.
        Object[] picked = new Object[1];
        MeetDialogs.MeetDialog dialog = new MeetDialogs.MeetDialog(activity).setTags(tags, data -> picked[0] = data);
        dialog.show();
        // Idling lays out the list's rows, so that getChildAt(1) finds the second one.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dialog.findViewById(R.id.rv_meet);
        // Tapping the second row's button must hand back Student and close the dialog.
        list.getChildAt(1).findViewById(R.id.stv_light).performClick();
        assertEquals("Student", ((TagBean) picked[0]).getName());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tagAdapter2PicksTheItemTypeFromTheTag() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Object[] explained = new Object[1];
        // The 7 given to the constructor is the value a click on the explain view must hand back.
        TagAdapter2 adapter = new TagAdapter2(data -> explained[0] = data, 7);
        adapter.getData().addAll(Arrays.asList(tag("Male", 0), tag("", 1)));
        FrameLayout parent = new FrameLayout(activity);
        // A type-0 tag shows its name; a type-1 tag gets a view whose root is the explain icon.
        assertEquals("Male", ((TextView) adapter.getView(0, null, parent).findViewById(R.id.stv_content)).getText().toString());
        View explain = adapter.getView(1, null, parent);
        assertEquals(R.id.iv_explain, explain.getId());
        explain.performClick();
        assertEquals(7, explained[0]);
    }

    @Test
    public void pressableTextViewDimsWhilePressed() {
        PressableTextView view = new PressableTextView(Robolectric.buildActivity(Activity.class).setup().get());
        view.setPressed(true);
        // The alpha is 0.5 while pressed and 1 after release, compared with no tolerance.
        assertEquals(0.5f, view.getAlpha(), 0f);
        view.setPressed(false);
        assertEquals(1f, view.getAlpha(), 0f);
    }

    @Test
    public void customProgressBarKeepsProgressInBounds() {
        CustomProgressBar bar = new CustomProgressBar(Robolectric.buildActivity(Activity.class).setup().get());
        // -5 is clamped to 0; after the max is set to 50, 80 is clamped to 50. The progress field
        // is read directly.
        bar.setProgress(-5);
        assertEquals(0, bar.progress);
        bar.setMaxProgress(50);
        bar.setProgress(80);
        assertEquals(50, bar.progress);
    }
}
