// Plain stand-in for the R8-synthetic members of media3 SphericalGLSurfaceView, which no served package holds.
package androidx.media3.exoplayer.video.spherical;

import android.graphics.SurfaceTexture;

public class SphericalGLSurfaceView {
    public SurfaceTexture texture;

    public static void lI(SphericalGLSurfaceView v, SurfaceTexture t) {
        v.texture = t;
    }
}
