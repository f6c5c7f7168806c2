/*
 * Runs one of several operations as a Callable, chosen by mode and fed by two untyped arguments.
 * Mode 0 calls the second argument while the thread carries the name supplied by the first. Modes
 * 1 and 2 pass a byte array or a Uri to DataSourceBitmapLoader helpers. Any other mode calls
 * ContextHelper.create with a Context and a String. Each mode needs arguments of matching types,
 * since they are cast without checks.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import androidx.media3.datasource.DataSourceBitmapLoader;

import com.google.common.base.Supplier;
import com.google.common.util.concurrent.Callables;

import java.util.concurrent.Callable;

import org.json.JSONException;

public final class MultiCallable implements Callable {
    // Selects which operation this callable performs.
    public final int mode;
    public final Object first;
    public final Object second;

    public MultiCallable(int mode, Object first, Object second) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object call() throws JSONException {
        switch (this.mode) {
            case 0:
                // Guava's Callables.threadRenaming, which is package-private, done in place.
                Thread thread = Thread.currentThread();
                String name = thread.getName();
                thread.setName((String) ((Supplier) this.first).get());
                try {
                    return ((Callable) this.second).call();
                } catch (JSONException | RuntimeException e) {
                    // JSONException and unchecked exceptions are rethrown unchanged, while other
                    // checked exceptions are wrapped in IllegalStateException so that call
                    // declares only JSONException. The finally block restores the old thread name
                    // on every path.
                    throw e;
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                } finally {
                    thread.setName(name);
                }
            case 1:
                return DataSourceBitmapLoader.ll((DataSourceBitmapLoader) this.first, (byte[]) this.second);
            case 2:
                return DataSourceBitmapLoader.lj((DataSourceBitmapLoader) this.first, (Uri) this.second);
            default:
                return ContextHelper.create((Context) this.first, (String) this.second);
        }
    }
}
