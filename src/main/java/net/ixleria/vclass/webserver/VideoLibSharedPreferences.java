/*
 * Static getters and setters over the app's default SharedPreferences for playback settings: a
 * play-state int, a CPU type string, a player-change flag, a library path string and a Wi-Fi-only
 * flag. Each setter writes with commit, which saves synchronously before returning. Each getter
 * supplies a default when its key is missing. Some keys are constants and others inline literals,
 * so reading and writing a setting must use the same spelling.
 */
package net.ixleria.vclass.webserver;

import android.content.Context;
import android.preference.PreferenceManager;

public class VideoLibSharedPreferences {

	private static final String JUST_PLAY_WITH_WIFI = "just_play_under_wifi";
	
	private static final String IS_CHANGE_PALYER = "is_change_palyer";
	
	
	
	/**
	 * Stored under "isPause". getVideoPlayState returns 0 until a value has been saved.
	 */
	public static void setVideoPlayState(Context cxt,int playSatus){
		PreferenceManager.getDefaultSharedPreferences(cxt)
		.edit().putInt("isPause", playSatus).commit();
	}
	
	public static int getVideoPlayState(Context cxt){
		return PreferenceManager.getDefaultSharedPreferences(cxt)
		.getInt("isPause", 0);
	}


	public static void setCpuType(Context cxt,String cpuType){
		PreferenceManager.getDefaultSharedPreferences(cxt)
		.edit().putString("cputype", cpuType).commit();
	}
	
	/**
	 * Returns an empty string when no CPU type has been saved.
	 */
	public static String getCpuType(Context cxt){
		return PreferenceManager.getDefaultSharedPreferences(cxt)
		.getString("cputype", "");
	}
	
	public static void setChangePlayer(Context cxt,boolean ischangePlayer){
		PreferenceManager.getDefaultSharedPreferences(cxt)
		.edit().putBoolean(IS_CHANGE_PALYER, ischangePlayer).commit();
	}
	
	/**
	 * Defaults to true, so an unset preference reads as a player change.
	 */
	public static boolean getChangePlayer(Context cxt){
		return PreferenceManager.getDefaultSharedPreferences(cxt)
		.getBoolean(IS_CHANGE_PALYER, true);
	}

	public static void setSoPaht(Context cxt,String  sopath){
		PreferenceManager.getDefaultSharedPreferences(cxt)
		.edit().putString("sopath", sopath).commit();
	}
	
	/**
	 * Key "sopath". Returns an empty string until setSoPaht has stored a value.
	 */
	public static String getSoPaht(Context cxt){
		return PreferenceManager.getDefaultSharedPreferences(cxt)
		.getString("sopath", "");
	}
	
	/**
	 * 保存用户是否仅在wifi环境下播放视频
	 * @param isPlayUnderWifiOnly
	 * @param context
	 */
	public static void savePlayUnderWifiStatus(boolean isPlayUnderWifiOnly, Context context) {
		PreferenceManager.getDefaultSharedPreferences(context)
		.edit().putBoolean(VideoLibSharedPreferences.JUST_PLAY_WITH_WIFI, isPlayUnderWifiOnly).commit();
	}
	
	/**
	 * 获取用户是否仅在wifi环境下播放视频
	 * @param context
	 * @return true 仅wifi false 蜂窝数据
	 */
	public static boolean getPlayUnderWifiStatus(Context context) {
		// The default of true means Wi-Fi-only playback applies until false is saved.
		return PreferenceManager.getDefaultSharedPreferences(context)
		.getBoolean(JUST_PLAY_WITH_WIFI, true);
	}
	
	
}
