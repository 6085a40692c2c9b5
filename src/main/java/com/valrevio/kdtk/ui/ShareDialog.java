/*
 * Shows a list of four share targets. When one is picked, the subclass builds a SocialShareMedia
 * for that platform constant. Its text and link go out through the system chooser as a plain-text
 * send intent. The platform only changes what the subclass returns; the intent is the same for
 * all.
 */
package com.valrevio.kdtk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.example.androidbase.application.AndroidBase;

/**
 * 分享面板: 选择平台后,子类给出该平台的文字与链接,交给系统的分享
 */
public abstract class ShareDialog {
	/** 平台: 微信好友、微信朋友圈、QQ、其他 */
	public static final int PLATFORM_WEIXIN = 100;
	public static final int PLATFORM_WEIXIN_CIRCLE = 200;
	public static final int PLATFORM_QQ = 300;
	public static final int PLATFORM_OTHER = 400;
	private static final String[] NAMES = { "微信好友", "微信朋友圈", "QQ", "其他" };
	/**
	 * Parallel to NAMES: the dialog's item index maps to the platform constant at the same
	 * position.
	 */
	private static final int[] PLATFORMS = { PLATFORM_WEIXIN, PLATFORM_WEIXIN_CIRCLE, PLATFORM_QQ, PLATFORM_OTHER };

	private final Activity activity;
	private String title = "分享";

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 分享链接所在的站点
	 */
	public String getShareHost() {
		return AndroidBase.getAppConfig().getHost();
	}

	public abstract SocialShareMedia getSocialShareMedia(int platform);

	public void setTitle(String title) {
		this.title = title;
	}

	public void show() {
		new AlertDialog.Builder(activity).setTitle(title).setItems(NAMES, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				share(getSocialShareMedia(PLATFORMS[which]));
			}
		}).show();
	}

	private void share(SocialShareMedia media) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// Content and URL are joined by a space; a field left null shows up as the text null.
		intent.putExtra(Intent.EXTRA_TEXT, media.getContent() + " " + media.getTargetUrl());
		activity.startActivity(Intent.createChooser(intent, title));
	}
}
