/*
 * Shows a finished image from the file path passed in the "share" extra. Four buttons send it to
 * the ShareOption targets, and a restart button opens AppTabAct and closes this screen. A banner
 * and an interstitial ad are also set up, with the banner following the activity's pause, resume
 * and destroy.
 */
package com.renvinor.magazine.cover.creator;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.sharing.ShareAppListener;
import com.android.sharing.ShareOption;
import com.myplay.services.Banner;
import com.myplay.services.Interstitial;

public class ShareActivity extends Activity {

	ImageView img;
	String fileName;
	Banner myBanner;
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.final_ll);

		img=(ImageView)findViewById(R.id.im);
		// The same string serves as a file path for decoding and, through Uri.parse, as the URI
		// handed to each share listener.
		fileName = getIntent().getStringExtra("share");
		// decodeFile returns null for a missing or unreadable file, which leaves the view empty.
		img.setImageBitmap(BitmapFactory.decodeFile(fileName));
		setListeners();
		adMobAdd();
	}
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
		myBanner.destroy();}

	public void setListeners()
	{
		findViewById(R.id.btn_whatapp).setOnClickListener(new ShareAppListener(this, Uri.parse(fileName),ShareOption.WhatsApp));
		findViewById(R.id.btn_instagram).setOnClickListener(new ShareAppListener(this, Uri.parse(fileName),ShareOption.Instagram));
		findViewById(R.id.btn_twitter).setOnClickListener(new ShareAppListener(this, Uri.parse(fileName),ShareOption.Twitter));
		findViewById(R.id.btn_other).setOnClickListener(new ShareAppListener(this, Uri.parse(fileName),ShareOption.Others));

		findViewById(R.id.btn_restart).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0)
			{
				Intent intentStart = new Intent(ShareActivity.this,AppTabAct.class);
				startActivity(intentStart);
				// finish() drops this screen so that back does not return to it.
				finish();
			}
		});
	}


}
