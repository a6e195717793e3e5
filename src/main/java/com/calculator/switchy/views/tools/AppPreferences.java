/*
 * Stores whether the help screen should be shown, in a private SharedPreferences file named after
 * the application package. The constructor opens the file and keeps one editor for writing.
 */
package com.calculator.switchy.views.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    private SharedPreferences mPrefs;
    private static String APP_SHARED_PREFS;
    private SharedPreferences.Editor mPrefsEditor;
    private Context context;
    private final String IS_SHOW_HELP = "IS_SHOW_HELP";

    public AppPreferences(Context context) {
        this.context = context;
        // The file name is taken from the application context's package name and stored in a
        // static field on every construction.
        APP_SHARED_PREFS = context.getApplicationContext().getPackageName();
        mPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        mPrefsEditor = mPrefs.edit();
    }

    public void setIsShowHelp(boolean is_show_help) {
        mPrefsEditor.putBoolean(IS_SHOW_HELP, is_show_help);
        // commit writes synchronously on the calling thread.
        mPrefsEditor.commit();
    }

    public boolean isShowHelp(){
        // Defaults to true, so help is shown until setIsShowHelp(false) has been stored.
        return mPrefs.getBoolean(IS_SHOW_HELP, true);
    }
}
