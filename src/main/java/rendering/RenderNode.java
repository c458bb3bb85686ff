package rendering;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/** One stage of the render pipeline: draws its input texture over the bound surface. */
public class RenderNode {
    /**
     * Filled once in the static block and shared by all callers, so it must not be written to.
     */
    public static final float[] IDENTITY = new float[16];
    /**
     * Four vec2 corners in triangle-strip order covering clip space: 8 floats, 32 bytes. The
     * buffer is direct and in native order, as glVertexAttribPointer requires.
     */
    static final FloatBuffer QUAD = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer()
            .put(new float[]{-1, -1, 1, -1, -1, 1, 1, 1});
    /**
     * u maps clip space -1..1 to texture space 0..1, so corner (-1,-1) gives (0,0).
     */
    static final String VERTEX = "attribute vec2 p;varying vec2 u;void main(){gl_Position=vec4(p,0.,1.);u=p*.5+.5;}";
    /** The fragment shader's declarations: u the quad's texture coordinate, m the texture transform, s the input. */
    protected static final String HEAD = "precision mediump float;varying vec2 u;uniform mat4 m;uniform sampler2D s;";

    static {
        Matrix.setIdentityM(IDENTITY, 0);
    }

    public int width, height;
    /** The input is an external (OES) texture: a camera preview or a decoded video frame. */
    public boolean external;
    /**
     * 0 until the first draw builds the program; release() sets it back to 0.
     */
    int program;

    protected String fragment() {
        return HEAD + "void main(){gl_FragColor=texture2D(s,(m*vec4(u,0.,1.)).xy);}";
    }

    /** Sets this node's own uniforms; the program is in use. */
    protected void uniforms(int program, long timeNs) {
    }

    public void draw(int texture, float[] matrix, long timeNs) {
        // Built lazily at the first draw, on the GL thread, so a node can be made on any thread.
        if (program == 0) {
            String f = fragment();
            program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
            // For an external texture the extension line must come first in the source, and the
            // sampler type is replaced. A subclass's fragment() must declare its sampler as
            // sampler2D for this to apply.
            GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, external
                    ? "#extension GL_OES_EGL_image_external : require\n" + f.replace("sampler2D", "samplerExternalOES") : f));
            GLES20.glLinkProgram(program);
        }
        GLES20.glUseProgram(program);
        int p = GLES20.glGetAttribLocation(program, "p");
        GLES20.glEnableVertexAttribArray(p);
        // The shared buffer is rewound on every draw. The cast to Buffer makes position() link on
        // runtimes whose FloatBuffer does not override it.
        GLES20.glVertexAttribPointer(p, 2, GLES20.GL_FLOAT, false, 0, ((Buffer) QUAD).position(0));
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "m"), 1, false, matrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Unit 0, the default value of the sampler s.
        GLES20.glBindTexture(external ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D, texture);
        // The subclass's uniforms are set after the common ones, with the program in use.
        uniforms(program, timeNs);
        // Four vertices as a strip: two triangles that cover the whole quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    public void release() {
        // Only the program is deleted; the input texture belongs to the caller.
        GLES20.glDeleteProgram(program);
        program = 0;
    }

    static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /** A new texture of that target, bound, with linear filtering and edges clamped. */
    public static int newTexture(int target) {
        int[] id = new int[1];
        GLES20.glGenTextures(1, id, 0);
        GLES20.glBindTexture(target, id[0]);
        // Linear filters without mipmaps keep the texture complete with no mipmaps generated. GLES
        // 2.0 needs clamped edges for non-power-of-two sizes.
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return id[0];
    }
}
