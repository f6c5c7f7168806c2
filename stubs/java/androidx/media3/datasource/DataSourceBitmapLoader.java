// Plain stand-in for the R8-synthetic members of media3 DataSourceBitmapLoader, which no served package holds.
package androidx.media3.datasource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

public class DataSourceBitmapLoader {
    public static Bitmap ll(DataSourceBitmapLoader l, byte[] b) {
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    public static Bitmap lj(DataSourceBitmapLoader l, Uri u) {
        return BitmapFactory.decodeFile(u.getPath());
    }
}
