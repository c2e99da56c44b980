/*
 * Small working replacement for the sharing library's click listener, which is not here: a
 * click sends the image with ACTION_SEND to the app of the ShareOption, or through a chooser.
 */
package com.android.sharing;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

public class ShareAppListener implements View.OnClickListener
{
	private final Activity activity;
	private final Uri image;
	private final ShareOption option;

	public ShareAppListener(Activity activity, Uri image, ShareOption option)
	{
		this.activity = activity;
		this.image = image;
		this.option = option;
	}

	@Override
	public void onClick(View v)
	{
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("image/png");
		send.putExtra(Intent.EXTRA_STREAM, image);
		if (option.packageName == null)
		{
			send = Intent.createChooser(send, "Share via");
		}
		else
		{
			send.setPackage(option.packageName);
		}
		try
		{
			activity.startActivity(send);
		}
		catch (ActivityNotFoundException e)
		{
			Toast.makeText(activity, option + " is not installed", Toast.LENGTH_SHORT).show();
		}
	}
}
