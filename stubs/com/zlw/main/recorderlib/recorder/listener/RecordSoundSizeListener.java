// Stand-in for ZlwAudioRecorder's RecordSoundSizeListener: the loudness while recording, in dB.
package com.zlw.main.recorderlib.recorder.listener;

public interface RecordSoundSizeListener {

    void onSoundSize(int soundSize);
}
