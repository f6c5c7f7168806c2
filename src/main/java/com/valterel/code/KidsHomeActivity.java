/*
 * Builds a centered vertical screen in code with a title and three buttons. The movies and series
 * buttons open PlayerActivity in mode 1 or 2, filtered to category 50 and titled with the button's
 * label; the exit button clears the kids flag, starts SplashActivity and finishes this screen.
 */
package com.valterel.code;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valterel.iptv.car.R;

import unnamed.AppPrefs;
import unnamed.ProfileManager;
import unnamed.UiUtils;

/** The kids profile's home: kids movies and series (kids category 50), and a way out. */
public class KidsHomeActivity extends Activity {
    public Button moviesButton;
    public Button seriesButton;
    public Button exitButton;

    @Override
    public final void attachBaseContext(Context base) {
        // Always wraps the context with the locale at languageCodes[2], whatever the device
        // language is.
        super.attachBaseContext(UiUtils.wrapLocale(base, UiUtils.languageCodes[2]));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppPrefs.init(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        UiUtils.styleRoot(root);
        TextView title = new TextView(this);
        title.setText(R.string.kids_home_title);
        title.setTextSize(28f);
        root.addView(title);
        moviesButton = addButton(root, R.string.kids_home_movies, v -> openKids(1, R.string.kids_home_movies));
        seriesButton = addButton(root, R.string.kids_home_series, v -> openKids(2, R.string.kids_home_series));
        exitButton = addButton(root, R.string.kids_home_exit, v -> {
            ProfileManager.setKidsActive(false);
            startActivity(new Intent(this, SplashActivity.class));
            // Finishing takes the kids home off the back stack, so Back from the splash screen
            // does not return here.
            finish();
        });
        setContentView(root);
    }

    public final Button addButton(LinearLayout root, int label, View.OnClickListener listener) {
        Button b = new Button(this);
        b.setText(label);
        b.setTextSize(20f);
        b.setOnClickListener(listener);
        // Each button is 320 dp wide, so at density 2.0 it is 640 px; the height wraps the text.
        root.addView(b, new LinearLayout.LayoutParams((int) (320 * getResources().getDisplayMetrics().density), -2));
        return b;
    }

    public final void openKids(int mode, int label) {
        // The label string goes along as the hint that PlayerActivity shows as its panel title.
        startActivity(new Intent(this, PlayerActivity.class).putExtra("INITIAL_MODE", mode)
                .putExtra("INITIAL_CAT_ID", 50).putExtra("INITIAL_CAT_HINT", getString(label)));
    }
}
