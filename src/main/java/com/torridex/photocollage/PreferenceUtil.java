/*
 * Reads and writes a fixed set of user settings and prompt flags as typed values in one private
 * SharedPreferences file named by Preference_File_Name. Each setting is a setter and getter pair
 * that shares one Field_ key constant. The class keeps no state and looks the file up through the
 * given Context on every call, so any Context of the app sees the same values.
 */
package com.torridex.photocollage;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

	/**
	 * Renaming this file name or any Field_ key string below leaves values saved under the old
	 * name unread, and the getters then fall back to their defaults.
	 */
	public static final String Preference_File_Name ="basic_preference";
	
	/**
	 * Each key must be written and read with the same type as its pair here (int, float or
	 * boolean). SharedPreferences throws ClassCastException when a getter's type differs from the
	 * stored one.
	 */
	public static final String Field_Background_Image_Selected = "Background_Image_Selected";
	public static final String Field_Background_Color_Selected = "Background_Color_Selected";
	public static final String Field_Border_Selected = "Border_Selected";
	public static final String Field_Line_Thickness_Selected = "Line_Thickness_Selected";
	public static final String Field_Corner_Radius_Selected = "Corner_Radius_Selected";
	
	public static final String Field_Prompt_Rate_Chance_Count = "Prompt_Rate_Chance_Count";
	public static final String Field_Prompt_Rate = "Prompt_Rate";
	public static final String Field_Prompt_Tip = "Prompt_Tip";
	public static final String Field_Finger_Prompt = "Finger_Prompt";
	
	public static void setBackgroundImageSelected(Context context, int pos) {
		SharedPreferences sp = context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE);
		// commit writes to disk synchronously and blocks the caller until the write finishes;
		// every setter in this class does the same.
		sp.edit().putInt(Field_Background_Image_Selected, pos).commit();
	}
	
	public static int getBackgroundImageSelected(Context context) {
		SharedPreferences sp = context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE);
		// -1 is returned when nothing was stored, so callers can treat it as no selection.
		return sp.getInt(Field_Background_Image_Selected, -1);
	}
	
	
	public static void setBackgroundColorSelected(Context context, int color) {
		SharedPreferences sp = context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE);
		sp.edit().putInt(Field_Background_Color_Selected, color).commit();
	}
	
	public static int getBackgroundColorSelected(Context context) {
		SharedPreferences sp = context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE);
		// The -1 default is also the ARGB int of opaque white (0xFFFFFFFF), so a stored white and
		// no stored color read back the same.
		return sp.getInt(Field_Background_Color_Selected, -1);
	}
	
	public static void setBorderSelected(Context context, int pos) {
		SharedPreferences sp = context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE);
		sp.edit().putInt(Field_Border_Selected, pos).commit();
	}
	
	public static int getBorderSelected(Context context) {
		SharedPreferences sp = context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE);
		return sp.getInt(Field_Border_Selected, -1);
	}
	
	
	public static void setLineThicknessSelected(Context context, float value) {
		SharedPreferences sp = context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE);
		sp.edit().putFloat(Field_Line_Thickness_Selected, value).commit();
	}
	
	public static float getLineThicknessSelected(Context context) {
		SharedPreferences sp = context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE);
		// Defaults to 0.02 when unset. The stored float comes back unchanged, with no range check
		// here.
		return sp.getFloat(Field_Line_Thickness_Selected, 0.02f);
	}
	
	public static void setCornerRadiusSelected(Context context, float value) {
		SharedPreferences sp = context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE);
		sp.edit().putFloat(Field_Corner_Radius_Selected, value).commit();
	}
	
	public static float getCornerRadiusSelected(Context context) {
		SharedPreferences sp = context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE);
		return sp.getFloat(Field_Corner_Radius_Selected, 0.0f);
	}
	
	public static void setPromptRateChanceCount(Context context, int value) {
		SharedPreferences sp = context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE);
		sp.edit().putInt(Field_Prompt_Rate_Chance_Count, value).commit();
	}
	
	public static int getPromptRateChanceCount(Context context) {
		SharedPreferences sp = context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE);
		// Starts at 0. This class never increments it; callers read it, change it and write it
		// back.
		return sp.getInt(Field_Prompt_Rate_Chance_Count, 0);
	}
	
	public static void setPromptRate(Context context, boolean value) {
		SharedPreferences sp = context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE);
		sp.edit().putBoolean(Field_Prompt_Rate, value).commit();
	}
	
	public static boolean getPromptRate(Context context) {
		SharedPreferences sp = context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE);
		// The three prompt flags default to true, so each prompt stays on until a caller stores
		// false.
		return sp.getBoolean(Field_Prompt_Rate, true);
	}
	
	public static void setPromptTip(Context context, boolean value) {
		SharedPreferences sp = context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE);
		sp.edit().putBoolean(Field_Prompt_Tip, value).commit();
	}
	
	public static boolean getPromptTip(Context context) {
		SharedPreferences sp = context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE);
		return sp.getBoolean(Field_Prompt_Tip, true);
	}
	
	public static void setFingerPrompt(Context context, boolean value) {
		SharedPreferences sp = context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE);
		sp.edit().putBoolean(Field_Finger_Prompt, value).commit();
	}
	
	public static boolean getFingerPrompt(Context context) {
		SharedPreferences sp = context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE);
		return sp.getBoolean(Field_Finger_Prompt, true);
	}
}
