package buffers;

import android.opengl.GLES20;

import rendering.RenderNode;

/** count offscreen framebuffers, each drawing into a texture; the pipeline's nodes take turns with them. */
public class FrameBuffer {
    public final int count;
    final int[] buffers, textures;
    int width, height;

    public FrameBuffer(int count) {
        this.count = count;
        buffers = new int[count];
        textures = new int[count];
    }

    /** Binds framebuffer i at that size as the target of drawing, (re)made when the size changed; returns its texture. */
    public int bind(int i, int w, int h) {
        // A size change remakes all count buffers, not just i. The size fields start at zero, so
        // the first bind with a non-zero size creates them.
        if (w != width || h != height) {
            release();
            width = w;
            height = h;
            GLES20.glGenFramebuffers(count, buffers, 0);
            for (int j = 0; j < count; j++) {
                textures[j] = RenderNode.newTexture(GLES20.GL_TEXTURE_2D);
                // With null data, the storage is allocated but its contents stay undefined until
                // drawn into.
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, w, h, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, buffers[j]);
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textures[j], 0);
            }
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, buffers[i]);
        // The viewport must follow the target's size, or drawing would use the previous target's
        // area.
        GLES20.glViewport(0, 0, w, h);
        return textures[i];
    }

    public void release() {
        GLES20.glDeleteFramebuffers(count, buffers, 0);
        GLES20.glDeleteTextures(count, textures, 0);
        // Zeroed so that the next bind remakes the buffers, even at the same size.
        width = height = 0;
    }
}
