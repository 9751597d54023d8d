/*
 * Exposes integer constants naming style resources, so code can pass a name wherever an Android
 * style or theme id is expected. Each field is a public static final int initialized with a
 * literal, so the Java compiler copies the value into any class that reads it, and a changed value
 * only reaches those callers once they are recompiled.
 */
package com.wellatro.kepu;

/**
 * Fields are ordered by name, not by value; the 32 values together cover 0x7f0a0000 to 0x7f0a001f
 * with no gaps and no repeats.
 */
public final class R$style {
	public static final int AppBaseTheme = 0x7f0a0001;
	public static final int AppTheme = 0x7f0a001e;
	public static final int AppThemeWithActionbar = 0x7f0a0006;
	/**
	 * CropButton holds the lowest value in the list, 0x7f0a0000.
	 */
	public static final int CropButton = 0x7f0a0000;
	public static final int CustomActionBar = 0x7f0a001d;
	public static final int HipuDialogTheme = 0x7f0a000e;
	public static final int LoginFormContainer = 0x7f0a001f;
	public static final int MiuiFontStyle = 0x7f0a0004;
	public static final int NightTheme = 0x7f0a0005;
	public static final int NotificationDate = 0x7f0a0016;
	public static final int NotificationText = 0x7f0a0012;
	public static final int NotificationTitle = 0x7f0a0013;
	public static final int PopupAnimation = 0x7f0a0010;
	public static final int SimpleDialog = 0x7f0a0014;
	public static final int SimpleLoadingDialog = 0x7f0a0015;
	public static final int Theme_ShadowTransparent = 0x7f0a000d;
	public static final int Theme_Transparent = 0x7f0a000c;
	public static final int WeiboFriendsListCatalog = 0x7f0a000f;
	public static final int WellatroRatingBar = 0x7f0a0011;
	public static final int WellatroTheme = 0x7f0a0003;
	public static final int Wellatro_Widget_ProgressBar = 0x7f0a0007;
	public static final int Wellatro_Widget_ProgressBarInWidget = 0x7f0a0008;
	public static final int Wellatro_Widget_ProgressBarSmall = 0x7f0a000a;
	public static final int Wellatro_Widget_ProgressBarSmall_nt = 0x7f0a000b;
	public static final int Wellatro_Widget_ProgressBar_nt = 0x7f0a0009;
	public static final int ad_download_btn = 0x7f0a001a;
	public static final int ad_download_btn_nt = 0x7f0a001b;
	public static final int dialog = 0x7f0a0002;
	public static final int fb_popup_from_right = 0x7f0a001c;
	public static final int noAnimTheme = 0x7f0a0017;
	public static final int yd_comment_reply = 0x7f0a0018;
	/**
	 * This is the last entry by name; the highest value, 0x7f0a001f, belongs to LoginFormContainer
	 * instead.
	 */
	public static final int yd_comment_reply_nt = 0x7f0a0019;
}
