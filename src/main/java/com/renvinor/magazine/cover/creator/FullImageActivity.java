/*
 * Shows a frame image full screen with a second image view for the user's photo, and can render
 * the whole layout to a PNG. onCreate first looks for a cached PNG named by the
 * IMAGE_NAME_FULL_KEY extra. If there is none and Utils.downloadFullImage is "yes",
 * DownloadFrameTask fetches the URL through download_Image and SaveImageDownLoad snapshots the
 * layout into the cache folder. The gallery and camera buttons fill the photo view through
 * onActivityResult. The save button draws the layout into finalBitmap, writes it under
 * Utils.saveImageFolder and opens ShareActivity with the path, while fileUri and
 * fileUriOfDownloadImage are carried across recreation in the saved state bundle.
 */
package com.renvinor.magazine.cover.creator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renvinor.magazine.cover.touch.TouchListener;
import com.renvinor.magazine.cover.touch.TouchListenerHoneyComb;
import com.renvinor.magazine.frame.cache.ImageLoader;
import com.myplay.services.Banner;
import com.myplay.services.Interstitial;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FullImageActivity extends Activity implements View.OnClickListener {

	int mode = NONE;
	PointF mid = new PointF();
	float oldDist = 1f;
	float[] lastEvent = null;
	float d = 0f;
	float newRot = 0f;

	private int _xDelta;
	private int _yDelta;

	Button mBtnSave, mBtnOpenGallery, mBtnCamera;
	Canvas canvas;
	Bitmap finalBitmap;
	RelativeLayout mRelativeLayout;
	String url;
	/**
	 * Static and public, so other classes can read it and it outlives any one instance;
	 * ScaleListener multiplies it by each gesture step and clamps it.
	 */
	public static float mScaleFactor = 1.f;
	public ScaleGestureDetector mScaleDetector;
	public ImageLoader imageLoader;

	ProgressDialog ringProgressDialog;
	private int max = 10;
	public float f = 0;

	ImageView mImageViewFrame, mImageViewTakeImage;
	String saveImageName;
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;

	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;

	/**
	 * Set in onCreate and cleared in onDestroy, so it refers to the live screen or is null.
	 */
	static FullImageActivity fullImageActivity;

	// Activity request codes
	private static final int RESULT_LOAD_IMAGE = 1;
	private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
	private static final int CAMERA_PIC_REQUEST = 2;

	// directory name to store captured images and videos
	private static final String IMAGE_DIRECTORY_NAME = "Hello Camera";

	/**
	 * Path that LoadImagesFromSDCard decodes from; it is picked once in onCreate, while the camera
	 * button builds its own fileUri at press time.
	 */
	private File outputMediaFile;

	// file url to store image/video
	private Uri fileUri;
	public Uri fileUriOfDownloadImage;
	File file;

	Banner myBanner;



	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_image);
		System.gc();
		mRelativeLayout = (RelativeLayout) findViewById(R.id.rl_save_view);

		// Shown before the cache check; it is dismissed at once when the flag is "no", on a cache
		// hit, or later in DownloadFrameTask.onPostExecute.
		ringProgressDialog = ProgressDialog.show(FullImageActivity.this,
				"Please wait ...", "Downloading Image ...", true);

		ringProgressDialog.setCancelable(false);
		// The flag is static and DownloadFrameTask sets it to "no" when it starts, so any later
		// creation of this screen skips the download and closes the dialog here.
		if (Utils.downloadFullImage.equalsIgnoreCase("no")) {
			ringProgressDialog.dismiss();
		}
		Log.d("check", "ON CREATE FULL");
		fullImageActivity = this;

		mBtnOpenGallery = (Button) findViewById(R.id.btn_open_gallery);
		mBtnOpenGallery.setOnClickListener(this);
		mBtnCamera = (Button) findViewById(R.id.btn_open_Camera);
		mBtnCamera.setOnClickListener(this);

		mBtnSave = (Button) findViewById(R.id.btn_Save);
		mBtnSave.setOnClickListener(this);

		outputMediaFile = getOutputMediaFile(MEDIA_TYPE_IMAGE);

		mScaleDetector = new ScaleGestureDetector(this, new ScaleListener());

		Intent i = getIntent();
		imageLoader = new ImageLoader(getApplicationContext());
		saveImageName = i.getStringExtra(Utils.IMAGE_NAME_FULL_KEY);
		url = i.getExtras().getString(Utils.FULL_IMAGE_URL_KEY);
		mImageViewFrame = (ImageView) findViewById(R.id.full_image_view);
		mImageViewTakeImage = (ImageView) findViewById(R.id.gallery_img);
		setTouchListener(mImageViewTakeImage);

		// isImageExist also points file and fileUriOfDownloadImage at the cache path as a side
		// effect, whether or not the file is there.
		if (isImageExist(saveImageName)) {
			Log.d("check", "Image Exist");
			String root = Environment.getExternalStorageDirectory().toString();
			String fname = root + "/" + Utils.downloadImageFolder + "/"
					+ saveImageName + ".png";
			// decodeFile returns null for a file it can't read, which leaves the frame view empty.
			mImageViewFrame.setImageBitmap(BitmapFactory.decodeFile(fname));
			ringProgressDialog.dismiss();
		} else {
			Log.d("check", "Image Not Exist");
			// With the flag at "no", no download starts and the frame view stays blank here.
			if (Utils.downloadFullImage.equalsIgnoreCase("yes")) {
				new DownloadFrameTask().execute(url);
			}
		}
		adMobAdd();
	}

	/**
	 * Honeycomb and later get TouchListenerHoneyComb, which is handed this activity; older
	 * releases get TouchListener, which gets no reference to it.
	 */
	public void setTouchListener(View view)

	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)

		{
			view.setOnTouchListener(new TouchListenerHoneyComb(

			FullImageActivity.this));

		} else

		{
			view.setOnTouchListener(new TouchListener());
		}
	}

	/**
	 * The banner is kept in myBanner because onPause, onResume and onDestroy forward to it; the
	 * interstitial object is not stored.
	 */
	public void adMobAdd() {
		myBanner = new Banner(this, R.string.banner_ad_unit_id, R.id.admob_rl);
		new Interstitial(this,
				R.string.ins_ad_unit_id, false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		myBanner.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		myBanner.resume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		fullImageActivity = null;
		myBanner.destroy();
	}

	/**
	 * Blocking network fetch, so it has to run off the main thread, as DownloadFrameTask runs it.
	 * Returns null when connecting or reading throws IOException, or when the stream can't be
	 * decoded as an image.
	 */
	private Bitmap download_Image(String url) {

		Bitmap bm = null;
		try {
			URL aURL = new URL(url);
			URLConnection conn = aURL.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			bm = BitmapFactory.decodeStream(bis);
			bis.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();

		}
		return bm;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_open_gallery:

			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);// pick an image from the gallery

			// Request code RESULT_LOAD_IMAGE routes the result to the gallery branch of
			// onActivityResult.
			startActivityForResult(Intent.createChooser(intent, "Select Picture"),
					RESULT_LOAD_IMAGE);
			break;
		case R.id.btn_open_Camera:
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes its full-size output to fileUri, and previewCapturedImage later
			// decodes that file, so fileUri has to survive recreation through onSaveInstanceState.
			fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set taken
																// image path to
																// file path

			startActivityForResult(cameraIntent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);

			break;

		case R.id.btn_Save:
			SaveImage();
			break;
		default:
			break;
		}
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Gallery result: the content Uri is resolved to a file path through the DATA column, then
		// decoded at full size.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
				&& null != data) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			// A provider may answer with no cursor or no row; then no photo is shown.
			String filepath = null;
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					filepath = cursor.getString(columnIndex);
				}

				cursor.close();
			}

			Bitmap mBitmap = BitmapFactory.decodeFile(filepath);
			// When nothing decodes, the photo already shown is kept.
			if (mBitmap != null) {
				mImageViewTakeImage.setImageBitmap(mBitmap);

			}

		}
		// Camera results are read from fileUri, not from the returned Intent.
		if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				previewCapturedImage();

			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(getApplicationContext(),
						"User cancelled image capture", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(getApplicationContext(),
						"Sorry! Failed to capture image", Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	private class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Example: a current factor of 2.0 and a gesture step of 1.5 give 3.0; continued
			// pinching stops at 20 going out and at 0.01 going in.
			mScaleFactor *= detector.getScaleFactor();
			mScaleFactor = Math.max(0.01f, Math.min(mScaleFactor, 20.0f));
			return true;
		}
	}

	/**
	 * Loads the photo at outputMediaFile on a worker thread while a progress dialog tied to this
	 * activity is shown.
	 */
	public class LoadImagesFromSDCard extends
			AsyncTask<String, Void, Bitmap> {
		Bitmap mBitmap;
		private ProgressDialog dialog = new ProgressDialog(FullImageActivity.this);

		protected void onPreExecute() {

			dialog.setMessage(" Loading image ..");
			dialog.show();

		}

		protected Bitmap doInBackground(String... urls) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(outputMediaFile.getAbsolutePath(), options);

			// Calculate inSampleSize
			int reqHeight = 170;
			int reqWidth = 170;

			// Raw height and width of image
			int height = options.outHeight;
			int width = options.outWidth;
			options.inSampleSize = 1;

			// Example: a 1700 by 850 image gives ratios of round(10.0) = 10 and round(5.0) = 5,
			// and the smaller, 5, becomes inSampleSize.
			if (height > reqHeight || width > reqWidth) {

				int halfHeight = Math.round((float) height / (float) reqHeight);
				int halfWidth = Math.round((float) width / (float) reqWidth);

				if (halfHeight < halfWidth) {
					options.inSampleSize = halfHeight;
				} else {
					options.inSampleSize = halfWidth;
				}

			}

			options.inJustDecodeBounds = false;

			try {
				// Read through the content resolver from a file Uri built from outputMediaFile.
				mBitmap = MediaStore.Images.Media.getBitmap(
						getContentResolver(),
						Uri.fromFile(new File(outputMediaFile
								.getAbsolutePath())));// photo taken by the camera
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return mBitmap;
		}

		@SuppressLint("NewApi")
		protected void onPostExecute(Bitmap result) {

			dialog.dismiss();
			if (mBitmap != null) {
				mImageViewTakeImage.setImageBitmap(mBitmap);
				mImageViewTakeImage.invalidate();
			} else {
				if (mBitmap != null) {
					mBitmap.recycle();
				}
				mImageViewTakeImage.setImageBitmap(mBitmap);
			}

		}
	}

	/**
	 * Returns a timestamped IMG_ or VID_ file directly in the public Pictures directory, or null
	 * for any other type or when the directory can't be made; the file itself is not created.
	 */
	private static File getOutputMediaFile(int type) {

		// External sdcard location
		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"MyCameraApp");

		// Create the storage directory if it does not exist
		mediaStorageDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File mediaFile = null;
		// exists() is tested first, so mkdirs runs only when the directory is missing.
		if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {
			// Create a media file name
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
					.format(new Date());

			// The name has one-second resolution, so two calls in the same second return the same
			// path.
			if (type == MEDIA_TYPE_IMAGE) {
				mediaFile = new File(mediaStorageDir.getPath() + File.separator
						+ "IMG_" + timeStamp + ".jpg");
				return mediaFile;
			} else if (type == MEDIA_TYPE_VIDEO) {
				mediaFile = new File(mediaStorageDir.getPath() + File.separator
						+ "VID_" + timeStamp + ".mp4");
				return mediaFile;
			} else
				mediaFile = null;
		}
		return mediaFile;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Closes the dialog before the activity goes away for recreation.
		ringProgressDialog.dismiss();
		// save file url in bundle as it will be null on screen orientation
		// changes
		outState.putParcelable("file_uri", fileUri);
		outState.putParcelable("file_uri_down", fileUriOfDownloadImage);
		Log.d("check", " S FILE URI " + fileUri);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// get the file url
		fileUri = savedInstanceState.getParcelable("file_uri");
		fileUriOfDownloadImage = savedInstanceState
				.getParcelable("file_uri_down");

		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes the camera photo at one eighth of each side, e.g. 4000 by 3000 becomes 500 by
		// 375.
		options.inSampleSize = 8;

		try {

			if (fileUri != null) {
				mImageViewTakeImage.setImageBitmap(BitmapFactory.decodeFile(
						fileUri.getPath(), options));
			}
			if (fileUriOfDownloadImage != null) {
				Log.d("check", "set Image");
				options.inSampleSize = 19;
				// The cached frame is decoded at full size with default options.
				mImageViewFrame.setImageBitmap(BitmapFactory.decodeFile(
						fileUriOfDownloadImage.getPath(), null));
			} else {
				// With no cached frame Uri in the bundle, the frame is fetched again.
				new DownloadFrameTask().execute(url);
			}
		} catch (Exception e) {
			Log.d("check", "r catch");
			e.printStackTrace();
		}
		Log.d("check", "r " + fileUriOfDownloadImage);
	}

	class DownloadFrameTask extends AsyncTask<String, Void, Bitmap> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before the fetch, so screens created after this point skip
			// the download.
			Utils.downloadFullImage = "no";
		}

		@Override
		protected Bitmap doInBackground(String... params) {

			ringProgressDialog.setCancelable(true);
			// params[0] is the frame URL; this runs on the worker thread.
			return download_Image(params[0]);

		}

		@Override
		protected void onPostExecute(final Bitmap result) {
			super.onPostExecute(result);
			mImageViewFrame.setImageBitmap(result);
			// Must come after setImageBitmap: the cache file is a snapshot of the whole layout,
			// taken at the frame view's size, not the raw downloaded bitmap. A failed download
			// caches nothing, so the next visit downloads again.
			if (result != null) {
				SaveImageDownLoad();
			}
			ringProgressDialog.dismiss();
		}
	}

	/**
	 * Renders the whole relative layout, frame and photo as currently shown, into a bitmap the
	 * size of the frame view; anything in the layout beyond that size is cut off.
	 */
	private void SaveImage() {
		if (finalBitmap != null) {
			finalBitmap.recycle();

			finalBitmap = null;
		}
		// getWidth and getHeight are 0 before layout, and createBitmap rejects a zero size, so the
		// frame view must already be laid out.
		finalBitmap = Bitmap.createBitmap(mImageViewFrame.getWidth(),
				mImageViewFrame.getHeight(), Bitmap.Config.ARGB_8888);
		canvas = new Canvas(finalBitmap);

		mRelativeLayout.draw(canvas);

		String root = Environment.getExternalStorageDirectory().toString();
		File mDir = new File(root + "/" + Utils.saveImageFolder + "/");
		mDir.mkdirs();
		// Seconds since the epoch, e.g. 1700000000123 ms gives "Image_1700000000.png".
		Long tsLong = System.currentTimeMillis() / 1000;
		String ts = tsLong.toString();

		// Named by the current second, so a save within the same second replaces the file.
		String fname = "Image_" + ts + ".png";
		file = new File(mDir, fname);
		if (file.exists()) {
			file.delete();

		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intentShareImage = new Intent(FullImageActivity.this,
				ShareActivity.class);
		// ShareActivity receives the PNG's full path under the "share" extra.
		intentShareImage.putExtra("share", mDir + "/" + fname);
		startActivity(intentShareImage);

	}

	/**
	 * Creates the cache folder if needed, points file and fileUriOfDownloadImage at
	 * folder/name.png, and returns whether that file already exists.
	 */
	private boolean isImageExist(String saveImgName) {

		String root = Environment.getExternalStorageDirectory().toString();
		File mDir = new File(root + "/" + Utils.downloadImageFolder + "/");
		mDir.mkdirs();

		String fname = saveImgName + ".png";
		file = new File(mDir, fname);

		fileUriOfDownloadImage = Uri.fromFile(file);

		return file.exists();
	}

	/**
	 * Same snapshot as SaveImage, but written to the download cache under saveImageName; an
	 * existing file is kept, not overwritten.
	 */
	private void SaveImageDownLoad() {
		if (finalBitmap != null) {
			finalBitmap.recycle();

			finalBitmap = null;
		}
		Log.d("check", "mImageViewF" + mImageViewFrame);
		finalBitmap = Bitmap.createBitmap(mImageViewFrame.getWidth(),
				mImageViewFrame.getHeight(), Bitmap.Config.ARGB_8888);
		canvas = new Canvas(finalBitmap);

		mRelativeLayout.draw(canvas);

		String root = Environment.getExternalStorageDirectory().toString();
		File mDir = new File(root + "/" + Utils.downloadImageFolder + "/");
		mDir.mkdirs();

		String fname = saveImageName + ".png";
		file = new File(mDir, fname);
		fileUriOfDownloadImage = Uri.fromFile(file);
		if (!file.exists()) {
			try {
				FileOutputStream out = new FileOutputStream(file);
				finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public Uri getOutputMediaFileUri(int type) {
		return Uri.fromFile(getOutputMediaFile(type));
	}

	/**
	 * Variant that uses the IMAGE_DIRECTORY_NAME subfolder of Pictures, logs and returns null when
	 * it can't be created, and handles only MEDIA_TYPE_IMAGE.
	 */
	private static File getOutputMediaFile1(int type) {

		// External sdcard location
		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				IMAGE_DIRECTORY_NAME);

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
						+ IMAGE_DIRECTORY_NAME + " directory");
				return null;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
				Locale.getDefault()).format(new Date());
		File mediaFile;
		if (type == MEDIA_TYPE_IMAGE) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "IMG_" + timeStamp + ".jpg");
		} else {
			return null;
		}

		return mediaFile;
	}

	/**
	 * Decodes the camera output at fileUri at one eighth per side; when fileUri is null, the
	 * NullPointerException is caught and the photo view is left as it was.
	 */
	private void previewCapturedImage() {
		try {

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 8;
			final Bitmap bitmap = BitmapFactory.decodeFile(fileUri.getPath(),
					options);
			mImageViewTakeImage.setImageBitmap(bitmap);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
}
