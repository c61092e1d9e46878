// Stand-in for ZlwAudioRecorder's RecordHelper: records AAC (.m4a) with MediaRecorder and reports to the listeners.
package com.zlw.main.recorderlib.recorder;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.io.File;
import java.io.IOException;

public class RecordHelper {

    public enum RecordState {
        IDLE, RECORDING, FINISH
    }

    private static final long SOUND_SIZE_INTERVAL = 100;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private File file;
    protected RecordStateListener stateListener;
    protected RecordResultListener resultListener;
    protected RecordSoundSizeListener soundSizeListener;

    private final Runnable soundSize = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) {
                return;
            }
            if (soundSizeListener != null) {
                int amplitude = recorder.getMaxAmplitude();
                soundSizeListener.onSoundSize(amplitude > 0 ? (int) (20 * Math.log10(amplitude)) : 0);
            }
            mainHandler.postDelayed(this, SOUND_SIZE_INTERVAL);
        }
    };

    protected void start(File dir, RecordConfig config) {
        if (recorder != null) {
            return;
        }
        String name = config.getFileName() != null ? config.getFileName() : "record_" + System.currentTimeMillis();
        file = new File(dir, name + ".m4a");
        recorder = new MediaRecorder();
        try {
            dir.mkdirs();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioSamplingRate(config.getSampleRate());
            recorder.setOutputFile(file.getPath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            recorder = null;
            if (stateListener != null) {
                stateListener.onError(String.valueOf(e.getMessage()));
                stateListener.onStateChange(RecordState.IDLE);
            }
            return;
        }
        if (stateListener != null) {
            stateListener.onStateChange(RecordState.RECORDING);
        }
        mainHandler.post(soundSize);
    }

    /** Ends the recording and hands on its file; nothing happens when not recording. */
    protected void stop() {
        if (recorder == null) {
            return;
        }
        mainHandler.removeCallbacks(soundSize);
        boolean finished = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped right after start: no audio was written
            finished = false;
            file.delete();
        }
        recorder.release();
        recorder = null;
        if (stateListener != null) {
            if (!finished) {
                stateListener.onError("the recording is too short");
            }
            stateListener.onStateChange(finished ? RecordState.FINISH : RecordState.IDLE);
        }
        if (finished && resultListener != null) {
            resultListener.onResult(file);
        }
    }
}
