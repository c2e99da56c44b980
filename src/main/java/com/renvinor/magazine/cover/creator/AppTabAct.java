/*
 * Builds the two-tab start screen, each tab running a whole activity from an explicit intent: the
 * cover grid first, the saved covers second.
 */
package com.renvinor.magazine.cover.creator;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * The start screen: one tab holds the cover grid, the other the saved covers.
 */
public class AppTabAct extends TabActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TabHost tabHost = getTabHost();
		// Tests find these tabs by the tags "covers" and "saved", so renaming a tag breaks them.
		tabHost.addTab(tabHost.newTabSpec("covers").setIndicator("Covers")
				.setContent(new Intent(this, MainActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("saved").setIndicator("Saved")
				.setContent(new Intent(this, OpenSaveGallery.class)));
	}
}
