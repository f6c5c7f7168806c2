/*
 * Shows the app name centered on a dark background, then starts a worker thread that runs a
 * DispatchRunnable with the application context.
 */
package com.valterel.code;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.valterel.iptv.car.R;

import unnamed.AppPrefs;
import unnamed.DispatchRunnable;

/** The launcher's screen: checks the login off the main thread, then opens login or the home. */
public class SplashActivity extends Activity {
    /**
     * Static and bound to the main looper, so anything posted to it runs on the UI thread,
     * whichever thread posts it.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppPrefs.init(this);
        TextView brand = new TextView(this);
        brand.setText(getString(R.string.app_name));
        brand.setTextColor(0xFFFFFFFF);
        brand.setTextSize(32f);
        brand.setGravity(Gravity.CENTER);
        brand.setBackgroundColor(0xFF08111E);
        setContentView(brand);
        new Thread(new DispatchRunnable(15, this, getApplicationContext())).start();
    }
}
