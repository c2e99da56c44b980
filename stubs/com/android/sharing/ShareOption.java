/*
 * Small working replacement for the sharing library's targets, which are not here: each names
 * the package of the app it shares to; Others lets the user choose.
 */
package com.android.sharing;

public enum ShareOption
{
	WhatsApp("com.whatsapp"),
	Instagram("com.instagram.android"),
	Twitter("com.twitter.android"),
	Others(null);

	final String packageName;

	ShareOption(String packageName)
	{
		this.packageName = packageName;
	}
}
