package com.valrevio.kdtk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.tool.Util;
import com.valrevio.kdtk.sdk.service.Systemsevice;
import com.valrevio.kdtk.sdk.service.callback.AppVersionCheckCallBack;
import com.yt.ytdeep.client.dto.AppVersionDTO;

/**
 * 版本检测: 服务端版本号大于本机的 versionCode 时记下 "hasNewVersion"(设置页据此显示"有新版本")并提示更新
 */
public class VersionUtil {

	public static final String KEY_HAS_NEW_VERSION = "hasNewVersion";

	/**
	 * 检测结束的回调,可为 null
	 */
	public interface CheckListener {
		void onChecked(boolean hasNewVersion);
	}

	/**
	 * context 须为 Activity
	 */
	public static void chekVersion(final Context context, LayoutInflater inflater, final CheckListener listener) {
		Systemsevice service = BeanManager.getBean(Systemsevice.class);
		service.appversion(new AppVersionCheckCallBack((Activity) context, AppVersionDTO.class) {
			@Override
			public void bizSuccess(AppVersionDTO version) {
				boolean hasNew = version != null && version.getVersionCode() != null
						&& version.getVersionCode() > currentVersionCode(context);
				Util.putSharedPreferences(context, KEY_HAS_NEW_VERSION, hasNew ? version.getVersionName() : "");
				if (hasNew && !context.isFinishing()) {
					showUpdateDialog(context, version);
				}
				if (listener != null) {
					listener.onChecked(hasNew);
				}
			}
		});
	}

	private static int currentVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	private static void showUpdateDialog(final Context context, final AppVersionDTO version) {
		DialogManager.getInstance().getConfirmDialog(context, "发现新版本 V" + version.getVersionName(),
				version.getDescription(), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((Dialog) v.getTag()).dismiss();
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getUrl())));
					}
				}, null, "以后再说", "立即更新").show();
	}
}
