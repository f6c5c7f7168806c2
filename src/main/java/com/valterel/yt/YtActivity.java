package com.valterel.yt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valterel.iptv.car.R;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActivityClickListener;
import unnamed.AppPrefs;
import unnamed.DispatchRunnable;
import unnamed.MultiCallable;
import unnamed.UiUtils;

/** Video search: a search field, the results as rows; a row opens YtPlayerActivity. */
public class YtActivity extends Activity {
    /** The shown results: {id, title} per row. */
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
        entries = new Object[0][];
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(24, 16, 24, 16);
        UiUtils.styleRoot(root);
        LinearLayout bar = new LinearLayout(this);
        searchField = new EditText(this);
        searchField.setHint(R.string.yt_hint);
        searchField.setSingleLine(true);
        searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchField.setOnEditorActionListener((v, actionId, event) -> {
            search();
            return true;
        });
        bar.addView(searchField, new LinearLayout.LayoutParams(0, -2, 1f));
        Button button = new Button(this);
        button.setText(R.string.yt_search);
        button.setOnClickListener(v -> search());
        bar.addView(button);
        root.addView(bar);
        messageView = new TextView(this);
        root.addView(messageView);
        ScrollView scroll = new ScrollView(this);
        resultsView = new LinearLayout(this);
        resultsView.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(resultsView);
        root.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1f));
        setContentView(root);
        searchField.requestFocus();
        searchField.post(new DispatchRunnable(26, this, searchField));
    }

    public void search() {
        new DispatchRunnable(27, this, searchField.getText().toString().trim()).run();
    }

    /** Empty text: nothing listed and a hint; else the backend's results, loaded off the main thread. */
    public void handleQuery(String q) {
        entries = new Object[0][];
        resultsView.removeAllViews();
        if (q.isEmpty()) {
            messageView.setText(R.string.yt_type_something);
            return;
        }
        messageView.setText(R.string.yt_searching);
        new Thread(() -> {
            Object[][] rows;
            try {
                JSONArray reply = (JSONArray) new MultiCallable(3, this, "/api/yt/search?q=" + URLEncoder.encode(q, "UTF-8")).call();
                rows = new Object[reply.length()][];
                for (int i = 0; i < reply.length(); i++) {
                    JSONObject o = reply.getJSONObject(i);
                    rows[i] = new Object[]{o.getString("id"), o.getString("title")};
                }
            } catch (Exception e) {
                rows = new Object[0][];
            }
            Object[][] result = rows;
            runOnUiThread(() -> showRows(result));
        }).start();
    }

    public void showRows(Object[][] rows) {
        entries = rows;
        resultsView.removeAllViews();
        messageView.setText(rows.length == 0 ? getString(R.string.yt_no_results) : "");
        for (int i = 0; i < rows.length; i++) {
            TextView row = new TextView(this);
            row.setText((String) rows[i][1]);
            row.setTextSize(17f);
            row.setPadding(16, 20, 16, 20);
            row.setBackground(UiUtils.pressableBackground(this, 0xFF15243A, 0xFF1E4A7A, 8, 0));
            row.setFocusable(true);
            row.setClickable(true);
            row.setOnClickListener(new ActivityClickListener(this, i, 2));
            resultsView.addView(row);
        }
    }

    public void openItem(int i) {
        Intent intent = new Intent(this, YtPlayerActivity.class);
        intent.putExtra("id", (String) entries[i][0]);
        intent.putExtra("title", (String) entries[i][1]);
        startActivity(intent);
    }
}
