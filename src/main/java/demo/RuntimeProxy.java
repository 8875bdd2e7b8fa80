package demo;

import android.app.Activity;

import eldetia.game.IMarket.IPluginRuntimeProxy;

/** What the game engine asks of MainActivity, its host. */
public class RuntimeProxy implements IPluginRuntimeProxy {
    private final Activity mActivity;

    public RuntimeProxy(Activity activity) {
        mActivity = activity;
    }

    @Override
    public String getCacheDir() {
        return mActivity.getCacheDir().getAbsolutePath();
    }
}
