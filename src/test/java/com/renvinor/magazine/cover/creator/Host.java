/*
 * Hosts the app for tests. Constructing it routes AsyncTask work into a paused executor that runs
 * only when asked. serve points the app's request URLs at a local content service. runUntil
 * alternates that executor, the main looper and real sleeps until a condition holds.
 */
package com.renvinor.magazine.cover.creator;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import content.service.ContentService;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The phone's part for the tests and the start command: the content service stand-in serving a
 * folder, and the background and UI threads run in turn until the app has done its work.
 */
final class Host
{
	final PausedExecutorService background = new PausedExecutorService();

	Host()
	{
		// From here on, every AsyncTask the app starts waits in the background executor until
		// runAll.
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	/** Serves the folder and points the app's content setting at it. */
	static ContentService serve(File folder) throws IOException
	{
		ContentService service = new ContentService(0, folder);
		// All three density URLs get the same service, so whichever one the app picks reaches this
		// folder.
		Utils.JSONUrl_ldpi = service.getUrl() + "ldpi/web_services.php";
		Utils.JSONUrl_mdpi = service.getUrl() + "mdpi/web_services.php";
		Utils.JSONUrl_hdpi = service.getUrl() + "hdpi/web_services.php";
		return service;
	}

	/** Writes one solid 240x320 PNG cover per colour, named cover0.png, cover1.png, ... */
	static File covers(File folder, int... colors) throws IOException
	{
		folder.mkdirs();
		for (int i = 0; i < colors.length; i++)
		{
			// TYPE_INT_RGB drops the alpha byte, so 0xFF0000 and 0xFFFF0000 both write the same
			// opaque red.
			BufferedImage image = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 240; x++)
			{
				for (int y = 0; y < 320; y++)
				{
					image.setRGB(x, y, colors[i]);
				}
			}
			ImageIO.write(image, "png", new File(folder, "cover" + i + ".png"));
		}
		return folder;
	}

	/** The bitmap an ImageView shows. */
	static Bitmap shown(View imageView)
	{
		// Throws if the view shows nothing, or shows a drawable that is not a bitmap.
		return ((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap();
	}

	/** Runs the queued background tasks and the UI thread until done holds, for 10 s at most. */
	void runUntil(BooleanSupplier done) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("the app did not get there in 10 s");
			}
			// Each round runs the background tasks, then the UI messages with 20 ms of looper
			// time, then a real 10 ms sleep for threads the executor does not own, such as
			// ImageLoader's loader thread.
			background.runAll();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
	}

	/** Runs until no request is left, the grid is laid out and each cover on screen shows its thumb. */
	void settleGrid(MainActivity grid) throws InterruptedException
	{
		runUntil(() -> {
			// A pending layout, or no children yet, means the grid's views do not reflect the list
			// so far.
			if (background.hasQueuedTasks() || grid.list.isLayoutRequested() || grid.list.getChildCount() == 0)
			{
				return false;
			}
			for (int i = 0; i < grid.list.getChildCount(); i++)
			{
				if (((ImageView) grid.list.getChildAt(i)).getDrawable() == null)
				{
					return false;
				}
			}
			return true;
		});
	}
}
