/*
 * Holds the fields parsed from one version XML. Only the version code and the download url have
 * getters, and the version code stays 0 until it is set.
 */
package eldetia.autoupdateversion.data;

/** One version XML: versioncode, version, name and the download url. */
public class VersionData {
	private int m_iVersionCode = 0;
	private String m_szVersion;
	private String m_szName;
	private String m_szDownloadURL;

	public int getVersionCode() {
		return m_iVersionCode;
	}

	public void setVersionCode(int versionCode) {
		m_iVersionCode = versionCode;
	}

	public void setVersion(String version) {
		m_szVersion = version;
	}

	public void setName(String name) {
		m_szName = name;
	}

	public String getDownloasURL() {
		return m_szDownloadURL;
	}

	public void setDownloasURL(String url) {
		m_szDownloadURL = url;
	}
}
