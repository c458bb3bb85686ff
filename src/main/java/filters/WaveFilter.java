package filters;

import rendering.RenderNode;

/** Shifts the picture's texture coordinates by a moving sine wave. */
public class WaveFilter extends RenderNode {
    public WaveListener listener;
    public float waveSize = 1.6f, speed = 0.5f;

    public void start() {
        if (listener != null) listener.onWaveStart(this);
    }

    public void setWaveSize(float waveSize) {
        this.waveSize = waveSize;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
