/*
 * Drives the cover grid against a local service holding three single-colour covers. It covers
 * loading through a chain of index requests, the start index the grid stores in preferences, the
 * refresh button, a failed request and a missing network.
 */
package com.renvinor.magazine.cover.creator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;

import content.service.ContentService;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	Host host = new Host();
	ContentService service;

	@Before
	public void serveThreeCovers() throws Exception
	{
		// Red, green and blue covers, named cover0 to cover2.
		service = Host.serve(Host.covers(temp.newFolder("covers"), 0xFF0000, 0x00FF00, 0x0000FF));
	}

	@After
	public void stop()
	{
		service.stop();
	}

	static List<String> names(MainActivity grid)
	{
		List<String> names = new ArrayList<String>();
		for (ModelClass item : grid.listOfUrl)
		{
			names.add(item.getImageName());
		}
		return names;
	}

	static int storedIndex()
	{
		return Utils.getIntFromPreferences(Utils.sStartingIndexKey, RuntimeEnvironment.getApplication());
	}

	/** Starts the grid with the index a former start stored, and lets it load. */
	MainActivity startAt(int storedIndex) throws Exception
	{
		// Must be stored before setupActivity, which runs the grid's start.
		Utils.putIntInPreferences(storedIndex, Utils.sStartingIndexKey, RuntimeEnvironment.getApplication());
		MainActivity grid = Robolectric.setupActivity(MainActivity.class);
		host.settleGrid(grid);
		return grid;
	}

	@Test
	public void gridShowsEveryCoverAndATapOpensItsPreview() throws Exception
	{
		MainActivity grid = Robolectric.setupActivity(MainActivity.class);
		// a reply reaches the adapter's list on the UI thread, not on the request's own
		host.background.runAll();
		assertTrue(grid.listOfUrl.isEmpty());
		host.settleGrid(grid);
		// The names arrive in request order, and the three children fill one row of three columns.
		assertEquals(List.of("cover0", "cover1", "cover2"), names(grid));
		assertEquals(3, grid.list.getNumColumns());
		assertEquals(3, grid.list.getChildCount());
		// the chain asked for 0, 1 and 2 and stopped when the reply named 0 again
		assertEquals(2, storedIndex());

		// Tapping position 1 must open the preview with that cover's full-image URL under both
		// keys, and with its name.
		grid.list.performItemClick(grid.list.getChildAt(1), 1, 1);
		Intent preview = shadowOf(grid).getNextStartedActivity();
		assertEquals(preview_act.class.getName(), preview.getComponent().getClassName());
		assertEquals(service.getUrl() + "image/1", preview.getStringExtra("url"));
		assertEquals(service.getUrl() + "image/1", preview.getStringExtra(Utils.FULL_IMAGE_URL_KEY));
		assertEquals("cover1", preview.getStringExtra(Utils.IMAGE_NAME_KEY));
	}

	@Test
	public void nextStartBeginsAtTheStoredIndexAndEndsWhereItStarted() throws Exception
	{
		MainActivity grid = startAt(2);
		// Starting at 2, the chain wraps round as 2, 0, 1, and the last index asked, 1, is stored
		// for the next start.
		assertEquals(List.of("cover2", "cover0", "cover1"), names(grid));
		assertEquals(1, storedIndex());
	}

	@Test
	public void refreshWaitsEmptiesTheGridAndLoadsAgainFromZero() throws Exception
	{
		MainActivity grid = startAt(1);
		File cache = new File(grid.getCacheDir(), "images");
		// The ImageLoader's file cache holds the loaded thumbs before the refresh.
		assertTrue(cache.list().length > 0);

		grid.findViewById(R.id.button1).performClick();
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		// Refresh empties the file cache at once, before the wait ends.
		assertEquals(0, cache.list().length);
		// The wait dialog lasts 5000 ms of looper time: it is still up at 4900 and gone at 5000.
		shadowOf(grid.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertTrue(wait.isShowing());
		shadowOf(grid.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(wait.isShowing());

		// the empty grid's end is on screen: loading starts again at 0 and runs up to the start index
		host.settleGrid(grid);
		assertEquals(List.of("cover0"), names(grid));
	}

	@Test
	public void aFailedRequestPausesTheChainInsteadOfAskingAgain() throws Exception
	{
		service.stop();
		MainActivity grid = Robolectric.setupActivity(MainActivity.class);
		// Waits for an empty queue with taskStatus set; the list then stays empty because no cover
		// arrived.
		host.runUntil(() -> !host.background.hasQueuedTasks() && MainActivity.taskStatus);
		assertTrue(grid.listOfUrl.isEmpty());
	}

	@Test
	public void noNetworkShowsTheConnectionDialog() throws Exception
	{
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network is how the grid sees a missing connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity grid = Robolectric.setupActivity(MainActivity.class);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Network Connection Problem", shadowOf(dialog).getTitle());
		// The positive button opens the system settings.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(grid.getMainLooper()).idle();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(grid).getNextStartedActivity().getAction());

		// Refresh without a network shows the same dialog again; its negative button only closes
		// it and loads nothing.
		grid.findViewById(R.id.button1).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(grid.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertTrue(grid.listOfUrl.isEmpty());
	}
}
