/*
 * The Gson-mapped form of one web-service response. It holds the index for the next request, the
 * icon, thumbnail and full-image URLs, and the image name, and @SerializedName binds each field to
 * a JSON key.
 */
package com.renvinor.magazine.cover.creator;

import com.google.gson.annotations.SerializedName;

public class MainModel extends BaseModel
{
	/**
	 * Kept as text, but repeatAsyncTask passes it to Integer.parseInt, so the server must send
	 * digits.
	 */
	@SerializedName("index")
	String index;
	
	
    public String getImage_name() {
		return image_name;
	}
	public MainModel(String index, String icon_url, String thumb_url,
			String image_url,String image_name) {
		super();
		this.index = index;
		this.icon_url = icon_url;
		this.thumb_url = thumb_url;
		this.image_url = image_url;
		this.image_name = image_name;
	}
	public void setImage_name(String image_name) {
		this.image_name = image_name;
	}
	@SerializedName("icon_url")
	String icon_url;
	@SerializedName("thumb_url")
	String thumb_url;
	@SerializedName("image_url")
	String image_url;
	/**
	 * The key comes from Utils.json_image_name, which must stay a compile-time constant to be
	 * allowed in the annotation.
	 */
	@SerializedName(Utils.json_image_name)
	String image_name;
	
	public String getIndex() {
		return index;
	}
	public void setIndex(String index) {
		this.index = index;
	}
	public String getIcon_url() {
		return icon_url;
	}
	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}
	public String getThumb_url() {
		return thumb_url;
	}
	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}
	public String getImage_url() {
		return image_url;
	}
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
	
}
