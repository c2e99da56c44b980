/*
 * Lists the images saved in the app's output folder as a Gallery strip of sampled thumbnails.
 * Tapping one loads the full file into the large ImageView and records its path. The activity also
 * creates a banner and an interstitial ad and forwards pause, resume and destroy to the banner.
 */
package com.renvinor.magazine.cover.creator;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.myplay.services.Banner;
import com.myplay.services.Interstitial;

import java.io.File;

public class OpenSaveGallery extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Path of the selected file. It starts as the first listed file and stays null when the folder
	 * is empty or unreadable.
	 */
	private String filePathName;
	private ImageAdapter imageAdapter;
	ImageView nImageView;
	Banner myBanner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// no title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Set after the window-feature request, as Android requires.
		setContentView(R.layout.gallery_view);
		nImageView =(ImageView)findViewById(R.id.gallery_imageview);
		nImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


			}
		});
		
		File appFolder = FileUtil.getOutputFolderName(Utils.saveImageFolder);
		// listFiles returns null when the folder can't be listed. Both null and empty skip the
		// gallery, which then gets no adapter.
		File[] files = appFolder.listFiles();
		if (files!=null && files.length > 0) {
			Gallery g = (Gallery) findViewById(R.id.gallery);
			imageAdapter = new ImageAdapter(this);
			imageAdapter.files = files;
			g.setAdapter(imageAdapter);
			g.setOnItemClickListener(this);


			filePathName = files[0].getAbsolutePath();
		}
		adMobAdd();
	}
	/**
	 * The banner is kept for the lifecycle calls below; the interstitial object is not kept.
	 */
	public void adMobAdd(){
		myBanner = new Banner(this, R.string.banner_ad_unit_id,R.id.admob_rl);
		new Interstitial(this, R.string.ins_ad_unit_id,false);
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
		myBanner.destroy();
	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// getItem returns the absolute path string, hence the cast.
		filePathName = (String) imageAdapter.getItem(position);
		nImageView.setImageURI(Uri.fromFile(new File(filePathName)));
	}

	/**
	 * Builds a black-backed ImageView that fills its parent and fits the image centred.
	 */
	public View makeView() {
		ImageView i = new ImageView(this);
		i.setBackgroundColor(0xFF000000);
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		i.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		return i;
	}

	/**
	 * Static, so it holds no reference to the activity. files must be set before the adapter is
	 * attached, because getCount reads files.length.
	 */
	public static class ImageAdapter extends BaseAdapter {
		private Context mContext;
		public int width;
		public int height;
		public int gap;
		public File[] files;

		public ImageAdapter(Context context) {
			mContext = context;
			width = 80;
			height = 80;
		}

		public int getCount() {
			return files.length;
		}

		public Object getItem(int position) {
			return files[position].getAbsolutePath();
		}

		public long getItemId(int position) {
			return position;
		}

		// returns a thumbnail ImageView for each saved file
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				imageView = new ImageView(mContext);
			} else {
				imageView = (ImageView) convertView;
			}
			// Decodes on the UI thread each time a cell is bound, passing width and height (80 by
			// 80) as the requested size.
			Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromFile(files[position].getAbsolutePath(), width, height);
			imageView.setAdjustViewBounds(true);
			imageView.setImageBitmap(bitmap);
			return imageView;
		}

	}
}
