/*
 * Builds a developer settings screen from the development preference XML. It shows build,
 * database, user and date-derived values, and lets the user switch the RPC host, the active app
 * name, the channel and log output. One shared change listener is attached to the host, app name,
 * showToast and channel preferences and dispatches on the preference key. Each branch writes the
 * new value into AppConfig, RPCEngine or Logger, all fetched from BeanManager, and then updates
 * the summary. A click on showWin starts DebugInfoService.
 */
package com.valrevio.kdtk.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.ralriro.tool.DateUtil;
import com.ralriro.tool.StringUtil;
import com.example.androidbase.AppConfig;
import com.example.androidbase.application.AndroidBase;
import com.example.androidbase.application.UserInfo;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.debug.service.DebugInfoService;
import com.example.androidbase.sdk.RPCEngine;
import com.example.androidbase.tool.CustomToast;
import com.example.androidbase.tool.Logger;
import com.valrevio.kdtk.KdtkPreferenceActivity;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.util.DensityUtil;
import com.valrevio.kdtk.util.ExerciseNavigator;
import com.valrevio.kdtk.util.SharedPreferenceStoreManager;

import java.util.Date;

/**
 * 控制设置界面
 *
 */
public class DevelopmentActivity extends KdtkPreferenceActivity {

	/**
	 * Both are looked up in onCreate and must be set before changeListener or refreshAppName
	 * touches them.
	 */
	private ListPreference hostPref;
	private ListPreference appNamePref;

    /**
     * Returning true lets the preference framework store the new value. The host and app-name
     * summaries are replaced by the raw new value, without the prefix that onCreate uses.
     */
    private Preference.OnPreferenceChangeListener changeListener = new Preference.OnPreferenceChangeListener() {

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			if (preference.getKey().equals("host")) {
				changeHost(newValue.toString());
				hostPref.setSummary(newValue.toString());
			} else if (preference.getKey().equals("showToast")) {
				// The checkbox delivers a Boolean, so its text is "true" exactly when the box is
				// ticked. Ticking sets log level 0 and shows toasts; unticking sets level 5 and
				// shows none.
				if ("true".equals(newValue.toString())) {
					CustomToast.showToast("开启打印日志");
					Logger.setLogLevel(0);
					Logger.setShowToast(true);
				} else {
					CustomToast.showToast("关闭打印日志");
					Logger.setLogLevel(5);
					Logger.setShowToast(false);
				}
			} else if (preference.getKey().equals("app_name")) {
			    switchApp(newValue.toString());
                appNamePref.setSummary(newValue.toString());
            } else if (preference.getKey().equals("app_channel")) {
                AppConfig config = BeanManager.getBean(AppConfig.class);
                config.setChannel(newValue.toString());
                EditTextPreference p = (EditTextPreference) findPreference("app_channel");
                // The summary is read back from config rather than from newValue, so it shows
                // whatever setChannel stored.
                p.setSummary("当前渠道:" + config.getChannel());
            }
			return true;
		}
	};

    @Override
	public void onCreate(final Bundle savedInstanceState) {
		// This must run before super.onCreate and before any content is added. The custom title
		// layout is only installed after addPreferencesFromResource below.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		AppConfig config = BeanManager.getBean(AppConfig.class);
		addPreferencesFromResource(R.xml.development);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.common_head1);
        TextView titleTv = (TextView) findViewById(R.id.title);
        titleTv.setText("开发者选项");

		ListView listview= getListView();
		listview.setVerticalScrollBarEnabled(false);
		listview.setHorizontalScrollBarEnabled(false);
		listview.setCacheColorHint(0);
		listview.setSelector(android.R.color.transparent);
		listview.setFadingEdgeLength(0);
		// Dividers are light grey and 5 dp tall, converted to pixels for the current screen
		// density.
		listview.setDivider(new ColorDrawable(0xffE3E3E3));
		listview.setDividerHeight(DensityUtil.dp2px(getResources(), 5));
		listview.setBackgroundColor(Color.WHITE);

		Preference svn = findPreference("svn");
		svn.setSummary("" + config.getSvnVersion());

        hostPref = (ListPreference) findPreference("host");
        appNamePref = (ListPreference) findPreference("app_name");
		refreshAppName();
		RPCEngine engine = BeanManager.getBean(RPCEngine.class);
		String host = engine.getConfig().getHost();
		CharSequence[] values = hostPref.getEntryValues();
		// Maps the raw host to its display entry by searching entry values from the end. With no
		// match, the raw host string is shown instead. The same lookup is repeated for the app
		// name in refreshAppName.
		for (int i = values.length - 1; i >= 0; i--) {
			if (values[i].equals(host)) {
				host = hostPref.getEntries()[i].toString();
				break;
			}
		}
		hostPref.setSummary("当前已连接到host:" + host);
		hostPref.setOnPreferenceChangeListener(changeListener);

		Preference userIdPre = findPreference("userId");
		UserInfo userInfo = BeanManager.getBean(UserInfo.class);
		userIdPre.setSummary("" + userInfo.getUserId());

		Preference dbVersionPre = findPreference("dbVersion");
		dbVersionPre.setSummary("" + config.getSqliteVersion());

		Preference newpwdPre = findPreference("newpwd");
		// Shows today's value from currentSecert on the newpwd item.
		newpwdPre.setSummary(currentSecert());

		// -- 是否显示toast 提示
		CheckBoxPreference showToastPre = (CheckBoxPreference) findPreference("showToast");
		
		Preference showWinPre = findPreference("showWin");
		showWinPre.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent(getBaseContext(), DebugInfoService.class);
				startService(intent);
				return true;
			}
		});

		showToastPre.setOnPreferenceChangeListener(changeListener);

        EditTextPreference etp = (EditTextPreference) findPreference("app_channel");
        etp.setSummary("当前渠道:" + config.getChannel());
        etp.setOnPreferenceChangeListener(changeListener);
	}

	/**
	 * Besides setting the summary, this is where the app name preference gets its change listener.
	 */
	private void refreshAppName() {
		AppConfig config = BeanManager.getBean(AppConfig.class);
		String appName = config.getAppName();
		CharSequence[] values = appNamePref.getEntryValues();
		for (int i = values.length - 1; i >= 0; i--) {
			if (values[i].equals(appName)) {
				appName = appNamePref.getEntries()[i].toString();
				break;
			}
		}
		appNamePref.setSummary("当前应用:" + appName);
		appNamePref.setOnPreferenceChangeListener(changeListener);
	}

	/**
	 * Blank names are ignored; otherwise the name is stored in AppConfig and the user is sent to
	 * the login screen.
	 */
	private void switchApp(String newAppName) {
		if (StringUtil.isBlank(newAppName)) {
			return;
		}
        AppConfig appConfig = BeanManager.getBean(AppConfig.class);
        appConfig.setAppName(newAppName);
        CustomToast.showToast("切换应用成功");
        ExerciseNavigator.toLogin(this);
	}

	/**
	 * Blank hosts are ignored. The engine is reinitialised with its own, now edited, config, and
	 * the stored user session is cleared before the success toast.
	 */
	private void changeHost(String newHost) {
		if (StringUtil.isBlank(newHost)) {
			return;
		}
		RPCEngine rpcngine = BeanManager.getBean(RPCEngine.class);
		rpcngine.getConfig().setHost(newHost);
		rpcngine.reInit(rpcngine.getConfig());
		SharedPreferenceStoreManager share = (SharedPreferenceStoreManager) AndroidBase
				.getSignleBean(SharedPreferenceStoreManager.class);
		share.clearUserSeesion();
		CustomToast.showToast("重新设置网络成功");
	}

	private void showRestartDialog() {
		// The dialog is not cancelable, so only the two buttons close it. The positive one
		// finishes the activity and kills the process; the negative one just dismisses the dialog.
		new AlertDialog.Builder(DevelopmentActivity.this)
				.setIcon(android.R.drawable.ic_dialog_alert).setTitle("设置已更改")
				.setMessage("是否立即重启?")
				.setPositiveButton("立即重启", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
						android.os.Process.killProcess(android.os.Process.myPid());
						System.exit(0);
					}
				})
				.setNegativeButton("稍后重启", null).setCancelable(false).create().show();
	}
	
	
	/**
	 * Derives a number from today's month and day. MMdd keeps a leading zero that Integer.valueOf
	 * drops, so March 5 gives 305, and the result is 307*305*308+4 = 28839584. The product is
	 * computed in int; its largest case, 1231, gives 1872993586, which still fits.
	 */
	public static String currentSecert(){
		String time = DateUtil.dateObj2DateStr(new Date(), "MMdd");
		int times = Integer.valueOf(time);
		long result = (times+2)*times*(times+3)+4;
		return ""+result;
	}

}
