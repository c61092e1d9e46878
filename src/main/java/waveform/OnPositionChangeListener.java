package waveform;

/**
 * Told the playhead position of AudioWaveformEditorView, and whether it lies inside a segment.
 */
public interface OnPositionChangeListener {
    void onPositionChanged(long positionMs, boolean insideSegment);
}
