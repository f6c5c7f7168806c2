// Plain stand-in for the R8-synthetic members of media3 Timeline, which no served package holds.
package androidx.media3.common;

public class Timeline {}
