package waveform;

/**
 * Told the selected range of AudioWaveformCropView, in milliseconds.
 */
public interface CropRangeListener {
    void onRangeChanged(long startTimeMillis, long endTimeMillis);
}
