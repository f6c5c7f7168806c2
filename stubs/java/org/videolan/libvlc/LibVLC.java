/*
 * Stand-in for libVLC's engine handle (org.videolan.libvlc), whose native libraries cannot load on
 * this host. It only carries the options it was made with.
 */
package org.videolan.libvlc;

import android.content.Context;

import java.util.List;

public class LibVLC {
    public final Context context;
    public final List<String> options;

    public LibVLC(Context context, List<String> options) {
        this.context = context;
        this.options = options;
    }

    public void release() {
    }
}
