package com.renvinor.promotion.lib;

public final class R {
	
	/**
	 * Drawable resources
	 */
	public static final class drawable{
		public static final int icon;
		static{
			icon = 2130837538;
		}
	}

}
