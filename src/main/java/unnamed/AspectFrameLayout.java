package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public final class AspectFrameLayout extends FrameLayout {
    public AspectFrameLayout(Context context) {
        super(context);
    }

    // Forces a 16:9 aspect ratio: the height is exactly 9/16 of the measured width.
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Division truncates: a width of 100 gives a height of 56.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec((View.MeasureSpec.getSize(widthMeasureSpec) * 9) / 16, View.MeasureSpec.EXACTLY));
    }
}
