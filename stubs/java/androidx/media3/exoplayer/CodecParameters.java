// Plain stand-in for the R8-synthetic members of media3 CodecParameters, which no served package holds.
package androidx.media3.exoplayer;

public class CodecParameters {}
