// Plain stand-in for the R8-synthetic members of media3 SurfaceHolderFrameWriter, which no served package holds.
package androidx.media3.common.video;

import java.io.IOException;

public class SurfaceHolderFrameWriter {
    public IOException error;

    public static void ll(SurfaceHolderFrameWriter w, IOException e) {
        w.error = e;
    }
}
