// Plain stand-in for the R8-synthetic members of media3 VideoRendererEventListener, which no served package holds.
package androidx.media3.exoplayer.video;

import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.CodecParameters;

public interface VideoRendererEventListener {
    class EventDispatcher {
        public Object last;

        public static void jl(EventDispatcher d, String s) {
            d.last = s;
        }

        public static void II(EventDispatcher d, VideoSize s) {
            d.last = s;
        }

        public static void lI(EventDispatcher d, Exception e) {
            d.last = e;
        }

        public static void jj(EventDispatcher d, CodecParameters p) {
            d.last = p;
        }
    }
}
