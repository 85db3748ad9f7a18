/*
 * Reads and writes three prompt settings in the private SharedPreferences file basic_preference:
 * the Finger_Prompt and Prompt_Rate flags, which read as true until set, and the
 * Prompt_Rate_Chance_Count counter, which reads as 0 until set. Each call fetches the preferences
 * again, so the class holds no state of its own.
 */
package com.torridex.photocollage;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PromptPreferences {

    public static boolean isFingerPromptEnabled(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("basic_preference",
                Context.MODE_PRIVATE);
        return prefs.getBoolean("Finger_Prompt", true);
    }

    public static boolean isPromptRateEnabled(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("basic_preference",
                Context.MODE_PRIVATE);
        return prefs.getBoolean("Prompt_Rate", true);
    }

    public static int getPromptRateChanceCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("basic_preference",
                Context.MODE_PRIVATE);
        return prefs.getInt("Prompt_Rate_Chance_Count", 0);
    }

    public static void setFingerPromptEnabled(Context context, boolean enabled) {
        SharedPreferences prefs = context.getSharedPreferences("basic_preference", Context.MODE_PRIVATE);
        // commit writes synchronously on the calling thread and its success result is not checked;
        // the other two setters work the same way.
        prefs.edit().putBoolean("Finger_Prompt", enabled).commit();
    }

    public static void setPromptRateEnabled(Context context, boolean enabled) {
        SharedPreferences prefs = context.getSharedPreferences("basic_preference", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("Prompt_Rate", enabled).commit();
    }

    public static void setPromptRateChanceCount(Context context, int n) {
        SharedPreferences prefs = context.getSharedPreferences("basic_preference", Context.MODE_PRIVATE);
        prefs.edit().putInt("Prompt_Rate_Chance_Count", n).commit();
    }


}
