/*
 * Resolves a named folder directly under the external storage root; it neither creates nor checks
 * that folder.
 */
package com.renvinor.magazine.cover.creator;

import android.os.Environment;

import java.io.File;

public class FileUtil
{
	/**
	 * The named folder on the external storage, where FullImageActivity saves its images.
	 */
	public static File getOutputFolderName(String name)
	{
		return new File(Environment.getExternalStorageDirectory(), name);
	}
}
