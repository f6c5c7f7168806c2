package com.valterel.code;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valterel.iptv.car.R;

import unnamed.AppPrefs;
import unnamed.ProfileManager;
import unnamed.UiUtils;

/** The kids profile's home: kids movies and series (kids category 50), and a way out. */
public class KidsHomeActivity extends Activity {
    public static final int KIDS_CATEGORY = 50;
    public Button moviesButton;
    public Button seriesButton;
    public Button exitButton;

    @Override
    public final void attachBaseContext(Context base) {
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
        title.setText(getString(R.string.kids_home_title));
        title.setTextColor(0xFFFFFFFF);
        title.setTextSize(28f);
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        moviesButton = addButton(root, R.string.kids_home_movies);
        moviesButton.setOnClickListener(v -> openKids(1, R.string.kids_home_movies));
        seriesButton = addButton(root, R.string.kids_home_series);
        seriesButton.setOnClickListener(v -> openKids(2, R.string.kids_home_series));
        exitButton = addButton(root, R.string.kids_home_exit);
        exitButton.setOnClickListener(v -> {
            ProfileManager.setKidsActive(false);
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        });
        setContentView(root);
        moviesButton.requestFocus();
    }

    public final Button addButton(LinearLayout root, int label) {
        Button b = new Button(this);
        b.setText(getString(label));
        b.setTextSize(20f);
        root.addView(b, new LinearLayout.LayoutParams((int) (320 * getResources().getDisplayMetrics().density),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return b;
    }

    public final void openKids(int mode, int label) {
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra("INITIAL_MODE", mode);
        intent.putExtra("INITIAL_CAT_ID", KIDS_CATEGORY);
        intent.putExtra("INITIAL_CAT_HINT", getString(label));
        startActivity(intent);
    }
}
