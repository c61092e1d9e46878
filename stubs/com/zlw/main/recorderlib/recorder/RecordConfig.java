// Stand-in for ZlwAudioRecorder's RecordConfig: sample rate and file name of the next recording.
package com.zlw.main.recorderlib.recorder;

public class RecordConfig {

    private int sampleRate = 16000;
    private String fileName;

    public int getSampleRate() {
        return sampleRate;
    }

    public RecordConfig setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    /** Without extension; null names the file after the time it starts. */
    public String getFileName() {
        return fileName;
    }

    public RecordConfig setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }
}
