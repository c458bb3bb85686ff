package audio;

/** A sample-rate converter VideoTranscoder holds a field for; it converts nothing (different rates are refused). */
public class AudioResampler {
}
