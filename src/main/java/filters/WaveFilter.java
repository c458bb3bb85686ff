package filters;

import android.opengl.GLES20;

import rendering.RenderNode;

/** Shifts the picture's texture coordinates by a moving sine wave. */
public class WaveFilter extends RenderNode {
    public WaveListener listener;
    /** waveSize 1..10 scales the shift, speed 0.1..1.0 how fast the waves move. */
    public float waveSize = 1.6f, speed = 0.5f;
    public boolean running;
    /**
     * Radians in [0, 2π).
     */
    float phase;
    /**
     * -1 until the first frame after start() records its time.
     */
    long lastNs;

    /** Starts the animation clock and tells the listener. */
    public void start() {
        phase = 0;
        lastNs = -1;
        running = true;
        if (listener != null) listener.onWaveStart(this);
    }

    public void setWaveSize(float waveSize) {
        this.waveSize = waveSize;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    protected String fragment() {
        // Each pixel samples u shifted by a·(sin(12·u.y+t), cos(12·u.x+t)); 12 radians across the
        // picture is about two waves.
        return HEAD + "uniform float t,a;void main(){vec2 c=u+a*vec2(sin(u.y*12.+t),cos(u.x*12.+t));"
                + "gl_FragColor=texture2D(s,(m*vec4(c,0.,1.)).xy);}";
    }

    /** A filter drawn before start() starts itself; the phase moves with the time between frames. */
    @Override
    protected void uniforms(int program, long timeNs) {
        if (!running) start();
        // 6e-9 per ns times speed: at speed 0.5 that is 3 radians a second, one full wave in about
        // 2.1 s. The wrap at 2π keeps the float precise.
        if (lastNs >= 0) phase = (phase + (timeNs - lastNs) * 6e-9f * speed) % 6.2831855f;
        lastNs = timeNs;
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "t"), phase);
        // A waveSize of 1.6 shifts by 0.0064 of the texture, and 10 by 0.04.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "a"), waveSize * .004f);
    }
}
