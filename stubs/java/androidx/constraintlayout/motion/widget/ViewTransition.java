// Plain stand-in for the R8-synthetic members of ConstraintLayout ViewTransition, which no served package holds.
package androidx.constraintlayout.motion.widget;

import android.view.View;

public class ViewTransition {
    public View[] views;

    public static void ll(ViewTransition t, View[] v) {
        t.views = v;
    }
}
