/*
 * Loads images for ImageViews through a memory map, then one file per URL in the app's cache
 * folder, then the network. DisplayImage serves memory hits at once and otherwise queues the
 * request for a single daemon thread that starts on first use. That thread fills both caches and
 * posts the result to the view on the UI thread. clearCache empties both layers, and stopThread
 * ends the thread for good, because a Thread cannot be started twice.
 */
package com.renvinor.magazine.frame.cache;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.renvinor.magazine.cover.creator.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Downloads images, keeps them in memory and in files of the cache folder, and loads the ones
 * shown by DisplayImage on a background thread.
 */
public class ImageLoader
{
	/**
	 * Synchronized because the UI thread reads it while the loader thread writes it.
	 */
	private final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private final BlockingQueue<PhotoToLoad> photosQueue = new LinkedBlockingQueue<PhotoToLoad>();
	private final Thread photoLoaderThread = new Thread(new PhotosLoader());
	private final File cacheDir;

	public ImageLoader(Context context)
	{
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
		// As a daemon, the thread does not keep the process alive while it waits on the queue.
		photoLoaderThread.setDaemon(true);
	}

	public void DisplayImage(String url, Activity activity, ImageView imageView)
	{
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null)
		{
			imageView.setImageBitmap(bitmap);
			return;
		}
		// Cleared first so that a reused view does not keep showing its previous image while this
		// one loads.
		imageView.setImageDrawable(null);
		photosQueue.add(new PhotoToLoad(url, activity, imageView));
		// The lock makes the check and the start one step, so two callers cannot both start the
		// thread.
		synchronized (photoLoaderThread)
		{
			if (photoLoaderThread.getState() == Thread.State.NEW)
			{
				photoLoaderThread.start();
			}
		}
	}

	/**
	 * From the file cache, else downloaded into it; null when it can't be had.
	 */
	public Bitmap getBitmap(String url)
	{
		// The file name is the URL's hash code in decimal, so the same URL always maps to the same
		// file.
		File f = new File(cacheDir, String.valueOf(url.hashCode()));
		Bitmap b = BitmapFactory.decodeFile(f.getPath());
		if (b != null)
		{
			return b;
		}
		try
		{
			// closed also when the copy breaks off, before its file is deleted below
			try (InputStream is = new URL(url).openStream(); OutputStream os = new FileOutputStream(f))
			{
				Utils.CopyStream(is, os);
			}
			return BitmapFactory.decodeFile(f.getPath());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			// a cut download is not kept as a cached image
			f.delete();
			return null;
		}
	}

	public void stopThread()
	{
		// The interrupt wakes the thread from take(), and the InterruptedException it throws ends
		// the loop.
		photoLoaderThread.interrupt();
	}

	public void clearCache()
	{
		memoryCache.clear();
		File[] files = cacheDir.listFiles();
		if (files != null)
		{
			for (File f : files)
			{
				f.delete();
			}
		}
	}

	private static class PhotoToLoad
	{
		final String url;
		final Activity activity;
		final ImageView imageView;

		PhotoToLoad(String url, Activity activity, ImageView imageView)
		{
			this.url = url;
			this.activity = activity;
			this.imageView = imageView;
		}
	}

	private class PhotosLoader implements Runnable
	{
		public void run()
		{
			try
			{
				while (!Thread.interrupted())
				{
					final PhotoToLoad photo = photosQueue.take();
					Bitmap cached = memoryCache.get(photo.url);
					// Checked again because the same URL may be queued twice, and the first entry
					// may already have loaded it.
					final Bitmap bitmap = cached != null ? cached : getBitmap(photo.url);
					if (bitmap != null)
					{
						memoryCache.put(photo.url, bitmap);
					}
					// Views may only be touched on the UI thread.
					photo.activity.runOnUiThread(new Runnable()
					{
						public void run()
						{
							photo.imageView.setImageBitmap(bitmap);
						}
					});
				}
			}
			catch (InterruptedException e)
			{
				// stopThread
			}
		}
	}
}
