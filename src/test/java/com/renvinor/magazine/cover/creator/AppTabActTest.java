/*
 * Checks that the start screen's two tabs point at the grid and saved-covers activities, and that
 * each activity can be started from its tab's intent.
 */
package com.renvinor.magazine.cover.creator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTabActTest
{
	@Test
	public void startScreenTabsOpenTheGridAndTheSavedCovers()
	{
		new Host(); // holds the grid's requests: this test needs no content
		AppTabAct start = Robolectric.setupActivity(AppTabAct.class);
		TabHost tabHost = start.getTabHost();

		// Robolectric's shadows expose the intent each tab spec was given, found by the same tags
		// AppTabAct uses.
		Intent covers = shadowOf(shadowOf(tabHost).getSpecByTag("covers")).getContentAsIntent();
		Intent saved = shadowOf(shadowOf(tabHost).getSpecByTag("saved")).getContentAsIntent();
		assertEquals(MainActivity.class.getName(), covers.getComponent().getClassName());
		assertEquals(OpenSaveGallery.class.getName(), saved.getComponent().getClassName());
		// each tab's screen comes up as the phone would start it
		Robolectric.buildActivity(MainActivity.class, covers).setup();
		Robolectric.buildActivity(OpenSaveGallery.class, saved).setup();
	}
}
