package eldetia.autoupdateversion;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.ValueCallback;

import java.io.File;

import eldetia.autoupdateversion.data.VersionData;
import eldetia.game.config.config;

/**
 * APK update: fetches the version XML at ApkUpdateUrl off the main thread. A versioncode newer
 * than the installed app's downloads the APK, hands it to the installer and reports 0, as does a
 * failed download; no newer version, or no answer, reports 1. The result comes on the main thread.
 */
public class AutoUpdateAPK {
	/** Whether MainActivity runs the resource zip update after this check. */
	public static boolean isDccUpdateEnable = true;
	private static AutoUpdateAPK s_instance = null;
	private final Context m_context;
	private final ValueCallback<Integer> m_pCallback;

	public AutoUpdateAPK(Context context, ValueCallback<Integer> pCallback) {
		s_instance = this;
		m_context = context;
		m_pCallback = pCallback;
		final String url = config.GetInstance().getProperty("ApkUpdateUrl");
		Log.i("UPAPP", "AutoUpdateAPK: " + url);
		new Thread() {
			@Override
			public void run() {
				checkUpdate(url);
			}
		}.start();
	}

	static public AutoUpdateAPK getInstance() {
		return s_instance;
	}

	private void checkUpdate(String url) {
		int result = 1;
		String downloadPath = null;
		String apkName = null;
		try {
			VersionData versionData = new VersionData();
			AutoUpdateZIP.parseVersionXMLFromString(NetHelper.httpStringGet(url), versionData);
			int installed = m_context.getPackageManager().getPackageInfo(m_context.getPackageName(), 0).versionCode;
			if (versionData.getVersionCode() > installed) {
				Log.i("UPAPP", "新版本 " + versionData.getVersionCode() + "，准备下载APK...");
				result = 0;
				String apkUrl = versionData.getDownloasURL();
				String path = m_context.getExternalFilesDir(null).getAbsolutePath();
				String name = Uri.parse(apkUrl).getLastPathSegment();
				NetHelper.httpDownload(apkUrl, new File(path, name), new UpdateCallback());
				downloadPath = path;
				apkName = name;
			} else {
				Log.i("UPAPP", "APK已是最新版本");
			}
		} catch (Exception ex) {
			Log.e("UPAPP", "APK更新失败: " + url + " " + ex);
		}
		onUpdateEnd(result, downloadPath, apkName);
	}

	private void onUpdateEnd(final int result, final String downloadPath, final String apkName) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (apkName != null) {
					AutoUpdateZIP.updateAPK(m_context, downloadPath, apkName);
				}
				m_pCallback.onReceiveValue(result);
			}
		});
	}
}
