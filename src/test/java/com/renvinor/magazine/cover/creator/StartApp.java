/*
 * Runs the app once as the start screen would. It serves the folder named by the covers system
 * property, opens the grid from the first tab's intent and waits until the grid settles. It then
 * prints each loaded cover and renders the window into a PNG.
 */
package com.renvinor.magazine.cover.creator;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import content.service.ContentService;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command, not one of the tests: starts the app in its host against the
 * content service stand-in serving the folder -Dcovers, prints what the grid holds and writes a
 * picture of the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		Host host = new Host();
		ContentService service = Host.serve(new File(System.getProperty("covers")));
		AppTabAct start = Robolectric.setupActivity(AppTabAct.class);
		// Uses the tab's own intent, so the grid starts the way the tab would start it.
		Intent covers = shadowOf(shadowOf(start.getTabHost()).getSpecByTag("covers")).getContentAsIntent();
		MainActivity grid = Robolectric.buildActivity(MainActivity.class, covers).setup().get();
		host.settleGrid(grid);
		for (ModelClass item : grid.listOfUrl)
		{
			System.out.println("index " + item.index + ": " + item.getImageName());
		}

		// The decor view spans the whole window, so drawing it into an ARGB_8888 bitmap gives the
		// screenshot.
		View screen = grid.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The path is relative to the working directory, and the target folder must already exist;
		// PNG is lossless, so 100 only fills the quality argument.
		try (FileOutputStream out = new FileOutputStream("target/screen.png"))
		{
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: target/screen.png");
		service.stop();
	}
}
