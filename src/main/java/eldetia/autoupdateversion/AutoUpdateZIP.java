/*
 * Checks a remote version XML against the resource version saved in shared preferences and, when
 * the remote one is higher, starts a zip download through a JavaScript bridge, then reports the
 * outcome to the caller's callback. The constructor reads the local version and starts a
 * background thread that fetches and parses the XML into m_versionData. That thread posts
 * UPDATE_CHECKCOMPLETED to updateHandler, which either runs the download script or ends at once.
 * The handler and onUpdateEnd reach the object through the static s_instance, which the
 * constructor sets.
 */
package eldetia.autoupdateversion;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.ValueCallback;

import androidx.core.content.FileProvider;

import demo.JSBridge;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import eldetia.autoupdateversion.data.VersionData;
import eldetia.game.browser.ConchJNI;
import eldetia.game.config.config;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AutoUpdateZIP {
	public static final int UPDATE_CHECKCOMPLETED = 1;
	public static final int UPDATE_DOWNLOADING = 2;
	public static final int UPDATE_DOWNLOAD_ERROR = 3;
	public static final int UPDATE_DOWNLOAD_COMPLETED = 4;
	public static final int UPDATE_DOWNLOAD_CANCELED = 5;
	/**
	 * Set by each constructor call, so the most recently built updater is the one the handler and
	 * onUpdateEnd act on.
	 */
	private static AutoUpdateZIP s_instance = null;
	private String m_szDownloadPath;
	private String m_szDownloadAPKName;
	private int m_iVersionCode = 0;
	private int m_iProgressValue = 0;
	public Context m_context= null;
	public VersionData m_versionData = new VersionData();
	private boolean m_hasNewVersion = false;
	private boolean m_hasCanceled = false;
	/**
	 * Built with the no-argument Handler constructor, so messages run on the looper of the thread
	 * that constructs this object.
	 */
	public Handler updateHandler = new UpdateHandle();
	private IUpdateCallback m_callback;

	private ValueCallback<Integer> m_pCallback;

	public AutoUpdateZIP(Context context, ValueCallback<Integer> pCallback) {
		m_pCallback = pCallback;
		s_instance = this;
		m_callback = new UpdateCallback();
		m_context = context;
		// Must run before downloadVersionXML, because the worker thread compares the remote code
		// against m_iVersionCode.
		setVersionCode(context);
		Log.i("UPAPP","AutoUpdateZIP: "+config.GetInstance().getProperty("ZipUpdateUrl"));
		downloadVersionXML(config.GetInstance().getProperty("ZipUpdateUrl"));
	}
	static public void DelInstance(){
		s_instance = null;
	}
	static public AutoUpdateZIP getInstance() {
		return s_instance;
	}
	public void cancelDownload() {
		m_hasCanceled = true;
	}

	/**
	 * Reports 1 for UPDATE_DOWNLOADING or UPDATE_DOWNLOAD_ERROR and 0 for any other type;
	 * s_instance must be non-null here.
	 */
	public static void onUpdateEnd(int type) {
		if(type == UPDATE_DOWNLOADING || type == UPDATE_DOWNLOAD_ERROR ) {
			s_instance.m_pCallback.onReceiveValue(1);
		} else {
			s_instance.m_pCallback.onReceiveValue(0);
		}
	}


	/**
	 * Opens the package installer for the file at m_szDownloadPath/m_szDownloadAPKName;
	 * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
	 */
	public static void updateAPK(Context m_context, String m_szDownloadPath, String m_szDownloadAPKName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Log.i("upapk",">>>>>>>>>>>>>"+m_context.getPackageName()+".TTFileProvider");
		Log.i("upapk",">>>>>>>>>>>>>m_szDownloadPath "+m_szDownloadPath);
		Log.i("upapk",">>>>>>>>>>>>>m_szDownloadAPKName "+m_szDownloadAPKName);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Uri apkUri = FileProvider.getUriForFile(
					m_context,
					m_context.getPackageName()+".TTFileProvider",
					new File(m_szDownloadPath, m_szDownloadAPKName)
			);
			intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			intent.setDataAndType(Uri.fromFile(new File(m_szDownloadPath,
					m_szDownloadAPKName)),
					"application/vnd.android.package-archive");
		}
		m_context.startActivity(intent);
	}

	public void setVersionCode(Context context) {
		SharedPreferences preference = context.getSharedPreferences("resConfig",Context.MODE_PRIVATE);
		// Falls back to 1 when no version has been stored yet.
		m_iVersionCode = preference.getInt("resVersion", 1 );
		Log.i("UPAPP","本地资源版本号: "+m_iVersionCode);
	}


	public void downloadVersionXML(final String url) {
		// Reset first, so a failed or unparsable check leaves the flag false.
		setHasNewVersion(false);
		new Thread() {
			@Override
			public void run() {
				try {
					Random rnd = new Random();
					int rand = rnd.nextInt();
					// The random value gives each request a different query string; it may be
					// negative, for example "?r=-52".
					final String urlrnd = url + ("?r=" + rand);
					Log.i("", "update url=" + urlrnd);
					String val = NetHelper.httpStringGet(urlrnd);
					Log.i("", val);
					parseVersionXMLFromString(val, m_versionData);
					// Only a strictly higher remote code counts as new: remote 5 over local 3
					// does, while 3 over 3 does not.
					if (m_versionData.getVersionCode() > m_iVersionCode) {
						Log.i("UPAPP","本地资源非最新版本，准备更新资源包...");
						Log.i("", "setHasNewVersion(true) ");
						setHasNewVersion(true);
					} else {
						Log.i("UPAPP","本地资源已是最新版本");
					}
				} catch (Exception ex) {
					Log.e("", "自动更新失败，应该是无法连接到" + url);
				}
				updateHandler.sendEmptyMessage(UPDATE_CHECKCOMPLETED);
			}
		}.start();
	}

	public static boolean parseVersionXMLFromString(String versionXML, VersionData m_versionData) {
		Document document = null;
		DocumentBuilderFactory builderFactory = null;
		DocumentBuilder builder = null;
		try {
			builderFactory = DocumentBuilderFactory.newInstance();
			// Reject DOCTYPE declarations so the remote XML cannot pull in external entities
			try {
				builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
			builder = builderFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		try {
			// String.getBytes() encodes with the platform default charset.
			ByteArrayInputStream bin = new ByteArrayInputStream(
					versionXML.getBytes());
			document = builder.parse(bin);
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Element root = null;
		// A parse failure leaves document null, so doParseVersionXML gets null and leaves
		// m_versionData unchanged.
		if (document != null) {
			root = document.getDocumentElement();
		}
		return doParseVersionXML(root, m_versionData);
	}

	@SuppressLint("NewApi")
	private static boolean doParseVersionXML(Element root, VersionData m_versionData) {
		if (root == null)
			return false;
		// Reads only the root's direct children; a later duplicate element overwrites an earlier
		// one.
		NodeList nodes = root.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			// Names are lower-cased with a fixed locale, so <VersionCode> and <versioncode> both
			// match.
			if (n.getNodeName().toLowerCase(Locale.ENGLISH)
					.equals("versioncode")) {
				String szCode = n.getTextContent();
				// Throws NumberFormatException for text such as " 7 " with whitespace; the
				// caller's thread catches it.
				m_versionData.setVersionCode(Integer.parseInt(szCode));
			}
			if (n.getNodeName().toLowerCase(Locale.ENGLISH)
					.equals("version")) {
				m_versionData.setVersion(n.getTextContent());
			}
			if (n.getNodeName().toLowerCase(Locale.ENGLISH)
					.equals("name")) {
				m_versionData.setName(n.getTextContent());
			}
			if (n.getNodeName().toLowerCase(Locale.ENGLISH)
					.equals("url")) {
				m_versionData.setDownloasURL(n.getTextContent());
			}
		}
		m_versionData.setDownloasURL(m_versionData.getDownloasURL());
		return false;
	}

	private static class UpdateHandle extends Handler {
		@Override
		public void handleMessage(Message msg) {
			AutoUpdateZIP updater = AutoUpdateZIP.getInstance();
			switch (msg.what) {
				case UPDATE_CHECKCOMPLETED:
					// A new version makes the bridge script start the download; otherwise the
					// check ends and the callback gets 1.
					if (updater.getHasNewVersion()) {
						JSBridge.mMainActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The script gets the zip path from JSBridge, reports progress
								// with a null percent as 0 and a null file as an empty string, and
								// calls downloadZipComplete when it finishes.
								ConchJNI.RunJS("var bridge = PlatformClass.createClass('demo.JSBridge'); var url = bridge.call('getZipPath');" +
										"window.updateByZip_self(url,function(event,downloadPercent,curfile){" +
										"bridge.call('downloadZip',event,downloadPercent==null?0:downloadPercent,curfile==null?'':curfile);},function(localfile){" +
										"bridge.call('downloadZipComplete',localfile);});");
							}
						});
						JSBridge.m_Handler.post(new Runnable() {
							@Override
							public void run() {
							}
						});
					} else {
						onUpdateEnd(UPDATE_DOWNLOADING);
					}
					break;
				case UPDATE_DOWNLOAD_COMPLETED:
					// Calls onUpdateEnd with UPDATE_DOWNLOAD_ERROR, so the callback gets 1 here.
					onUpdateEnd(UPDATE_DOWNLOAD_ERROR);
				{
					ConchJNI.reloadJS();
					SharedPreferences preference = AutoUpdateZIP.getInstance().m_context.getSharedPreferences("resConfig",Context.MODE_PRIVATE);
					SharedPreferences.Editor editor=preference.edit();
					// Stores the remote code, so the next setVersionCode reads it as the local
					// version; apply() writes asynchronously.
					editor.putInt("resVersion",AutoUpdateZIP.getInstance().m_versionData.getVersionCode());
					editor.apply();

					Log.i("UPAPP","本地资源版本号已更新到: "+AutoUpdateZIP.getInstance().m_versionData.getVersionCode());

				}
				break;
				case UPDATE_DOWNLOAD_ERROR:
					// Calls onUpdateEnd with UPDATE_CHECKCOMPLETED, so the callback gets 0 here.
					onUpdateEnd(UPDATE_CHECKCOMPLETED);
					break;
				default:
					break;
			}
		}
	}

	public boolean getHasNewVersion() {
		return m_hasNewVersion;
	}

	public void setHasNewVersion (boolean isnewverson) {
		m_hasNewVersion = isnewverson;
	}

	public  Context getContext() {
		return m_context;
	}

}
