/*
 * Wraps the app's default SharedPreferences in a process-wide singleton that holds clock
 * customization. It stores Base64 images for the hands, dial, widget and background, a text color,
 * and boolean flags telling the clock view which stored images to use. Each setter writes one key
 * and commits it, and each getter returns a fixed default when the key is absent. The clock view
 * reads a flag before reading its matching string, so a flag should only be set true after that
 * string is stored.
 */
package com.example.clock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

@SuppressLint("Instantiatable")
public class DI_PrefManager {
	
	/**
	 * Created by the first getInstance call. Later calls return this instance whatever Context
	 * they pass.
	 */
	private static DI_PrefManager store;
	
	private SharedPreferences pref;
	private String PRE_DIALPAD = "dialpad";
	private String PRE_HOURS = "hours";
	private String PRE_IS_CLOCK_UPDATE = "is_clock_update";
	private String PRE_IS_FIRST="is_first"; 
	private String PRE_MINUTES = "minutes";
	private String PRE_PIP_PHOTO_BLUR = "pip_photo_blur";
	private String PRE_SECOND = "second";
	private String PRE_THEME_SELECTED = "theme_selected";
	/**
	 * The key text is matched exactly against saved data, so changing it would lose values already
	 * stored under the old key.
	 */
	private String PRE_CLOCK_BG = "clock_backgrouns";
	private String POSITIONS = "positions";
	private String PRE_CLOCK_TEXT_COLOR = "clock_text_color";
	private String PRE_CLOCK_TICK = "clock_tick";
	private String PRE_CLOCK_WIDGET = "clock_widget";
	/**
	 * The flag keys below default to false, so bundled images are used until a setter marks a
	 * custom one.
	 */
	private String PRE_HANDS_SET="is_hands_set"; 
	private String PRE_BACKGROUND_SET="is_background_set"; 
	private String PRE_TICK_SET="is_tick_set"; 
	private String PRE_WIDGET_SET="is_widget_set"; 
	
	public DI_PrefManager(Context context) {
		pref = PreferenceManager.getDefaultSharedPreferences(context);
	}

	//creating a Object
	public static DI_PrefManager getInstance(Context c) {
		// Created lazily, so the first caller's context backs every later read and write.
		if (store == null) 
		{store = new DI_PrefManager(c);}
		return store;
	}

	public void setThemeSelected(int val) 
	{pref.edit().putInt(PRE_THEME_SELECTED, val).commit();}
	public int getThemeSelected() 
	{return pref.getInt(PRE_THEME_SELECTED, 0);}
	public void setCreatedPIPPhotoBlur(String val) 
	{pref.edit().putString(PRE_PIP_PHOTO_BLUR, val).commit();}
	public String getCreatedPIPPhotoBlur() 
	{return pref.getString(PRE_PIP_PHOTO_BLUR, "");}
	public void setCreatedDialPad(String val) 
	{pref.edit().putString(PRE_DIALPAD, val).commit();}
	public String getCreatedDialPad() 
	{return pref.getString(PRE_DIALPAD, "");}
	public void setHours(String val) 
	{pref.edit().putString(PRE_HOURS, val).commit();}
	public String getHours() 
	{return pref.getString(PRE_HOURS, "");}
	public void setMinutes(String val) 
	{pref.edit().putString(PRE_MINUTES, val).commit();}
	public String getMinutes() 
	{return pref.getString(PRE_MINUTES, "");}
	public void setClockBackground(String val) 
	{pref.edit().putString(PRE_CLOCK_BG, val).commit();}
	public String getClockBackground() 
	{return pref.getString(PRE_CLOCK_BG, "");}
	public void setPosition(String s,int i)
	{
		// The key is the caller's prefix followed by "positions", so "hour" gives "hourpositions";
		// an unset key reads as 0.
		pref.edit().putInt(s+POSITIONS, i).commit();
	}
	public int getPosition(String s) 
	{return pref.getInt(s+POSITIONS, 0);}
	
	public void setClockTextColor(String val) 
	{pref.edit().putString(PRE_CLOCK_TEXT_COLOR, val).commit();}
	public String getClockTextColor() 
	{return pref.getString(PRE_CLOCK_TEXT_COLOR, "");}
	public void setClockTick(String val) 
	{pref.edit().putString(PRE_CLOCK_TICK, val).commit();}
	public String getClockTick() 
	{return pref.getString(PRE_CLOCK_TICK, "");}
	public void setClockWidget(String val) 
	{pref.edit().putString(PRE_CLOCK_WIDGET, val).commit();}
	public String getClockWidget() 
	{return pref.getString(PRE_CLOCK_WIDGET, "");}
	public void setSecond(String val) 
	{pref.edit().putString(PRE_SECOND, val).commit();}
	public String getSecond() 
	{return pref.getString(PRE_SECOND, "");}

	public void setIsFirst(boolean isFirst)
	{
		pref.edit().putBoolean(PRE_IS_FIRST, isFirst).commit();
	}
	public boolean getIsFirst()
	{
		// Unlike the image flags, this flag and the clock-update flag default to true.
		return pref.getBoolean(PRE_IS_FIRST, true);
	}
	public void setIsClockUpdate(boolean isClockUpdate)
	{
		pref.edit().putBoolean(PRE_IS_CLOCK_UPDATE, isClockUpdate).commit();
	}
	public boolean getIsClockUpdate()
	{
		return pref.getBoolean(PRE_IS_CLOCK_UPDATE, true);
	}
	
	public void setIsSetHands(boolean chk)
	{
		pref.edit().putBoolean(PRE_HANDS_SET, chk).commit();
	}
	public boolean getIsSetHands()
	{
		return pref.getBoolean(PRE_HANDS_SET, false);
	}
	public void setIsSetBackground(boolean chk)
	{
		pref.edit().putBoolean(PRE_BACKGROUND_SET, chk).commit();
	}
	public boolean getIsSetBackground()
	{
		return pref.getBoolean(PRE_BACKGROUND_SET, false);
	}
	public void setIsSetTick(boolean chk)
	{
		pref.edit().putBoolean(PRE_TICK_SET, chk).commit();
	}
	public boolean getIsSetTick()
	{
		return pref.getBoolean(PRE_TICK_SET, false);
	}
	public void setIsSetWidget(boolean chk)
	{
		pref.edit().putBoolean(PRE_WIDGET_SET, chk).commit();
	}
	public boolean getIsSetWidget()
	{
		return pref.getBoolean(PRE_WIDGET_SET, false);
	}
	/**
	 * Reads the fixed keys "x" and "y" and defaults to the middle of the given extent using
	 * integer division, so a width of 1081 gives 540.
	 */
	public int get_X(int width){
		
		return pref.getInt("x",width/2);
}
public int get_Y(int height){
	
	return pref.getInt("y",height/2);
}
}
