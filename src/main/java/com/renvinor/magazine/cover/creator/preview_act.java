/*
 * Shows a preview image downloaded from a URL passed in the launching Intent, under a progress
 * dialog, and offers a button that opens FullImageActivity with the full image's URL and name.
 * onCreate reads the extras and starts DownloadPreviewTask, whose background step fetches and
 * decodes the bitmap through download_Image and whose UI-thread step shows it and dismisses the
 * dialog. A Banner created at the end of onCreate is paused, resumed and destroyed along with the
 * activity.
 */
package com.renvinor.magazine.cover.creator;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.renvinor.magazine.frame.cache.ImageLoader;
import com.myplay.services.Banner;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class preview_act extends Activity implements View.OnClickListener{

	ImageView mImgMiddle;
	Button mBtnFullImage;
	public ImageLoader imageLoader;
	String urlFullImage;
	static preview_act previewActivity ;
	ProgressDialog ringProgressDialog;
	String imageName ;
	 Banner myBanner;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The indeterminate dialog opens before the layout is set and stays up until onPostExecute
		// dismisses it.
		ringProgressDialog = ProgressDialog.show(preview_act.this, "Please wait ...", "Downloading Preview ...", true);
		ringProgressDialog.setCancelable(false);
		// Every onCreate overwrites this static field with the newest instance; onDestroy clears it.
		previewActivity = this ;
		imageLoader = new ImageLoader(getApplicationContext());
		setContentView(R.layout.thumb_prv_ll);
		mImgMiddle = (ImageView)findViewById(R.id.img_for_middle);
		mBtnFullImage = (Button)findViewById(R.id.btn_ok);
		Typeface myTypeface=Typeface.createFromAsset(this.getAssets(),"iskpotab.ttf");
		mBtnFullImage.setTypeface(myTypeface );
		
		mBtnFullImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.gc();
				Intent intentFullImage = new Intent(preview_act.this, FullImageActivity.class);
				intentFullImage.putExtra(Utils.FULL_IMAGE_URL_KEY, urlFullImage);
			   	intentFullImage.putExtra(Utils.IMAGE_NAME_FULL_KEY, imageName);
			   	// Sets a static flag on Utils, readable by other classes, before the full-image
			   	// activity is started.
			   	Utils.downloadFullImage = "yes" ;
			   	startActivity(intentFullImage);
			   	// Finishing here takes the preview off the back stack, so Back from the full image
			   	// does not return to it.
			   	finish();
			}
		});
		
		Intent mIntent = getIntent();
		String url = mIntent.getStringExtra("url");
		// Kept in fields so the button's listener can forward them later. The name is read under
		// IMAGE_NAME_KEY but sent on under IMAGE_NAME_FULL_KEY.
		urlFullImage = mIntent.getStringExtra(Utils.FULL_IMAGE_URL_KEY);
		imageName = mIntent.getStringExtra(Utils.IMAGE_NAME_KEY);
		new DownloadPreviewTask().execute(url);
		adMobAdd();
	}
	 public void adMobAdd(){
	 	 
	    	myBanner = new Banner(preview_act.this, R.string.banner_ad_unit_id, R.id.admob_rl);
	 }
	 @Override
		protected void onPause() {
			super.onPause();
			// myBanner is set in onCreate through adMobAdd, which runs before onResume, onPause or
			// onDestroy.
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
			previewActivity = null;
			myBanner.destroy();
		}
	 
	 @Override
		public void onClick(View v) {

		}
	 // Downloads and decodes the image at the given URL; returns null on failure
	 private Bitmap download_Image(String url)
	    {
	        Bitmap bm = null;
	        InputStream is = null;
	        BufferedInputStream bis = null;
	        try 
	        {
	            URL aURL = new URL(url);
	            URLConnection conn = aURL.openConnection();
	            conn.connect();
	            is = conn.getInputStream();
	            bis = new BufferedInputStream(is);
	            // decodeStream also yields null when the bytes are not a decodable image.
	            bm = BitmapFactory.decodeStream(bis);

	               bis.close();
	                is.close();

	       } 
	       catch (IOException e)
	       {
	              e.printStackTrace();
	       }
	       return bm;
	    } 
	 class DownloadPreviewTask extends AsyncTask<String, Void, Bitmap>
	   {
	      
	       @Override
	       protected void onPreExecute()
	       {
	              super.onPreExecute();
	       }

	       @Override
	       protected Bitmap doInBackground(String... params)
	       {
	    	   	ringProgressDialog.setCancelable(true);
	              // params[0] is the URL given to execute in onCreate.
	              return download_Image(params[0]);
	       }

	       @Override
	       protected void onPostExecute(Bitmap result)
	       {
	              super.onPostExecute(result);
	              // Runs on the UI thread; a null result leaves the view with no image.
	              mImgMiddle.setImageBitmap(result);
	              ringProgressDialog.dismiss();
	              
	       }
	   }
}
