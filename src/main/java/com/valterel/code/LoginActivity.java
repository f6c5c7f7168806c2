/*
 * Shows a numeric code field and a login button built in code. login rejects an empty code,
 * disables the button and asks /api/login on a worker thread; onLoginReply runs on the UI thread,
 * re-enables the button and either shows an error or, on status 101, stores the code and token,
 * clears the memory cache and starts over at SplashActivity.
 */
package com.valterel.code;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valterel.iptv.car.R;

import java.net.URLEncoder;

import org.json.JSONObject;

import unnamed.AppPrefs;
import unnamed.ContextHelper;
import unnamed.MemoryCache;
import unnamed.UiUtils;

/** A code field and a button; AUTO_LOGIN logs in again with the saved code. */
public class LoginActivity extends Activity {
    public EditText codeField;
    public TextView messageView;
    public Button loginButton;

    /**
     * Logged in means a non-empty token in the settings; a missing key yields the empty default
     * and counts as logged out.
     */
    public static boolean isLoggedIn(Context ctx) {
        String token = UiUtils.settings(ctx).getString("token", "");
        return token != null && !token.isEmpty();
    }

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
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        UiUtils.styleRoot(root);
        TextView title = new TextView(this);
        title.setText(getString(R.string.login_title));
        title.setTextColor(0xFFFFFFFF);
        title.setTextSize(22f);
        root.addView(title);
        codeField = new EditText(this);
        codeField.setHint(getString(R.string.login_hint));
        codeField.setTextColor(0xFFFFFFFF);
        codeField.setHintTextColor(0xFF8899AA);
        codeField.setInputType(InputType.TYPE_CLASS_NUMBER);
        root.addView(codeField);
        loginButton = new Button(this);
        loginButton.setText(getString(R.string.login_button));
        loginButton.setOnClickListener(v -> login(codeField.getText().toString().trim()));
        root.addView(loginButton);
        messageView = new TextView(this);
        messageView.setTextColor(0xFFFF6B6B);
        root.addView(messageView);
        setContentView(root);
        String saved = AppPrefs.prefs.getString("code", "");
        // Auto login needs both the AUTO_LOGIN extra and a stored code; the field is filled too,
        // so after a failure the code stays visible for editing.
        if (getIntent().getBooleanExtra("AUTO_LOGIN", false) && !saved.isEmpty()) {
            codeField.setText(saved);
            login(saved);
        }
    }

    public final void login(String code) {
        if (code.isEmpty()) {
            messageView.setText(getString(R.string.login_empty));
            return;
        }
        messageView.setText("");
        // Disabled until the reply arrives, so repeated taps cannot start overlapping requests.
        loginButton.setEnabled(false);
        new Thread(() -> {
            JSONObject reply;
            try {
                // The code is URL-encoded into the query; any failure, in the network call or in
                // parsing, becomes an empty object with no status.
                reply = new JSONObject(ContextHelper.fetch(this, "/api/login?code=" + URLEncoder.encode(code, "UTF-8")));
            } catch (Exception e) {
                reply = new JSONObject();
            }
            JSONObject result = reply;
            runOnUiThread(() -> onLoginReply(code, result));
        }).start();
    }

    public final void onLoginReply(String code, JSONObject reply) {
        loginButton.setEnabled(true);
        if (reply.optInt("status") != 101) {
            // A reply without any status shows the no-server message; a status other than 101
            // means the code was wrong.
            messageView.setText(getString(reply.has("status") ? R.string.login_wrong : R.string.login_no_server));
            return;
        }
        AppPrefs.authToken = reply.optString("token");
        AppPrefs.prefs.edit().putString("code", code).putString("token", AppPrefs.authToken).apply();
        // MemoryCache entries are cleared before the splash screen starts over with the new token.
        MemoryCache.entries.clear();
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }
}
