package com.bytedance.novel.proguard;

import android.content.Context;
import android.content.SharedPreferences;

/** Stand-in for the ByteDance novel SDK's default config (obfuscated name {@code rr}): keeps its setting in the context's preferences. */
public class rr implements oz {
    private final SharedPreferences prefs;
    private int setting;

    public rr(Context context) {
        prefs = context.getSharedPreferences("reader_config", Context.MODE_PRIVATE);
        setting = prefs.getInt("setting", 0);
    }

    @Override
    public boolean r() {
        return true;
    }

    @Override
    public int p() {
        return setting;
    }

    @Override
    public void e(int setting) {
        this.setting = setting;
        prefs.edit().putInt("setting", setting).apply();
    }
}
