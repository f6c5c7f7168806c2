/*
 * Stand-in for libVLC's MediaPlayer. It decodes nothing, but keeps real state: the media, playing
 * or paused, and a time that advances with SystemClock while playing.
 */
package org.videolan.libvlc;

import android.os.SystemClock;

public class MediaPlayer {
    public Media media;
    public boolean playing;
    public boolean released;
    /** The time at the last start, pause or seek, and the clock reading then. */
    public long baseTime;
    public long baseClock;

    public MediaPlayer(LibVLC libVLC) {
    }

    public void setMedia(Media media) {
        this.media = media;
        baseTime = 0;
        baseClock = SystemClock.elapsedRealtime();
    }

    public Media getMedia() {
        return media;
    }

    public void play() {
        if (media != null && !released && !playing) {
            baseClock = SystemClock.elapsedRealtime();
            playing = true;
        }
    }

    public void pause() {
        baseTime = getTime();
        baseClock = SystemClock.elapsedRealtime();
        playing = false;
    }

    public void stop() {
        playing = false;
        baseTime = 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getTime() {
        return playing ? baseTime + SystemClock.elapsedRealtime() - baseClock : baseTime;
    }

    public void setTime(long time) {
        baseTime = time;
        baseClock = SystemClock.elapsedRealtime();
    }

    public void release() {
        stop();
        released = true;
    }
}
