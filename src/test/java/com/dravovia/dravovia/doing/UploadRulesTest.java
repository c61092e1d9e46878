/*
 * Tests ImageUploader and DuplicateFinder on files in the app's cache directory, each wrapped in a
 * DataMultiTypeBean by its path. The Events callback records what the uploader reports. onLoadMore
 * marks the batch as ended and onEmpty marks it as all done well. onItemClick collects a file name
 * with its failure message, and onImageClick stores the uploaded relative url on the bean. The
 * tests check that a batch with failures still uploads its good file and reports each failure
 * once, and that duplicates are grouped by content.
 */
package com.dravovia.dravovia.doing;

import static com.dravovia.dravovia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravovia.dravovia.TestSupport;
import com.dravovia.dravovia.bean.DataMultiTypeBean;
import com.dravovia.dravovia.bean.ImageBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.ui.ListItemCallback;
import app.util.DuplicateFinder;
import app.util.ImageUploader;
import picker.FilePickerActivity;

/** The uploader's retries and partial failures, and finding duplicate files. */
@RunWith(RobolectricTestRunner.class)
public class UploadRulesTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    private static DataMultiTypeBean bean(String name, String content) throws Exception {
        // A null content leaves the file unwritten, so the bean names a path with no file behind
        // it.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        if (content != null) {
            Files.write(file.toPath(), content.getBytes());
        }
        DataMultiTypeBean bean = new DataMultiTypeBean();
        bean.setPath(file.getAbsolutePath());
        return bean;
    }

    /** Records the uploader's events: done, all done well, and the failures. */
    private static final class Events implements ListItemCallback {
        /**
         * Each entry is a file's name, ": ", and the message the uploader gave for it.
         */
        final List<String> failures = new ArrayList<>();
        boolean done;
        boolean allDone;

        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore() {
            // Set when the batch ends, whether or not some files failed.
            done = true;
        }

        @Override
        public void onEmpty() {
            // Set only when the batch ended with every file uploaded.
            allDone = true;
        }

        @Override
        public void onItemClick(DataMultiTypeBean bean, String message) {
            failures.add(new File(bean.getPath()).getName() + ": " + message);
        }

        @Override
        public void onImageClick(DataMultiTypeBean bean, ImageBean image) {
            // Copying the image's relative url onto the bean is what lets the test see that the
            // good file was uploaded.
            bean.setRelative_url(image.getRelativeUrl());
        }
    }

    @Test
    public void failedUploadsAreRetriedAndReportedWhileTheOthersGoThrough() throws Exception {
        TestSupport.signIn();
        // The uploader is given a set-up FilePickerActivity as its activity.
        ImageUploader uploader = new ImageUploader(Robolectric.buildActivity(FilePickerActivity.class).setup().get());
        DataMultiTypeBean good = bean("good.jpg", "a photo");
        DataMultiTypeBean empty = bean("empty.jpg", "");
        DataMultiTypeBean missing = bean("missing.jpg", null);
        Events events = new Events();
        uploader.uploadAll(Arrays.asList(good, empty, missing), events);
        waitFor(() -> events.done);
        assertTrue(good.getRelative_url().startsWith("uploads/"));
        assertTrue(events.failures.contains("missing.jpg: 文件未找到"));
        // The missing file is reported at once, while the empty one is reported with a retry count
        // of 3 and an empty-file reason.
        assertTrue(events.failures.contains("empty.jpg: 上传失败（已重试 3 次）: 文件为空"));
        assertEquals(2, events.failures.size());
        // A batch with failures ends through onLoadMore only, never reaching onEmpty.
        assertTrue(!events.allDone);

        Events again = new Events();
        // A new Events on the same uploader: a batch of one good file reaches onEmpty with no
        // failures, so the earlier failures do not carry over.
        uploader.uploadAll(Arrays.asList(bean("second.jpg", "another photo")), again);
        waitFor(() -> again.allDone);
        assertTrue(again.failures.isEmpty());
    }

    @Test
    public void duplicatesAreFilesOfTheSameContent() throws Exception {
        DataMultiTypeBean a = bean("a.jpg", "same");
        DataMultiTypeBean b = bean("b.jpg", "same");
        DataMultiTypeBean c = bean("c.jpg", "other");
        // a and b share the content "same", c differs, and gone.jpg has no file; the result holds
        // one group, {a, b}.
        Map<String, Set<DataMultiTypeBean>> duplicates = DuplicateFinder.findDuplicates(Arrays.asList(a, b, c, bean("gone.jpg", null)));
        assertEquals(1, duplicates.size());
        assertEquals(Set.of(a, b), duplicates.values().iterator().next());
        // Inputs with no match give an empty map, while an empty input list gives null rather than
        // an empty map.
        assertTrue(DuplicateFinder.findDuplicates(Arrays.asList(a, c)).isEmpty());
        assertNull(DuplicateFinder.findDuplicates(new ArrayList<>()));
    }
}
