/*
 * Uploads a batch of files in parallel on a four-thread pool and reports each item's result and
 * the batch's completion to a ListItemCallback on the main thread. uploadAll resets the counters
 * and queues upload for each item. Each network result is posted to the main looper, where a
 * success, a missing file or exhausted retries ends in markItemDone. Failures are queued again
 * through retryOrFail until the item's count in retryCounts reaches MAX_RETRIES. The counters are
 * instance state, so calling uploadAll again resets the progress of any batch still running.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnUpdateListener;
import com.dravovia.dravovia.api.ImageApi;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.bean.DataMultiTypeBean;
import com.dravovia.dravovia.bean.ImageBean;
import com.dravovia.dravovia.http.model.HttpData;

import app.ui.ListItemCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageUploader {
    public final ExecutorService executor;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public int completed;
    public int total;
    public int succeeded;  // 成功数量，向下游传递是否已经全部上传完毕

    public static final int MAX_RETRIES = 3;
    public static final int MAX_THREADS = 4;
    /**
     * Holds the retries so far for each item, keyed by the item itself, so equal items share one
     * counter.
     */
    public final Map<DataMultiTypeBean, Integer> retryCounts = new HashMap<>();

    public AppActivity activity;

    public ImageUploader(AppActivity activity) {
        this.activity = activity;
        executor = Executors.newFixedThreadPool(MAX_THREADS);
    }

    public void uploadAll(List<DataMultiTypeBean> items, ListItemCallback listener) {
        this.total = items.size();
        this.completed = 0;
        succeeded = 0;

        // onRefresh is posted before any upload is queued, so the UI sees the batch start before
        // any result.
        mainHandler.post(() -> listener.onRefresh());
        // With no items, no upload ever reaches markItemDone, so both completion callbacks are
        // posted here directly.
        if (total == 0) {
            mainHandler.post(() -> listener.onLoadMore());
            mainHandler.post(() -> listener.onEmpty());
        }

        for (DataMultiTypeBean item : items) {
            // The count is set before the upload is queued, so retryOrFail finds an entry to unbox
            // for this item.
            retryCounts.put(item, 0); // 初始化计数
            executor.execute(() -> startUpload(item, listener));
        }
    }

    private void startUpload(DataMultiTypeBean item, ListItemCallback listener) {
        upload(item, listener);
    }

    private void retryUpload(DataMultiTypeBean item, ListItemCallback listener) {
        upload(item, listener);
    }

    public final void upload(DataMultiTypeBean item, ListItemCallback listener) {
        String path = item.getPath();

        // 文件不存在时直接报告失败
        if (!com.huawei.hms.framework.common.FileUtil.isFileExist(path)) {
            mainHandler.post(() -> reportMissingFile(listener, item));
            return;
        }

        EasyHttp.post(activity).api(new ImageApi().setFile(new File(path))).request(new OnUpdateListener<HttpData<ImageBean>>() {
            @Override
            public void onUpdateSuccess(HttpData<ImageBean> data) {
                mainHandler.post(() -> handleSuccess(listener, item, data));
            }

            @Override
            public void onUpdateFail(Exception e) {
                mainHandler.post(() -> handleFail(item, listener, e));
            }

            @Override
            public void onUpdateProgressChange(int progress) {}
        });
    }

    private void reportMissingFile(ListItemCallback listener, DataMultiTypeBean item) {
        listener.onItemClick(item, "文件未找到");
        markItemDone(listener);
    }

    private void handleSuccess(ListItemCallback listener, DataMultiTypeBean item, HttpData<ImageBean> data) {
        listener.onImageClick(item, data.getData());
        succeeded++;
        markItemDone(listener);
    }

    private void handleFail(DataMultiTypeBean item, ListItemCallback listener, Exception e) {
        retryOrFail(item, listener, e.getMessage());
    }

    public final synchronized void retryOrFail(DataMultiTypeBean item, ListItemCallback listener, String errorMessage) {
        // The count runs from 0 to 3, so with MAX_RETRIES of 3 an item is tried at most four
        // times, and the log shows the count before the increment (0, 1, 2).
        int retryCount = retryCounts.get(item);
        if (retryCount < MAX_RETRIES) {
            retryCounts.put(item, retryCount + 1);

            Log.e("Upload", "Retrying (" + retryCount + "): " + item.getPath());

            // The retry runs on the pool rather than on the main thread that invoked this method.
            executor.execute(() -> retryUpload(item, listener));
        } else {
            listener.onItemClick(item, "上传失败（已重试 " + MAX_RETRIES + " 次）: " + errorMessage);
            markItemDone(listener);
        }
    }

    public final synchronized void markItemDone(ListItemCallback listener) {
        completed++;
        // Example: with total 3, two successes and one failure after its retries, the third call
        // posts onLoadMore, but succeeded is 2, not 3, so onEmpty is not posted.
        if (completed >= total) {
            mainHandler.post(() -> listener.onLoadMore());
            if (succeeded == total) {
                mainHandler.post(() -> listener.onEmpty());
            }
        }
    }

    public void shutdown() {
        // Queued uploads and retries that have not started are dropped, so completed may never
        // reach total after this.
        executor.shutdownNow();
    }
}
