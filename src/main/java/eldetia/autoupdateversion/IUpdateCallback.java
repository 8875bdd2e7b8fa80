package eldetia.autoupdateversion;

/** Progress of an update download. */
public interface IUpdateCallback {
	void downloadProgressChanged(int progress);
}
