/*
 * Stand-in for the ad service's banner, which is not rebuilt here: it shows no ad, and its
 * screen's pause, resume and destroy have nothing to do.
 */
package com.myplay.services;

import android.app.Activity;

public class Banner
{
	public Banner(Activity activity, int adUnitIdRes, int containerId)
	{
	}

	public void pause()
	{
	}

	public void resume()
	{
	}

	public void destroy()
	{
	}
}
