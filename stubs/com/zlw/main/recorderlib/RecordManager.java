// Stand-in for ZlwAudioRecorder's RecordManager: the recorder every screen shares.
package com.zlw.main.recorderlib;

import android.app.Application;
import android.util.Log;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.io.File;

public final class RecordManager extends RecordHelper {

    private static final RecordManager INSTANCE = new RecordManager();

    private final RecordConfig config = new RecordConfig();
    private File recordDir;
    private boolean showLog;

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    /** Recordings go to the app's files dir, in "record". */
    public void init(Application application, boolean showLog) {
        // The folder is fixed here; in the library it comes from RecordConfig and can be changed.
        recordDir = new File(application.getFilesDir(), "record");
        this.showLog = showLog;
    }

    public RecordConfig getRecordConfig() {
        return config;
    }

    public void setRecordStateListener(RecordStateListener listener) {
        stateListener = listener;
    }

    public void setRecordResultListener(RecordResultListener listener) {
        resultListener = listener;
    }

    public void setRecordSoundSizeListener(RecordSoundSizeListener listener) {
        soundSizeListener = listener;
    }

    public void start() {
        if (recordDir == null) {
            throw new IllegalStateException("RecordManager.init(Application, boolean) was not called");
        }
        if (showLog) {
            Log.d("RecordManager", "start " + config.getFileName());
        }
        start(recordDir, config);
    }

    @Override
    public void stop() {
        super.stop();
    }
}
