/*
 * The search action passes the trimmed field text to a DispatchRunnable. handleQuery clears the
 * old results and, for a non-empty query, fetches matches on a worker thread; showRows then builds
 * one clickable row per result on the UI thread. The static entries array keeps each row's data at
 * the row's index, and openItem reads from it.
 */
package com.valterel.yt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valterel.iptv.car.R;

import com.valterel.code.PlayerActivity;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.ActivityClickListener;
import unnamed.AppPrefs;
import unnamed.DispatchRunnable;
import unnamed.UiUtils;

/** Video search: a search field, the results ({id, title} in entries) as rows; a row opens YtPlayerActivity. */
public class YtActivity extends Activity {
    /**
     * Static, so every instance shares it; the click on row i and openItem(i) both rely on
     * entries[i] holding that row's data.
     */
    public static Object[][] entries = new Object[0][];
    public EditText searchField;
    public TextView messageView;
    public LinearLayout resultsView;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(UiUtils.wrapLocale(base, UiUtils.languageCodes[2]));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppPrefs.init(this);
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        UiUtils.styleRoot(root);
        searchField = new EditText(this);
        searchField.setHint(R.string.yt_hint);
        searchField.setSingleLine(true);
        searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchField.setOnEditorActionListener((v, actionId, event) -> {
            new DispatchRunnable(27, this, searchField.getText().toString().trim()).run();
            // Returning true consumes every editor action, not only search.
            return true;
        });
        root.addView(searchField);
        messageView = new TextView(this);
        root.addView(messageView);
        ScrollView scroll = new ScrollView(this);
        resultsView = new LinearLayout(this);
        resultsView.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(resultsView);
        root.addView(scroll);
        setContentView(root);
        searchField.requestFocus();
        // Posted to the field's queue, so it runs later on the UI thread, once the field is
        // attached.
        searchField.post(new DispatchRunnable(26, this, searchField));
    }

    public void handleQuery(String q) {
        // Results and entries are emptied first, so an empty query leaves only the prompt, with no
        // rows.
        entries = new Object[0][];
        resultsView.removeAllViews();
        if (q.isEmpty()) {
            messageView.setText(R.string.yt_type_something);
            return;
        }
        messageView.setText(R.string.yt_searching);
        new Thread(() -> {
            // Uri.encode escapes the query, so "cat video" is sent as "cat%20video".
            ArrayList<JSONObject> list = PlayerActivity.fetchList(this, "/api/yt/search?q=" + Uri.encode(q));
            runOnUiThread(() -> showRows(list));
        }).start();
    }

    public void showRows(ArrayList<JSONObject> list) {
        entries = new Object[list.size()][];
        resultsView.removeAllViews();
        // Setting this also clears the searching message once results arrive.
        messageView.setText(list.isEmpty() ? getString(R.string.yt_no_results) : "");
        for (int i = 0; i < entries.length; i++) {
            entries[i] = new Object[]{list.get(i).optString("id"), list.get(i).optString("title")};
            TextView row = new TextView(this);
            row.setText((String) entries[i][1]);
            row.setTextSize(17f);
            // Padding is in raw pixels, not dp.
            row.setPadding(16, 20, 16, 20);
            row.setBackground(UiUtils.pressableBackground(this, 0xFF15243A, 0xFF1E4A7A, 8, 0));
            row.setFocusable(true);
            // The row's index goes to the click listener and matches entries[i].
            row.setOnClickListener(new ActivityClickListener(this, i, 2));
            resultsView.addView(row);
        }
    }

    public void openItem(int i) {
        startActivity(new Intent(this, YtPlayerActivity.class).putExtra("id", (String) entries[i][0])
                .putExtra("title", (String) entries[i][1]));
    }
}
