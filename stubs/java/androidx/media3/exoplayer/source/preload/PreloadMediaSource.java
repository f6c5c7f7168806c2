// Plain stand-in for the R8-synthetic members of media3 PreloadMediaSource, which no served package holds.
package androidx.media3.exoplayer.source.preload;

import androidx.media3.common.Timeline;

public class PreloadMediaSource {
    public Timeline timeline;

    public static void II(PreloadMediaSource s, Timeline t) {
        s.timeline = t;
    }
}
