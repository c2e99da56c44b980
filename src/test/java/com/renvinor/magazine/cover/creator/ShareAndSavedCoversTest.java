/*
 * Tests the share screen and the saved-covers gallery, using PNGs written straight into the
 * editor's save folder on external storage.
 */
package com.renvinor.magazine.cover.creator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Gallery;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareAndSavedCoversTest
{
	static final int GREEN = 0xFF00FF00;

	/** Writes saved covers into the folder the editor saves into. */
	static File saveCovers(int... colors) throws Exception
	{
		return Host.covers(FileUtil.getOutputFolderName(Utils.saveImageFolder), colors);
	}

	@Test
	public void shareButtonsSendTheSavedImage() throws Exception
	{
		String path = new File(saveCovers(GREEN), "cover0.png").getPath();
		ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class,
				new Intent().putExtra("share", path)).setup();
		ShareActivity share = controller.get();
		// The share screen shows the image named by its "share" extra.
		Bitmap shown = Host.shown(share.findViewById(R.id.im));
		assertEquals(GREEN, shown.getPixel(1, 1));

		// Each app button sends the file as an image to one fixed package; buttons and packages
		// pair up by position.
		int[] buttons = { R.id.btn_whatapp, R.id.btn_instagram, R.id.btn_twitter };
		String[] apps = { "com.whatsapp", "com.instagram.android", "com.twitter.android" };
		for (int i = 0; i < buttons.length; i++)
		{
			share.findViewById(buttons[i]).performClick();
			Intent send = shadowOf(share).getNextStartedActivity();
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertTrue(send.getType().startsWith("image/"));
			// The stream is the bare file path parsed as a URI.
			assertEquals(Uri.parse(path), send.getParcelableExtra(Intent.EXTRA_STREAM));
			assertEquals(apps[i], send.getPackage());
		}
		// The last button leaves the target open: a chooser around a send with no package.
		share.findViewById(R.id.btn_other).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertNull(send.getPackage());
		assertEquals(Uri.parse(path), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// the screen and its ads close without error
		controller.pause().stop().destroy();
	}

	@Test
	public void restartGoesBackToTheStartScreen() throws Exception
	{
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
				new Intent().putExtra("share", new File(saveCovers(GREEN), "cover0.png").getPath())).setup().get();
		// Restart opens the start screen and closes the share screen.
		share.findViewById(R.id.btn_restart).performClick();
		assertEquals(AppTabAct.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
		assertTrue(share.isFinishing());
	}

	@Test
	public void savedCoversShowAsThumbsAndATapShowsOneLarge() throws Exception
	{
		saveCovers(GREEN, 0xFF0000FF);
		ActivityController<OpenSaveGallery> controller = Robolectric.buildActivity(OpenSaveGallery.class).setup();
		OpenSaveGallery saved = controller.get();
		Gallery gallery = (Gallery) saved.findViewById(R.id.gallery);
		assertEquals(2, gallery.getAdapter().getCount());
		// sampled to the power of two that keeps both sides at least 80
		Bitmap thumb = Host.shown(gallery.getAdapter().getView(0, null, gallery));
		// 240x320 halves once to 120x160; halving again would make the width 60, below 80.
		assertEquals(120, thumb.getWidth());

		// Tapping position 1 shows the second saved cover, the blue one, in the large view.
		gallery.performItemClick(null, 1, 1);
		assertEquals(0xFF0000FF, Host.shown(saved.findViewById(R.id.gallery_imageview)).getPixel(1, 1));
		controller.pause().stop().destroy();
	}

	@Test
	public void noSavedCoverGivesAnEmptyGallery()
	{
		OpenSaveGallery saved = Robolectric.setupActivity(OpenSaveGallery.class);
		// With no saved file, the gallery gets no adapter at all rather than an empty one.
		assertNull(((Gallery) saved.findViewById(R.id.gallery)).getAdapter());
	}
}
