/*
 * Feeds the camera preview into the render pipeline as an external OES texture. obtainRenderer
 * lazily builds one renderer per source. That renderer's first texture() call attaches the preview
 * to a new SurfaceTexture, and each later call latches the newest frame and rebuilds its
 * transform.
 */
package camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.io.IOException;

import maa.waves_effect.waves_filter.utils.ezfilters.core.environment.SurfaceFitView;
import rendering.Renderer;
import sources.RenderSource;

/** Input source: the camera preview. */
public class CameraRenderSource extends RenderSource {
    public final Camera camera;
    public final Camera.Size previewSize;
    public Renderer renderer;

    public CameraRenderSource(Camera camera, Camera.Size previewSize) {
        this.camera = camera;
        this.previewSize = previewSize;
    }

    @Override
    public float aspectRatio(SurfaceFitView host) {
        // Height over width of the preview, for example a 1920x1080 preview gives 0.5625.
        return previewSize.height * 1.0f / previewSize.width;
    }

    /** The preview, through a SurfaceTexture, turned upright by the "rotation" parameter in portrait. */
    @Override
    public Renderer obtainRenderer(SurfaceFitView host) {
        if (renderer == null) renderer = new Renderer() {
            // The rotation is read once, when the renderer is built, and only when orientationMode
            // is 0; any other mode draws unrotated.
            final int degrees = host.orientationMode == 0 ? camera.getParameters().getInt("rotation") : 0;
            SurfaceTexture preview;
            int texture;

            {
                external = true;
                matrix = new float[16];
            }

            @Override
            public int texture() {
                if (preview == null) {
                    preview = new SurfaceTexture(texture = newTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES));
                    // The preview is stopped while its target is switched to the new
                    // SurfaceTexture. An IOException from that switch is rethrown unchecked.
                    camera.stopPreview();
                    try {
                        camera.setPreviewTexture(preview);
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                    camera.startPreview();
                }
                // This latches the newest preview frame, so texture() has to run on the GL thread
                // that owns the texture.
                preview.updateTexImage();
                preview.getTransformMatrix(matrix);
                // The rotation is applied about the texture centre (0.5, 0.5) rather than its
                // corner, so a 90-degree turn keeps the image inside the unit square.
                Matrix.translateM(matrix, 0, .5f, .5f, 0);
                Matrix.rotateM(matrix, 0, degrees, 0, 0, 1);
                Matrix.translateM(matrix, 0, -.5f, -.5f, 0);
                return texture;
            }

            @Override
            public void release() {
                if (preview != null) preview.release();
                preview = null;
                GLES20.glDeleteTextures(1, new int[]{texture}, 0);
                super.release();
            }
        };
        return renderer;
    }
}
