package eldetia.autoupdateversion;

import demo.JSBridge;

/** Shows the download progress as the splash's loading percent. */
public class UpdateCallback implements IUpdateCallback {
	@Override
	public void downloadProgressChanged(int progress) {
		JSBridge.loading(progress);
	}
}
