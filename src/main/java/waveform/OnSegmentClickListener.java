package waveform;

import com.dravovia.dravovia.bean.AudioSegmentBean;

/**
 * Told the segment tapped in AudioWaveformEditorView.
 */
public interface OnSegmentClickListener {
    void onSegmentClick(AudioSegmentBean segment);
}
