/*
 * Saves and reads the user number in the app's default SharedPreferences under
 * Apputils.USER_NUMBER. Each call refetches the preferences from the given Activity and overwrites
 * the static mPrefs.
 */
package com.cyretra.ajrecharge.prefrence;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cyretra.ajrecharge.util.Apputils;

public class PrefManager {

    public static SharedPreferences mPrefs;

    public static void saveUserNumber(String value, Activity act) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(act);
        SharedPreferences.Editor ed = mPrefs.edit();
        ed.putString(Apputils.USER_NUMBER, value);
        // commit writes synchronously and blocks the calling thread until the value is stored.
        ed.commit();
    }

    public static String getUserNumber(Activity act) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(act);
        // Returns an empty string, not null, when no number has been saved yet.
        return mPrefs.getString(Apputils.USER_NUMBER, "");
    }
}
