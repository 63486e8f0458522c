/*
 * Reads the user details that PreferencesActivity stores and joins them into one sender line. Each
 * getter opens the private preferences file through the activity given to the constructor, so it
 * always returns the value saved at the time of the call. Missing strings come back as empty, and
 * every string is trimmed.
 */
package com.allavia.radioapps;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesService {
	
	public static final String PREFS_NAME = "HFMAppPrerences";
	public static final String NAME_PROPERTY = "userName";
	public static final String NICKNAME_PROPERTY = "nickName";
	public static final String PHONENO_PROPERTY = "phoneNumber";
	public static final String GARRISON_PROPERTY = "garrison";
		
	private Activity activity;
	
	public PreferencesService(Activity act)
	{
		activity = act;
	}
	
	public String getName()
	{
		SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);		
		return settings.getString(NAME_PROPERTY, "").trim();
	}
	
	public String getNickname(){
		SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		
		return settings.getString(NICKNAME_PROPERTY, "").trim();
	}
	
	public String getPhoneNumber()
	{
		SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		
		return settings.getString(PHONENO_PROPERTY, "").trim();
	}
	
	public int getGarrison()
	{
		SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		
		// Returns 0 when no sub-station has been saved, which RequestActivity treats as unset.
		return settings.getInt(GARRISON_PROPERTY, 0);
	}
	
	/**
	 * With name "Ann", nickname "Red" and phone "123" the result is "Ann AKA Red (123)"; an empty
	 * or blank nickname gives "Ann (123)".
	 */
	public String getSentBy()
	{
		String result;
		
		if (getNickname().length() > 0)
		{
			result = getName() + " AKA " + getNickname() + " (" + getPhoneNumber() + ")";
		}
		else
		{
			result = getName() + " (" + getPhoneNumber() + ")";
		}
		
		return result;
		
	}
	
	/**
	 * The cast throws ClassCastException unless ctx is a MainActivity.
	 */
	public static void launchPreferences(Context ctx){
		((MainActivity) ctx).switchContent(new PreferencesActivity());
	}

}
