/*
 * Holds the app's shared constants: per-density service endpoints, JSON and intent-extra keys,
 * folder names and a preference key. It also has helpers that copy a stream, check connectivity,
 * and read or write one int in the default shared preferences.
 */
package com.renvinor.magazine.cover.creator;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

	public final static String MAIN_APP_URL="http://content.example/Apps/MagazineCoverCreator/";
	/**
	 * Built from MAIN_APP_URL when the class loads; MainActivity picks one of the three by screen
	 * height.
	 */
	public static String JSONUrl_ldpi=MAIN_APP_URL +"ldpi/web_services.php";
	public static String JSONUrl_mdpi=MAIN_APP_URL +"mdpi/web_services.php";
	public static String JSONUrl_hdpi=MAIN_APP_URL +"hdpi/web_services.php";
	public static String json_id ="id";



		public final static String json_image_name ="image_name";
		public final static String json_type_id ="Id";
		public static String saveImageFolder =	"Magazine Cover Hd";
		public static String downloadImageFolder =	"Magazine Cover Hd/temp";

	public final static int typeView =1;
	public final static int typeLike =2;
	/**
	 * Stores the index MainActivity starts from on its next launch.
	 */
	public static final String sStartingIndexKey ="sStartingIndexKey";
	public final static String FRAME_IMAGE_FOR_DOWNLOAD_KEY="frameImahePathFullImage";
	public final static String FULL_IMAGE_URL_KEY="urlOfFullImage";
	public static String downloadFullImage="yes";
	public final static String IMAGE_NAME_FULL_KEY="ImageNameFullKey";
	public final static String IMAGE_NAME_KEY="ImageNameKey";
	/**
	 * Copies in 1024-byte chunks until read returns -1. A read or write error is thrown on, so a
	 * cut copy is not taken as whole; neither stream is closed here.
	 */
	public static void CopyStream(InputStream is, OutputStream os)
	{
		final int buffer_size=1024;
		try
		{
			byte[] bytes=new byte[buffer_size];
			for(;;)
			{
				int count=is.read(bytes, 0, buffer_size);
				if(count==-1)
					break;
				os.write(bytes, 0, count);
			}
		}
		catch(Exception ex)
		{
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * True when the active network is connected or connecting; false when there is no active
	 * network.
	 */
	public static boolean isNetworkAvailable(Context mContext)
	{
		ConnectivityManager cm = (ConnectivityManager) 
				mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) 
		{
			return true;
		}
		return false; 
	}
	public static int getIntFromPreferences(String key, Context ctx)
	{

		SharedPreferences sharedPreferences =PreferenceManager.getDefaultSharedPreferences(ctx);

		// Returns 0 when the key has never been written.
		return sharedPreferences.getInt(key,0);
	}
	public static void putIntInPreferences(int value,String key,Context ctx)
	{

		SharedPreferences  sharedPreferences =PreferenceManager.getDefaultSharedPreferences(ctx);

		SharedPreferences.Editor editor = sharedPreferences.edit();  
		editor.putInt(key,value);
		// commit writes synchronously and returns only after the value is stored.
		editor.commit();
	}
}
