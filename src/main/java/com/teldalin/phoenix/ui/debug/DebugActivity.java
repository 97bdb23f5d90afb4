/*
 * Shows a debug screen where the API scheme (HTTP or HTTPS) and domain (line or stage) are
 * switched and stored through DebugSettings, and where user and device details from AppConfig are
 * copied to the clipboard. The static showPasswordDialog is the way in: it counts rapid calls and,
 * on the sixth within a second, asks for a password. The text is passed through
 * CryptoUtils.encrypt and must equal a fixed string before DebugActivity starts. Each radio change
 * stores its setting at once, then shows a non-cancellable dialog whose only button starts the
 * main activity with the exitAppTag extra set to true.
 */
package com.teldalin.phoenix.ui.debug;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.app.AppConfig;
import com.teldalin.phoenix.app.AppGlobals;
import com.teldalin.phoenix.utils.ClipboardUtils;
import com.teldalin.phoenix.utils.CryptoUtils;
import com.teldalin.phoenix.utils.ToastUtils;

public class DebugActivity extends Activity implements View.OnClickListener {
    /**
     * Start of the current one-second counting window, in epoch milliseconds; static, so it
     * persists across calls and instances for the life of the process.
     */
    private static long lastClickTime;
    /**
     * Calls counted in the current window; set back to zero when a new window opens and again each
     * time the prompt is shown.
     */
    private static int clickCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_debug);

        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.copy_user).setOnClickListener(this);

        // Both flags are read and the groups checked before the listener is attached, so these
        // check calls only set the first selection; they store nothing and raise no restart
        // dialog.
        boolean httpsScheme = DebugSettings.isHttpsScheme(this);
        boolean stageDomain = DebugSettings.isStageDomain(this);

        RadioGroup groupScheme = findViewById(R.id.switch_scheme);
        RadioGroup groupDomain = findViewById(R.id.switch_domain);
        // The stored scheme flag is shown for either domain, as ApiHelper uses it for both. Picking
        // stage stores HTTP (see the listener), which HTTPS can then replace.
        groupScheme.check(httpsScheme ? R.id.switch_https : R.id.switch_http);
        groupDomain.check(stageDomain ? R.id.switch_stage : R.id.switch_line);

        // One listener serves both groups and branches on the checked id alone, so the ids of the
        // two groups must stay distinct.
        RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.switch_https) {
                    DebugSettings.setHttpsScheme(DebugActivity.this, true);
                } else if (checkedId == R.id.switch_http) {
                    DebugSettings.setHttpsScheme(DebugActivity.this, false);
                } else if (checkedId == R.id.switch_line) {
                    DebugSettings.setStageDomain(DebugActivity.this, false);
                } else if (checkedId == R.id.switch_stage) {
                    // The listener is already attached here, so if HTTPS was checked this call
                    // re-enters onCheckedChanged for switch_http, which stores HTTPS off and shows
                    // its own dialog. The explicit setHttpsScheme below then stores the same
                    // value.
                    groupScheme.check(R.id.switch_http);
                    DebugSettings.setStageDomain(DebugActivity.this, true);
                    DebugSettings.setHttpsScheme(DebugActivity.this, false);
                }

                // With setCancelable(false), back and outside taps do not close this dialog; the
                // only way out is the button that starts the main activity with exitAppTag set to
                // true.
                new AlertDialog.Builder(DebugActivity.this)
                        .setTitle(R.string.debug_alert)
                        .setPositiveButton(R.string.debug_psw_submit, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(DebugActivity.this, AppGlobals.mainActivity).putExtra("exitAppTag", true));
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
            }
        };
        groupScheme.setOnCheckedChangeListener(changeListener);
        groupDomain.setOnCheckedChangeListener(changeListener);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_back) {
            finish();
        } else if (id == R.id.copy_user) {
            // Copies a five-line text, one label and value per line, built from the static
            // AppConfig fields at the moment of the click.
            ClipboardUtils.copyText(this,
                    "userId:  " + AppConfig.userId + "\n" +
                            "deviceId:  " + AppConfig.deviceId + "\n" +
                            "deviceType:  " + AppConfig.deviceType + "\n" +
                            "osVersion:  " + AppConfig.osVersion + "\n" +
                            "emulator:  " + AppConfig.isEmulator);
        }
    }

    // Six calls within one second of the first one open the password prompt.
    public static void showPasswordDialog(final Context context) {
        // Example: calls at 0, 200, 400, 600, 800 and 900 ms count 1 to 6, and the sixth shows the
        // prompt. A call at 1100 ms is more than 1000 ms after the window start at 0, so the count
        // restarts at 1 in a new window.
        long curTimeMillis = System.currentTimeMillis();
        if (curTimeMillis - lastClickTime > 1000) {
            clickCount = 0;
            lastClickTime = curTimeMillis;
        }

        clickCount++;
        if (clickCount < 6) {
            return;
        }

        // The count is cleared but the window start is kept, so further taps inside the same
        // second count up again from one.
        clickCount = 0;
        // The launcher icon is looked up by name at run time; getIdentifier returns 0 when no
        // mipmap of that name exists.
        int drawableId = context.getResources().getIdentifier("ic_launcher", "mipmap", context.getPackageName());
        // The layout is inflated with a null parent because the dialog supplies its own container
        // through setView.
        View view = LayoutInflater.from(context).inflate(R.layout.debug_key_query, null);
        final EditText editText = view.findViewById(R.id.edit_text);

        new AlertDialog.Builder(context)
                .setTitle(R.string.debug_psw_msg)
                .setIcon(drawableId)
                .setView(view)
                .setPositiveButton(R.string.debug_psw_submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = editText.getEditableText().toString();
                        // The entered text is compared only after encryption. A mismatch shows an
                        // error toast, and the button press closes the dialog without opening the
                        // debug screen.
                        if (TextUtils.equals(CryptoUtils.encrypt(text), "da5fd0d7a07fe455f062a0fc20bf759f")) {
                            context.startActivity(new Intent(context, DebugActivity.class));
                        } else {
                            ToastUtils.showToast(context, R.string.debug_psw_error, Toast.LENGTH_SHORT);
                        }
                    }
                })
                .setNegativeButton(R.string.debug_psw_cancel, null)
                .setCancelable(false)
                .create()
                .show();
    }
}
