/*
 * Shared constants: the intent extra key and its start-reason codes, ad unit ids, notification
 * ids, share and contact strings, the images folder name, a no-value sentinel, and the default
 * line thickness and corner radius.
 */
package com.torridex.photocollage;

public class CommonDefine {
	// Activity 启动的原因
	public static final String ACTIVITY_START_REASON = "start_reason";
	public static final int START_REASON_UNKNOWN = 0;
	public static final int START_REASON_SHOW_LOGO = 1;
	public static final int START_REASON_SHOW_AD = 2;
	
	public static final String AD_ID_BANNER_MAIN = "ca-app-pub-0000000000000000/0000000000";
	public static final String AD_ID_PAGE_QUIT_MAIN = "ca-app-pub-0000000000000000/0000000000";	
	
	/**
	 * Two distinct ids, so each notification can be posted, updated or cancelled on its own.
	 */
	public static final int NOTIFICATION_ID_DUMMY = 1;
	public static final int NOTIFICATION_ID = 2;	
	public static final String SHARE_IMAGE_PATH = "image_path";
	public static final String EMAIL = "support@mail.example";
	public static final String VERSION = "1.4.50";
	
	public static final String IMAGES_DIR_NAME = "PhotoCollageMhm";
	/**
	 * Shared marker meaning no value has been set.
	 */
	public static final int VALUE_NONE = -1;

	public static final float DEFAULT_LINE_THICKNESS = 0.02f; // 2%宽度
	public static final float DEFAULT_CORNER_RADIUS = 0;
	

}
