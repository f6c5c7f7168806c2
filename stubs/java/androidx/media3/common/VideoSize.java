// Plain stand-in for the R8-synthetic members of media3 VideoSize, which no served package holds.
package androidx.media3.common;

public class VideoSize {}
