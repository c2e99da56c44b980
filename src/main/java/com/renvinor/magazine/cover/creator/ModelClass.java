/*
 * Holds a cover's identifiers, icon and URLs; code in this package, such as the tests reading
 * item.index, uses the package-visible fields directly.
 */
package com.renvinor.magazine.cover.creator;

import android.graphics.Bitmap;

/**
 * One cover of the grid, as MainActivity builds it from a MainModel.
 */
public class ModelClass
{
	String id;
	String index;
	Bitmap icon;
	String thumb;
	String image;
	String imageName;

	/**
	 * Five of the six arguments are Strings, so a swapped order still compiles.
	 */
	public ModelClass(String id, String index, Bitmap icon, String thumb,
			String image, String imageName) {
		this.id = id;
		this.index = index;
		this.icon = icon;
		this.thumb = thumb;
		this.image = image;
		this.imageName = imageName;
	}
	public String getThumb() {
		return thumb;
	}
	public String getImage() {
		return image;
	}
	public String getImageName() {
		return imageName;
	}
}
