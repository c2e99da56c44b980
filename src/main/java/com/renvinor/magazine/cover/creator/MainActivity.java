/*
 * Shows a grid of cover thumbnails that loads one item per request. Each LoadItemTask posts an
 * index to a web service chosen by screen height. The service returns one item and the next index,
 * and onPostExecute passes that index to repeatAsyncTask, which starts the next task while the end
 * of the grid is on screen. Static flags link the parts: refreshState turns loading on and off,
 * taskStatus lets the scroll listener resume a paused chain, and mStopAsyncTask stops chaining
 * while a preview is open. Each index that starts a request is saved to preferences and becomes
 * the next launch's starting index.
 */
package com.renvinor.magazine.cover.creator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.renvinor.magazine.frame.cache.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class MainActivity extends Activity
{

	HttpPost httpPost;
	GridView list;
	MainAdapter adapter;
	String lastIndex;
	int mLastInScreen;
	/**
	 * Shared by LoadItemTask and the listeners on the UI thread; doInBackground also reads
	 * refreshState.
	 */
	public  static boolean mStopAsyncTask,refreshState,taskStatus;
	/**
	 * The adapter keeps this same list object, so items added here appear after
	 * notifyDataSetChanged.
	 */
	ArrayList<ModelClass> listOfUrl = new ArrayList<ModelClass>();
	ProgressDialog ringProgressDialog ;
	static MainActivity mainActivity;
	public static int startingIndex;
	public ImageLoader imageLoader;
	Display display;
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_ll);
		
	// Defaults to 0 when nothing is stored. repeatAsyncTask stops chaining when the server returns
	// this same index.
	startingIndex =Utils.getIntFromPreferences(Utils.sStartingIndexKey,this);
		Log.d("check", startingIndex+"");
		WindowManager mWindowManager  = getWindowManager();
        display = mWindowManager.getDefaultDisplay();
      
    	DisplayMetrics dm  = new DisplayMetrics();
    	display.getMetrics(dm);
    	
    	
		// Created and hidden at once so refresh(false) can show it later.
		ringProgressDialog =ProgressDialog.show(this, "Please wait ...", "Refreshing ...", true);
		ringProgressDialog.dismiss();
		ringProgressDialog.setCancelable(true);

		imageLoader = new ImageLoader(this);
		ringProgressDialog.setCancelable(false);

		mStopAsyncTask =false;
		mainActivity = this;
		list = (GridView) findViewById(R.id.gridview);
		list.setVerticalSpacing(1);
		list.setHorizontalSpacing(1);
		adapter = new MainAdapter(this, listOfUrl);
		list.setAdapter(adapter);

		listOfUrl.clear();

		Button b = (Button) findViewById(R.id.button1);
		b.setTextSize(18);
		Typeface myTypeface = Typeface.createFromAsset(getAssets(), "iskpotab.ttf");
		b.setTypeface(myTypeface);
		b.setOnClickListener(listener);


		refreshState=true;
		// The first load uses refresh(true), which starts the chain from the saved index.
		if(Utils.isNetworkAvailable(this))
		{
			refresh(refreshState);
		}
		else
		{
			showNetworkDialog(this);
		}

		// Starts false so the scroll listener waits until a finished task sets it.
		taskStatus=false;

		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View v,int position, long id) 
			{
				// Stops chaining while the preview is open; onResume clears the flag again.
				mStopAsyncTask =true;
				Intent i = new Intent(getApplicationContext(),preview_act.class);
				i.putExtra("url", listOfUrl.get(position).getThumb());
				i.putExtra(Utils.FULL_IMAGE_URL_KEY, listOfUrl.get(position).getImage());
				i.putExtra(Utils.IMAGE_NAME_KEY, listOfUrl.get(position).getImageName());
				startActivity(i);
			}
		});
		list.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			public void onScrollStateChanged(AbsListView view, int scrollState) 
			{

			}
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount)
			{
				// For example, with 9 items and rows 3 to 8 showing, 3 + 6 = 9 >= 9, so the end
				// counts as visible.
				mLastInScreen = firstVisibleItem + visibleItemCount;
				mTotalItemCount = totalItemCount;
				// load the next item once the end of the grid is visible
				if((mLastInScreen >= totalItemCount) && refreshState)
				{
					if(taskStatus)
					{
						if(!mStopAsyncTask)
						{
							// Cleared before the launch so later scroll events don't start a
							// second task.
							taskStatus=false;
							new LoadItemTask().execute(lastIndex+"");
						}
					}
				}
			}
		});
	}
	public View.OnClickListener listener= new View.OnClickListener()
	{

		@Override
		public void onClick(View arg0)
		{
			if(Utils.isNetworkAvailable(MainActivity.this))
			{
			
				// Empties the list and blocks loading for the five-second wait before the chain
				// can start again.
				refresh(false);
				adapter.imageLoader.clearCache();
			}
			else
			{
				showNetworkDialog(MainActivity.this);
			}
				
		}
	};
	/**
	 * The dialog can't be dismissed with back. The positive button opens the system settings
	 * screen, and the negative one only closes the dialog.
	 */
	public void showNetworkDialog(Context mContext)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
		alertDialogBuilder.setTitle("Network Connection Problem");
		alertDialogBuilder
		.setMessage("Click yes to exit!")
		.setCancelable(false)
		.setPositiveButton("yes",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which)
			{
              
				Intent intentSetting  =new Intent(Settings.ACTION_SETTINGS);
				MainActivity.this.startActivity(intentSetting);
			}
		})

		.setNegativeButton("No",new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog,int id)
			{
				dialog.dismiss();
			}
		});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	/**
	 * Fetches one item per run. doInBackground returns the next index, or null on any failure, and
	 * onPostExecute adds the item and keeps the chain going.
	 */
	class LoadItemTask extends AsyncTask<String, Void, String>
	{
		// built off the UI thread, added to the adapter's list on it
		ModelClass item;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
		@Override
		protected String doInBackground(String... params) 
		{

			HttpClient httpClient = new DefaultHttpClient();
			try 
			{

				// pick the service matching the screen height
				if(display.getHeight()<=450)
				{
					httpPost = new HttpPost(Utils.JSONUrl_ldpi);	
				}
				else if(display.getHeight()>450 && display.getHeight()<520)
				{
					// A display 480 pixels high lands here because 450 < 480 < 520; 520 and above
					// falls through to hdpi.
					httpPost = new HttpPost(Utils.JSONUrl_mdpi);
				}
				else 
				{
					httpPost = new HttpPost(Utils.JSONUrl_hdpi);
				}
				
				List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
				// Only the index is sent, under the form field named by Utils.json_id.
				data.add(new BasicNameValuePair(Utils.json_id,params[0]));

				httpPost.setEntity(new UrlEncodedFormEntity(data, "UTF-8"));
				HttpResponse response = httpClient.execute(httpPost);
				String result = EntityUtils.toString(response.getEntity(), "UTF-8");

				// Parsed as a single MainModel, so each response holds one item and the index used
				// for the next call.
				MainModel smodel = (MainModel) Img_loader.parse(result,
						MainModel.class);


				String index = smodel.getIndex();
				String icon = smodel.getIcon_url();
				String thumb = smodel.getThumb_url();
				String image = smodel.getImage_url();
				String imageName = smodel.getImage_name();


				// refreshState is false during the delay in refresh(false), so items arriving then
				// are dropped.
				if(refreshState){
					// The icon bitmap is fetched here, off the UI thread.
					item = new ModelClass(index,index,imageLoader.getBitmap(icon),thumb,image,imageName);
				}
				// Updated even when the item is dropped.
				lastIndex = index;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// no index to go on with: the chain pauses rather than asking again at once
				return null;
			}
			finally
			{
				// also after a failed request
				httpClient.getConnectionManager().shutdown();
			}

			return lastIndex;
		}
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// After a failure taskStatus is set, so a later scroll can retry from lastIndex.
			if(result == null)
			{
				taskStatus=true;
				return;
			}
			if(item != null)
			{
				listOfUrl.add(item);
			}

			// Called even when the item was dropped, so the index still moves forward.
			repeatAsyncTask(result);		
		}
	}
	/**
	 * true starts loading from the saved index. false empties the list, blocks loading for five
	 * seconds, then lets the scroll listener start again from index "0".
	 */
	public void refresh(boolean tempStatus)
	{
		listOfUrl.clear();
		if(tempStatus)
		{

			new LoadItemTask().execute(startingIndex+"");
			// Set while the task is still running; on success doInBackground overwrites it with
			// the server's index.
			lastIndex ="1";
		}
		else
		{

			refreshState = false;
			ringProgressDialog.setCancelable(false);
			ringProgressDialog.show();

			// Created on the UI thread, so the delayed run also executes there and may touch the
			// adapter.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					listOfUrl.clear();
					adapter.notifyDataSetChanged();
					lastIndex ="0";
					// lets the scroll listener start the chain again, even when it had ended
					taskStatus = true;

					MainActivity.refreshState = true;
					ringProgressDialog.setCancelable(true);
					ringProgressDialog.dismiss();

				}
			}, 5000);
		}
	}
	@Override
	public void onDestroy()
	{
		mainActivity = null;
		adapter.imageLoader.stopThread();
		list.setAdapter(null);
		super.onDestroy();
	}
	int mTotalItemCount;
	/**
	 * Runs on the UI thread from onPostExecute, and currentIndex must be a decimal integer or
	 * parseInt throws. The chain ends when the index equals startingIndex. For example, with
	 * startingIndex 5, a returned "7" starts the next task and saves 7, while a returned "5"
	 * stops. When loading is blocked, the grid end is off screen or a preview is open, taskStatus
	 * is set so scrolling resumes the chain. With no network, only the dialog appears. The grid is
	 * redrawn in every case.
	 */
	public void repeatAsyncTask(String currentIndex)
	{
		int currentCounter =Integer.parseInt(currentIndex);
		
		if (startingIndex!=currentCounter)
		{
	
			if((refreshState )&& (mLastInScreen >= mTotalItemCount) && (currentCounter!=startingIndex) && !mStopAsyncTask)
			{
				if (Utils.isNetworkAvailable(MainActivity.this)) {

					new LoadItemTask().execute(currentIndex);
					Log.d("check", currentIndex+" put");
				Utils.putIntInPreferences(currentCounter, Utils.sStartingIndexKey, MainActivity.this);
				} else {
					showNetworkDialog(MainActivity.this);
				}
			}
			else
			{
				taskStatus=true;
			}
		}
		adapter.notifyDataSetChanged();
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
		Log.d("check", " FUNNY taskRunning "+refreshState);
		Log.d("check", " FUNNY  stopAsyntask "+mStopAsyncTask);
		Log.d("check", " taskStatus "+taskStatus);
		// Back from a preview. The chain restarts only on the next scroll, through the taskStatus
		// set when it paused.
		if(mStopAsyncTask)
		{
			mStopAsyncTask = false;
		}

	}
}
