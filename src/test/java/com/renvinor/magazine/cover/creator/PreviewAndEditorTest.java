/*
 * Follows one cover from preview to editor to saved image. The preview downloads its thumb and
 * hands the full-image URL on. The editor downloads the frame, keeps a snapshot file per cover
 * name, takes a photo from the gallery provider or the camera, lets it be dragged, and saves the
 * result as a PNG. Gallery is a provider the test registers so that a picked image resolves to a
 * file path the test chooses.
 */
package com.renvinor.magazine.cover.creator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ImageView;

import content.service.ContentService;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewAndEditorTest
{
	/**
	 * Opaque red for the served cover and opaque blue for the photo, so each pixel shows which
	 * image it came from.
	 */
	static final int COVER = 0xFFFF0000, PHOTO = 0xFF0000FF;

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	Host host = new Host();
	ContentService service;
	File photo;

	/** The phone's gallery: it answers the DATA column with the photo's path. */
	public static class Gallery extends ContentProvider
	{
		/**
		 * Static so it can be set before Robolectric creates the provider; null makes every query
		 * return an empty cursor.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
		{
			// Whatever the URI or projection, the only column is DATA, holding the file path.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			if (path != null)
			{
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return "image/png"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Before
	public void serveOneCover() throws Exception
	{
		service = Host.serve(Host.covers(temp.newFolder("covers"), COVER));
		// The photo is a separate blue file that the service does not serve.
		photo = new File(Host.covers(temp.newFolder("photos"), PHOTO), "cover0.png");
	}

	@After
	public void stop()
	{
		service.stop();
	}

	/** The preview as a tapped cover opens it. */
	preview_act openPreview() throws Exception
	{
		// Carries the extras the grid puts on a tapped cover, pointing at index 0.
		Intent tap = new Intent()
				.putExtra("url", service.getUrl() + "image/0")
				.putExtra(Utils.FULL_IMAGE_URL_KEY, service.getUrl() + "image/0")
				.putExtra(Utils.IMAGE_NAME_KEY, "cover0");
		preview_act preview = Robolectric.buildActivity(preview_act.class, tap).setup().get();
		// Returns once the thumb download has reached the middle image view.
		host.runUntil(() -> preview.mImgMiddle.getDrawable() != null);
		return preview;
	}

	/** The editor as the preview's button opens it, once its cover is in place. */
	FullImageActivity openEditor() throws Exception
	{
		preview_act preview = openPreview();
		preview.findViewById(R.id.btn_ok).performClick();
		FullImageActivity editor = Robolectric.buildActivity(FullImageActivity.class,
				shadowOf(preview).getNextStartedActivity()).setup().get();
		// Also waits for an empty queue, so no frame download is still pending when a test starts
		// acting.
		host.runUntil(() -> editor.mImageViewFrame.getDrawable() != null && !host.background.hasQueuedTasks());
		return editor;
	}

	static int pixel(ImageView view, int x, int y)
	{
		return Host.shown(view).getPixel(x, y);
	}

	@Test
	public void previewShowsTheThumbAndItsButtonOpensTheEditor() throws Exception
	{
		preview_act preview = openPreview();
		// Point (30, 40) lies inside the thumb and is red, and the loading dialog has closed by
		// then.
		assertEquals(COVER, pixel(preview.mImgMiddle, 30, 40));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Set to "no" first, so the assertion below shows that the button itself sets it to "yes".
		Utils.downloadFullImage = "no";
		preview.findViewById(R.id.btn_ok).performClick();
		Intent edit = shadowOf(preview).getNextStartedActivity();
		assertEquals(FullImageActivity.class.getName(), edit.getComponent().getClassName());
		// The editor gets the full-image URL and the name under its own keys, and the preview
		// finishes.
		assertEquals(service.getUrl() + "image/0", edit.getStringExtra("urlOfFullImage"));
		assertEquals("cover0", edit.getStringExtra("ImageNameFullKey"));
		assertEquals("yes", Utils.downloadFullImage);
		assertTrue(preview.isFinishing());
	}

	@Test
	public void editorSavesTheCoverWithAPickedPhotoAndOpensTheShareScreen() throws Exception
	{
		FullImageActivity editor = openEditor();
		// Opening the editor left a snapshot of the frame, as wide as the frame view, under the
		// cover's name in the download folder.
		File cached = new File(Environment.getExternalStorageDirectory(), Utils.downloadImageFolder + "/cover0.png");
		Bitmap snapshot = BitmapFactory.decodeFile(cached.getPath());
		assertEquals(editor.mImageViewFrame.getWidth(), snapshot.getWidth());
		assertEquals(COVER, snapshot.getPixel(snapshot.getWidth() / 2, snapshot.getHeight() / 2));

		// The gallery button starts a chooser wrapping a GET_CONTENT request for any image type.
		editor.findViewById(R.id.btn_open_gallery).performClick();
		Intent chooser = shadowOf(editor).getNextStartedActivity();
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		Gallery.path = photo.getPath();
		// Registers Gallery under the authority "gallery", so it answers the content URI returned
		// below.
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		// The returned URI leads through Gallery to the blue photo, which the photo view then
		// shows.
		shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://gallery/images/1")));
		assertEquals(PHOTO, pixel(editor.mImageViewTakeImage, 0, 0));
		host.runUntil(() -> !editor.mImageViewTakeImage.isLayoutRequested());

		// two saves in the same second: the later one takes the file's place
		while (System.currentTimeMillis() % 1000 > 500)
		{
			// Waits until the clock is in the first half of a second, leaving 500 ms for both
			// saves to fall in the same second.
			Thread.sleep(5);
		}
		editor.findViewById(R.id.btn_Save).performClick();
		Intent share = shadowOf(editor).getNextStartedActivity();
		editor.findViewById(R.id.btn_Save).performClick();
		assertEquals(share.getStringExtra("share"), shadowOf(editor).getNextStartedActivity().getStringExtra("share"));
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		File saved = new File(share.getStringExtra("share"));
		// The file lies in the save folder; the photo covers its top-left corner and the frame
		// still shows at the bottom right.
		assertEquals(FileUtil.getOutputFolderName(Utils.saveImageFolder).getPath(), saved.getParent());
		assertTrue(saved.getName().matches("Image_\\d+\\.png"));
		Bitmap png = BitmapFactory.decodeFile(saved.getPath());
		assertEquals(PHOTO, png.getPixel(5, 5));
		assertEquals(COVER, png.getPixel(png.getWidth() - 5, png.getHeight() - 5));
	}

	@Test
	public void secondVisitShowsTheCachedSnapshotWithoutADownload() throws Exception
	{
		openEditor();
		// With the service stopped any download would fail, so the red frame below can only come
		// from the snapshot file.
		service.stop();
		Utils.downloadFullImage = "yes";
		Intent edit = new Intent().putExtra("urlOfFullImage", service.getUrl() + "image/0")
				.putExtra("ImageNameFullKey", "cover0");
		FullImageActivity again = Robolectric.buildActivity(FullImageActivity.class, edit).setup().get();
		// No queued task means nothing was fetched.
		assertFalse(host.background.hasQueuedTasks());
		assertEquals(COVER, pixel(again.mImageViewFrame, 10, 10));
	}

	@Test
	public void aFailedFrameDownloadIsNotCachedSoTheNextVisitGetsIt() throws Exception
	{
		Utils.downloadFullImage = "yes";
		// With one served cover, index 9 does not exist, so the download fails.
		Intent edit = new Intent().putExtra("urlOfFullImage", service.getUrl() + "image/9")
				.putExtra("ImageNameFullKey", "cover0");
		Robolectric.buildActivity(FullImageActivity.class, edit).setup();
		host.runUntil(() -> !host.background.hasQueuedTasks() && !ShadowDialog.getLatestDialog().isShowing());
		// The failed download left no snapshot file, so the next normal opening downloads and
		// shows the red cover.
		assertFalse(new File(Environment.getExternalStorageDirectory(), Utils.downloadImageFolder + "/cover0.png").exists());
		assertEquals(COVER, pixel(openEditor().mImageViewFrame, 10, 10));
	}

	@Test
	public void cameraPhotoLiesInTheLayout() throws Exception
	{
		FullImageActivity editor = openEditor();
		editor.findViewById(R.id.btn_open_Camera).performClick();
		Intent capture = shadowOf(editor).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The capture intent names an output file; copying the photo there plays the camera's
		// part, and the result carries no data.
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(photo.toPath(), new File(output.getPath()).toPath());
		shadowOf(editor).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals(PHOTO, pixel(editor.mImageViewTakeImage, 0, 0));
	}

	@Test
	public void cancelledCaptureAndAPickTheGalleryCannotFindLeaveNoPhoto() throws Exception
	{
		FullImageActivity editor = openEditor();
		editor.findViewById(R.id.btn_open_Camera).performClick();
		// A cancelled capture shows a toast and leaves the photo view empty.
		shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals("User cancelled image capture", ShadowToast.getTextOfLatestToast());
		assertEquals(null, editor.mImageViewTakeImage.getDrawable());

		// With no path, Gallery returns an empty cursor and the pick shows nothing.
		Gallery.path = null;
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		editor.findViewById(R.id.btn_open_gallery).performClick();
		shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://gallery/images/1")));
		assertEquals(null, editor.mImageViewTakeImage.getDrawable());
	}

	@Test
	public void oneFingerDragsThePhoto() throws Exception
	{
		FullImageActivity editor = openEditor();
		ImageView photoView = editor.mImageViewTakeImage;
		float x = photoView.getX(), y = photoView.getY();
		long t = SystemClock.uptimeMillis();
		// A down at (10, 10) and a move to (40, 30) must shift the photo by 30 and 20; the later
		// UP does not move it.
		photoView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		photoView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 40, 30, 0));
		photoView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 40, 30, 0));
		assertEquals(x + 30, photoView.getX(), 0.01);
		assertEquals(y + 20, photoView.getY(), 0.01);
	}
}
