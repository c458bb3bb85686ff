package filters;

/** Told when a WaveFilter starts animating. */
public interface WaveListener {
    /**
     * Called inside start(); when a first draw starts the filter, this runs on the GL thread.
     */
    void onWaveStart(WaveFilter filter);
}
