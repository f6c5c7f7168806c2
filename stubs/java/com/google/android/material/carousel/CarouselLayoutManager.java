// Plain stand-in for the R8-synthetic members of Material CarouselLayoutManager, which no served package holds.
package com.google.android.material.carousel;

import android.view.View;

public class CarouselLayoutManager {
    public View view;

    public static void lI(CarouselLayoutManager m, View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
        m.view = v;
    }
}
