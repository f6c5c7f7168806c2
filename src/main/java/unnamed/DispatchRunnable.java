/*
 * Runs one deferred action on a stored target and argument, with the action chosen by kind; run()
 * is the only entry point and does one branch per call. Each branch casts target and argument to
 * the types it expects, so the pair given to the constructor must match the kind or run() throws
 * ClassCastException. Most kinds forward to one method. Kinds 3, 8, 9, 10, 15, 24 and 26 and the
 * default branch do their work inline against activity, preference or dialog state. Instances
 * share no state beyond the three final fields set at construction.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.constraintlayout.motion.widget.ViewTransition;
import androidx.core.content.res.ResourcesCompat;
import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.Timeline;
import androidx.media3.common.VideoSize;
import androidx.media3.common.util.NetworkTypeObserver;
import androidx.media3.common.util.Util;
import androidx.media3.common.util.WakeLockManager;
import androidx.media3.common.util.WifiLockManager;
import androidx.media3.common.video.SurfaceHolderFrameWriter;
import androidx.media3.exoplayer.CodecParameters;
import androidx.media3.exoplayer.drm.OfflineLicenseHelper;
import androidx.media3.exoplayer.source.preload.PreloadMediaSource;
import androidx.media3.exoplayer.video.VideoRendererEventListener;
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView;
import androidx.media3.ui.PlayerView;
import androidx.profileinstaller.ProfileInstallerInitializer;

import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalListeners;
import com.google.common.cache.RemovalNotification;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.valterel.code.LoginActivity;
import com.valterel.code.PlayerActivity;
import com.valterel.code.RadioActivity;
import com.valterel.code.SplashActivity;
import com.valterel.iptv.car.R;
import com.valterel.yt.YtActivity;
import com.valterel.yt.YtPlayerActivity;

import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Immutable triple of kind, target and argument; nothing is validated until run() casts, so a
 * wrong pairing fails only when the action executes.
 */
public final class DispatchRunnable implements Runnable {

    // Selects which deferred action run() performs.
    public final int kind;
    /**
     * Receiver of the action; its runtime type must be the one the selected kind casts to (for
     * kind 17 it is the SettableFuture itself).
     */
    public final Object target;
    /**
     * Operand cast per kind; null is tolerated only where a branch handles it, such as the count
     * map in kind 8.
     */
    public final Object argument;

    /**
     * Stores the values as given; the same kind number can be reused with different targets of the
     * matching type.
     */
    public DispatchRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Any kind outside 0 to 27, including negative values, falls to the default branch, which
        // treats target as a YtPlayerActivity.
        switch (this.kind) {
            case 0:
                TaskHandler taskHandler = (TaskHandler) this.target;
                taskHandler.handle((TaskArgument) this.argument);
                return;
            case 1:
                NetworkTypeObserver networkTypeObserver = (NetworkTypeObserver) this.target;
                NetworkTypeObserver.ll(networkTypeObserver, (Context) this.argument);
                return;
            case 2:
                OfflineLicenseHelper offlineLicenseHelper = (OfflineLicenseHelper) this.target;
                OfflineLicenseHelper.lI(offlineLicenseHelper, (SettableFuture) this.argument);
                return;
            case 3:
                PlayerActivity playerActivity = (PlayerActivity) this.target;
                // When overlay alignment is off, nothing is moved and the activity is not
                // notified.
                if (playerActivity.overlayAlignEnabled) {
                    View view = (AspectFrameLayout) this.argument;
                    // A zero width means the frame has no laid-out size yet, so its window
                    // position would be meaningless; the branch returns without touching the
                    // overlays.
                    if (view.getWidth() != 0) {
                        int[] frameLocation = new int[2];
                        int[] parentLocation = new int[2];
                        // Both locations are window coordinates, so subtracting gives the frame's
                        // offset inside the overlays' parent; a frame at (120, 80) and a parent at
                        // (20, 30) give margins of 100 and 50.
                        view.getLocationInWindow(frameLocation);
                        ((View) playerActivity.overlayView.getParent()).getLocationInWindow(parentLocation);
                        View[] views = new View[3];
                        views[0] = playerActivity.overlayView;
                        views[1] = playerActivity.auxOverlayView;
                        views[2] = playerActivity.topOverlayView;
                        // Null slots are skipped, so the auxiliary and top overlays may be absent
                        // while the main overlay is still aligned.
                        for (int i = 0; i < 3; i++) {
                            View overlay = views[i];
                            if (overlay != null) {
                                // The margins below are measured from the parent's top-start
                                // corner. Each overlay gets the frame's exact size.
                                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(view.getWidth(), view.getHeight(), Gravity.TOP | Gravity.START);
                                layoutParams.leftMargin = frameLocation[0] - parentLocation[0];
                                layoutParams.topMargin = frameLocation[1] - parentLocation[1];
                                overlay.setLayoutParams(layoutParams);
                            }
                        }
                        // Runs after every overlay is repositioned, so the size callback and the
                        // layout refresh see overlays that already match the frame.
                        playerActivity.onFrameSizeChanged(view.getWidth(), view.getHeight());
                        playerActivity.refreshLayout();
                        return;
                    }
                    return;
                }
                return;
            case 4:
                PlayerActivity playerActivity2 = (PlayerActivity) this.target;
                playerActivity2.onTextReceived((String) this.argument);
                return;
            case 5:
                PlayerView playerView = (PlayerView) this.target;
                PlayerView.ll(playerView, (Bitmap) this.argument);
                return;
            case 6:
                PreloadMediaSource preloadMediaSource = (PreloadMediaSource) this.target;
                Timeline timeline = (Timeline) this.argument;
                PreloadMediaSource.II(preloadMediaSource, timeline);
                return;
            case 7:
                ProfileInstallerInitializer profileInstallerInitializer = (ProfileInstallerInitializer) this.target;
                ProfileInstallerInitializer.ll(profileInstallerInitializer, (Context) this.argument);
                return;
            case 8:
                RadioActivity radioActivity = (RadioActivity) this.target;
                // Results arriving after the activity is destroyed are dropped before any view or
                // list is touched.
                if (radioActivity.isDestroyed()) {
                    return;
                }
                radioActivity.loadingView.setVisibility(View.GONE);
                ArrayList<RadioItem> items = radioActivity.items;
                // The list is rebuilt from scratch on each call. Entries whose first value is null
                // serve as section titles between the country, category and world groups.
                items.clear();
                items.add(new RadioItem(null, radioActivity.getString(R.string.radio_arab_countries), null));
                ArrayList<String> countries = new ArrayList<>();
                // argument is a map from country code to Integer count, or null.
                HashMap<String, Integer> counts = (HashMap<String, Integer>) this.argument;
                for (String code : RadioCatalog.ARAB_COUNTRIES) {
                    // With null, every listed country is kept. Otherwise only codes present with a
                    // count above 0 are kept. A present code mapped to null would throw when unboxed.
                    if (counts == null || (counts.containsKey(code) && counts.get(code) > 0)) {
                        countries.add(code);
                    }
                }
                if (counts != null) {
                    // Without counts, the catalog order of RadioCatalog.ARAB_COUNTRIES is kept;
                    // with counts, ValueComparator in mode 1 orders the codes by the map.
                    Collections.sort(countries, new ValueComparator(counts, 1));
                }
                for (String country : countries) {
                    // Each country key is RadioKeys.join of "c:" and the code. The third value is
                    // the count as text, or null when no map was given.
                    items.add(new RadioItem(RadioKeys.join("c:", country), radioActivity.countryName(country), counts != null ? String.valueOf(counts.get(country)) : null));
                }
                items.add(new RadioItem(null, radioActivity.getString(R.string.radio_arab_categories), null));
                // Categories are listed in every case, in the key order of
                // RadioCatalog.CATEGORIES, with a "k:" prefix and no count.
                for (String category : RadioCatalog.CATEGORIES.keySet()) {
                    items.add(new RadioItem(RadioKeys.join("k:", category), radioActivity.categoryName(category), null));
                }
                // The world section appears only when a count map exists. It lists every map key
                // that is not one of the Arab codes.
                if (counts != null) {
                    items.add(new RadioItem(null, radioActivity.getString(R.string.radio_world), null));
                    ArrayList<String> otherCountries = new ArrayList<>();
                    outer:
                    for (String key : counts.keySet()) {
                        for (String code : RadioCatalog.ARAB_COUNTRIES) {
                            if (code.equals(key)) {
                                // The labeled continue skips a key as soon as it matches any Arab
                                // code, moving on to the next map key.
                                continue outer;
                            }
                        }
                        otherCountries.add(key);
                    }
                    // Remaining codes are ordered by NameComparator with a Collator for the
                    // activity's locale, not by raw string order.
                    Collections.sort(otherCountries, new NameComparator(radioActivity, Collator.getInstance(radioActivity.locale)));
                    for (String other : otherCountries) {
                        items.add(new RadioItem(RadioKeys.join("c:", other), radioActivity.countryName(other), String.valueOf(counts.get(other))));
                    }
                }
                // The adapter is notified once, after the whole list is built, so it is never
                // redrawn from a partial list.
                radioActivity.adapter.notifyDataSetChanged();
                String section = radioActivity.getSharedPreferences("radio", Context.MODE_PRIVATE).getString("section", "");
                // A missing or empty saved section falls back to "c:JO", so selectSection always
                // receives a non-empty key.
                if (section.isEmpty()) {
                    section = "c:JO";
                }
                radioActivity.selectSection(section);
                // The refresh is queued on the list view's message queue, so it runs after this
                // branch has returned.
                radioActivity.listView.post(new RadioRefreshTask(radioActivity, 3));
                return;
            case 9:
                Activity activity = (Activity) this.target;
                View currentFocus = activity.getCurrentFocus();
                boolean hasEditText = currentFocus instanceof EditText;
                String text = (String) this.argument;
                // Only a focused EditText receives the text directly; with no focus or another
                // view focused, the text is handed to ContextHelper.sendText.
                if (hasEditText) {
                    EditText editText = (EditText) currentFocus;
                    editText.setText(text);
                    // Placing the selection at the text length puts the cursor after the last
                    // character, for example at 5 for "hello".
                    editText.setSelection(editText.getText().length());
                    return;
                } else {
                    ContextHelper.sendText(activity, text);
                    return;
                }
            case 10:
                SharedPreferences sharedPreferences = AppPrefs.prefs;
                // The flag and the server stop are skipped when AppPrefs.prefs is null, but the
                // dialog is still dismissed and the toast still shown.
                if (sharedPreferences != null) {
                    sharedPreferences.edit().putBoolean("remote_on", false).apply();
                    RemoteServer.stop();
                }
                ((AlertDialog) this.target).dismiss();
                // Here argument must be an Activity, used only as the toast's context.
                Context context = (Activity) this.argument;
                Toast.makeText(context, context.getString(R.string.remote_off_done), Toast.LENGTH_SHORT).show();
                return;
            case 11:
                RemovalListener removalListener = (RemovalListener) this.target;
                removalListener.onRemoval((RemovalNotification) this.argument);
                return;
            case 12:
                ResourcesCompat.FontCallback fontCallback = (ResourcesCompat.FontCallback) this.target;
                fontCallback.onFontRetrieved((Typeface) this.argument);
                return;
            case 13:
                SimpleBasePlayer simpleBasePlayer = (SimpleBasePlayer) this.target;
                SimpleBasePlayer.jjj(simpleBasePlayer, (ListenableFuture) this.argument);
                return;
            case 14:
                SphericalGLSurfaceView sphericalGLSurfaceView = (SphericalGLSurfaceView) this.target;
                SphericalGLSurfaceView.lI(sphericalGLSurfaceView, (SurfaceTexture) this.argument);
                return;
            case 15:
                final Context context2 = (Context) this.argument;
                final SplashActivity splashActivity = (SplashActivity) this.target;
                boolean loggedIn = false;
                try {
                    // Any throwable from the login check is swallowed and leaves loggedIn false,
                    // so the next step is posted whether or not the check succeeded.
                    loggedIn = LoginActivity.isLoggedIn(context2);
                } catch (Throwable th) {
                }
                // The result is handed on through the splash handler as SplashPostTask mode 3
                // rather than acted on in this branch.
                splashActivity.handler.post(new SplashPostTask(3, splashActivity, loggedIn));
                return;
            case 16:
                SurfaceHolderFrameWriter surfaceHolderFrameWriter = (SurfaceHolderFrameWriter) this.target;
                SurfaceHolderFrameWriter.ll(surfaceHolderFrameWriter, (IOException) this.argument);
                return;
            case 17:
                // Unlike the other kinds, both values go to the static Util.lI, with the
                // SettableFuture as target.
                Util.lI((SettableFuture) this.target, (ListenableFuture) this.argument);
                return;
            case 18:
                // Kinds 18 to 21 share one target type and differ only in the argument type and
                // the static method called.
                VideoRendererEventListener.EventDispatcher eventDispatcher = (VideoRendererEventListener.EventDispatcher) this.target;
                VideoRendererEventListener.EventDispatcher.jl(eventDispatcher, (String) this.argument);
                return;
            case 19:
                VideoRendererEventListener.EventDispatcher eventDispatcher2 = (VideoRendererEventListener.EventDispatcher) this.target;
                VideoRendererEventListener.EventDispatcher.II(eventDispatcher2, (VideoSize) this.argument);
                return;
            case 20:
                VideoRendererEventListener.EventDispatcher eventDispatcher3 = (VideoRendererEventListener.EventDispatcher) this.target;
                VideoRendererEventListener.EventDispatcher.lI(eventDispatcher3, (Exception) this.argument);
                return;
            case 21:
                VideoRendererEventListener.EventDispatcher eventDispatcher4 = (VideoRendererEventListener.EventDispatcher) this.target;
                VideoRendererEventListener.EventDispatcher.jj(eventDispatcher4, (CodecParameters) this.argument);
                return;
            case 22:
                ViewTransition viewTransition = (ViewTransition) this.target;
                ViewTransition.ll(viewTransition, (View[]) this.argument);
                return;
            case 23:
                WakeLockManager wakeLockManager = (WakeLockManager) this.target;
                WakeLockManager.lI(wakeLockManager, (AtomicBoolean) this.argument);
                return;
            case 24:
                Context context3 = (Context) this.target;
                ArrayList list = (ArrayList) this.argument;
                // The update holds WakeLockGuard.LOCK, so it does not interleave with other code
                // holding that lock. Any throwable is swallowed, so run() returns normally and the
                // lock is released.
                synchronized (WakeLockGuard.LOCK) {
                    try {
                        WakeLockGuard.update(context3, list);
                    } catch (Throwable ignored) {
                    }
                }
                return;
            case 25:
                WifiLockManager wifiLockManager = (WifiLockManager) this.target;
                WifiLockManager.lI(wifiLockManager, (AtomicBoolean) this.argument);
                return;
            case 26:
                YtActivity ytActivity = (YtActivity) this.target;
                // A null service is tolerated, and the editor from argument is only cast when the
                // service exists.
                InputMethodManager inputMethodManager = (InputMethodManager) ytActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    // If the service is unavailable, the keyboard is simply not shown.
                    inputMethodManager.showSoftInput((EditText) this.argument, InputMethodManager.SHOW_IMPLICIT);
                    return;
                }
                return;
            case 27:
                YtActivity ytActivity2 = (YtActivity) this.target;
                ytActivity2.handleQuery((String) this.argument);
                return;
            default:
                // The height is saved before it is applied, so it is kept even if applying fails.
                // A null argument throws when unboxed.
                YtPlayerActivity ytPlayerActivity = (YtPlayerActivity) this.target;
                int intValue = ((Integer) this.argument).intValue();
                ytPlayerActivity.prefs.edit().putInt("max_height", intValue).apply();
                ytPlayerActivity.applyMaxHeight(intValue);
                return;
        }
    }
}
