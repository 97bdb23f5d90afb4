package com.teldalin.murphy.prefs;

import com.teldalin.phoenix.prefs.SharedPrefsHelper;

/**
 * The SDK's preferences: the app's SharedPrefsHelper under the name the SDK's files use.
 */
public abstract class PreferenceHelper extends SharedPrefsHelper {
}
