/*
 * Stand-in for the ad service's full-screen ad, which is not rebuilt here: it shows no ad.
 */
package com.myplay.services;

import android.app.Activity;

public class Interstitial
{
	public Interstitial(Activity activity, int adUnitIdRes, boolean showNow)
	{
	}
}
