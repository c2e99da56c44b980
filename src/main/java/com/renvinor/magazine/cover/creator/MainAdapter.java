/*
 * Shows the activity's item list in the grid. Each cell is a new square ImageView whose thumbnail
 * is loaded through the adapter's own ImageLoader.
 */
package com.renvinor.magazine.cover.creator;

import android.app.Activity;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renvinor.magazine.frame.cache.ImageLoader;

import java.util.ArrayList;

public class MainAdapter extends BaseAdapter 
{
	private String[] data;
	private Activity activity;
	/**
	 * The same list object the activity fills, so getCount follows its size.
	 */
	ArrayList<ModelClass> listUrl;
	public ImageLoader imageLoader;
	
	public MainAdapter(Activity activity,ArrayList<ModelClass> listOfUrl)
	{
		this.activity=activity;
		this.listUrl= listOfUrl; 
		imageLoader =new ImageLoader(this.activity.getApplicationContext());
	}
  
	@Override
	public int getCount() {
		
		return listUrl.size();
	}
 
	@Override
	public Object getItem(int position)
	{
		
		// Returns the position, not the ModelClass.
		return position;
	}
 
	@Override
	public long getItemId(int position) 
	{
		return position;
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
	
		Display d = activity.getWindowManager().getDefaultDisplay();
		// three square cells per row
		int size =  (d.getWidth()/3)-4;
		
		
		// A new view on every call; convertView is not reused.
		ImageView imageView = new ImageView(activity);
		 imageView.setLayoutParams(new AbsListView.LayoutParams(size,size));
		imageLoader.DisplayImage(listUrl.get(position).getThumb(), activity, imageView);
		
		return imageView;
	}

}
