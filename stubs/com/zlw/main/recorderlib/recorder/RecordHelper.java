// Stand-in for ZlwAudioRecorder's RecordHelper: records 16-bit mono PCM from AudioRecord into a WAV file and reports to the listeners.
package com.zlw.main.recorderlib.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RecordHelper {

    public enum RecordState {
        IDLE, RECORDING, FINISH
    }

    private static final int HEADER_SIZE = 44;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AudioRecord audioRecord;
    private Thread reader;
    private volatile boolean recording;
    private IOException writeError;
    private File file;
    private int sampleRate;
    protected RecordStateListener stateListener;
    protected RecordResultListener resultListener;
    protected RecordSoundSizeListener soundSizeListener;

    protected void start(File dir, RecordConfig config) {
        if (audioRecord != null) {
            return;
        }
        String name = config.getFileName() != null ? config.getFileName() : "record_" + System.currentTimeMillis();
        file = new File(dir, name + ".wav");
        // Only the sample rate from config shapes the audio here, so every take is 16-bit mono
        // WAV. ZlwAudioRecorder's RecordHelper instead takes the output format (MP3, WAV or PCM),
        // the channel setting and the sample encoding from RecordConfig.
        sampleRate = config.getSampleRate();
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 2048);
        RandomAccessFile out;
        try {
            dir.mkdirs();
            out = new RandomAccessFile(file, "rw");
            out.setLength(0);
            out.write(new byte[HEADER_SIZE]);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            audioRecord.startRecording();
        } catch (IOException | RuntimeException e) {
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
            file.delete();
            if (stateListener != null) {
                stateListener.onError(String.valueOf(e.getMessage()));
                stateListener.onStateChange(RecordState.IDLE);
            }
            return;
        }
        recording = true;
        writeError = null;
        AudioRecord source = audioRecord;
        reader = new Thread(() -> read(source, out, bufferSize), "recorder");
        reader.start();
        if (stateListener != null) {
            stateListener.onStateChange(RecordState.RECORDING);
        }
    }

    /** Writes the samples read to the file (little endian) and hands the level of each read to the sound-size listener. */
    private void read(AudioRecord source, RandomAccessFile out, int bufferSize) {
        short[] samples = new short[bufferSize / 2];
        byte[] bytes = new byte[samples.length * 2];
        try (RandomAccessFile file = out) {
            while (recording) {
                int count = source.read(samples, 0, samples.length);
                if (count <= 0) {
                    Thread.sleep(10);
                    continue;
                }
                int max = 0;
                for (int i = 0; i < count; i++) {
                    bytes[2 * i] = (byte) samples[i];
                    bytes[2 * i + 1] = (byte) (samples[i] >> 8);
                    max = Math.max(max, Math.abs(samples[i]));
                }
                file.write(bytes, 0, count * 2);
                int level = max > 0 ? (int) (20 * Math.log10(max)) : 0;
                mainHandler.post(() -> {
                    if (soundSizeListener != null) {
                        soundSizeListener.onSoundSize(level);
                    }
                });
            }
            writeHeader(file);
        } catch (IOException e) {
            writeError = e;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The 44-byte header of a PCM WAV file: 16-bit mono at the configured sample rate. */
    private void writeHeader(RandomAccessFile out) throws IOException {
        int dataSize = (int) (out.length() - HEADER_SIZE);
        out.seek(0);
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes(36 + dataSize));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(sampleRate));
        out.writeInt(Integer.reverseBytes(sampleRate * 2));
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(dataSize));
    }

    /** Ends the recording and hands on its file; nothing happens when not recording. */
    protected void stop() {
        if (audioRecord == null) {
            return;
        }
        recording = false;
        try {
            reader.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        audioRecord.stop();
        audioRecord.release();
        audioRecord = null;
        // Nothing read (stopped right after start) or nothing written: no take.
        boolean finished = writeError == null && file.length() > HEADER_SIZE;
        if (!finished) {
            file.delete();
        }
        if (stateListener != null) {
            if (!finished) {
                stateListener.onError(writeError != null ? writeError.getMessage() : "录音时间太短");
            }
            stateListener.onStateChange(finished ? RecordState.FINISH : RecordState.IDLE);
        }
        if (finished && resultListener != null) {
            resultListener.onResult(file);
        }
    }
}
