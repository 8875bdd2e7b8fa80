/*
 * Drives app start-up. The activity goes fullscreen, shows a splash, loads config.ini from the
 * classpath and runs an APK update check. It then starts the game engine and, when the update
 * helper enables it, runs a zip resource check before ad and stats setup. Each step hands an
 * Integer to a ValueCallback: only the value 1 moves on, and any other value finishes the
 * activity. With no network a settings dialog appears, and onActivityResult resumes at the APK or
 * zip check depending on isLoad. Lifecycle events reach the game plugin only after initEngine has
 * set isLoad.
 */
package demo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import com.ss.android.common.applog.TeaAgent;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;
import com.zs.portal.ZSAgent;
import com.zs.portal.ZSConfig;

import java.io.File;
import java.io.InputStream;

import eldetia.autoupdateversion.AutoUpdateAPK;
import eldetia.autoupdateversion.AutoUpdateZIP;
import eldetia.game.IMarket.IPlugin;
import eldetia.game.IMarket.IPluginRuntimeProxy;
import eldetia.game.Market.GameEngine;
import eldetia.game.config.config;

public class MainActivity extends Activity {
    /**
     * Request code for the network settings screen; onActivityResult matches on it to resume the
     * update flow.
     */
    public static final int AR_CHECK_UPDATE = 1;
    private IPlugin mPlugin = null;
    private IPluginRuntimeProxy mProxy = null;
    /**
     * Set only by initEngine. Until then mPlugin is null, so lifecycle forwarding and
     * onActivityResult branch on this flag.
     */
    boolean isLoad = false;
    boolean isExit = false;
    /**
     * Static so other classes can reach the splash created in onCreate; each onCreate replaces it.
     */
    public static SplashDialog mSplashDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().requestFeature(Window.FEATURE_NO_TITLE);//无标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
        // Stored statically for JSBridge, which reaches this activity through this field.
        JSBridge.mMainActivity = this;
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.showSplash();
        // When IsHandleUpdateAPK is missing or "0", the check's callback runs synchronously here,
        // so initEngine and addMainView can run before ZSAgent.initSdk below.
        checkApkUpdate(this);

        //设置log开关true为开启默认关闭
        ZSConfig.setDebugEnable(false);
        ZSAgent.initSdk(getApplication());
    }

    public void initEngine() {
        mProxy = new RuntimeProxy(this);
        mPlugin = new GameEngine(this);
        mPlugin.game_plugin_set_runtime_proxy(mProxy);
        // With localize false the option is set to "false" and a remote gameUrl is supplied; with
        // true the URL option would be skipped.
        boolean localize = false;//是否使用本地资源
        mPlugin.game_plugin_set_option("localize", localize ? "true" : "false");
        if (!localize) {
            //游戏地址
            mPlugin.game_plugin_set_option("gameUrl", "https://res.example/appupdate/game_v1/index.html");
        }
        // The view is fetched only after init, and isLoad is set last, so lifecycle forwarding
        // starts only once the view is in place.
        mPlugin.game_plugin_init(3);
        View view = mPlugin.game_plugin_get_view();
        setContentView(view);
        isLoad = true;
    }

    /**
     * Deletes depth first so each directory is empty before its own delete. Returns false for a
     * missing path; otherwise it returns only the top-level delete result, because child results
     * are ignored.
     */
    public static boolean delFile(File file) {
        boolean result = false;
        if (!file.exists()) {
            return result;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File f : files) {
                delFile(f);
            }
        }
        Log.i("UPAPP", "delFile: " + file.getName());
        return file.delete();
    }

    /**
     * Final start-up step, reached after the update checks pass. It stores the device id as the
     * player id, registers stats lifecycle callbacks, then sets up the ad helpers and requests a
     * splash ad.
     */
    public void addMainView() {

        DeviceIdUtil.playerId = DeviceIdUtil.getDeviceId(this);
        Log.e("0", ">>>>>>>>>>>>>>>>>>>>>>>" + DeviceIdUtil.playerId);
        StatConfig.setDebugEnable(false);
        StatService.registerActivityLifecycleCallbacks(this.getApplication());
        AdSdkUtil.mainActivity = this;
        AdSdkUtil.init(this);
        AdSdkUtil.CreateSplashAD();
    }


    /**
     * Returns true without checking when config disables network checks. Otherwise the active
     * network must exist, be available and be connected.
     */
    public boolean isOpenNetwork(Context context) {
        boolean m_bCheckNetwork = config.GetInstance().m_bCheckNetwork;
        if (!m_bCheckNetwork) {
            return true;
        }
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager.getActiveNetworkInfo() != null && connManager.getActiveNetworkInfo().isAvailable() && connManager.getActiveNetworkInfo().isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Asks the user to open network settings. p_nType becomes the request code. Callers pass
     * AR_CHECK_UPDATE, so returning from settings reruns the update check in onActivityResult.
     * Choosing the negative button finishes the activity.
     */
    public void settingNetwork(final Context context, final int p_nType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("连接失败，请检查网络或与开发商联系").setMessage("是否对网络进行设置?");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                try {
                    Intent intent;
                    // Build.VERSION.SDK is the API level as a string. Above 10 the standard
                    // wireless settings action is used; otherwise the settings component is named
                    // directly.
                    if (Integer.valueOf(Build.VERSION.SDK) > 10) {
                        intent = new Intent(
                                Settings.ACTION_WIRELESS_SETTINGS);
                    } else {
                        intent = new Intent();
                        ComponentName comp = new ComponentName(
                                "com.android.settings",
                                "com.android.settings.WirelessSettings");
                        intent.setComponent(comp);
                        intent.setAction("android.intent.action.VIEW");
                    }
                    ((Activity) context).startActivityForResult(intent, p_nType);
                } catch (Exception e) {
                    // A failed launch is only printed. The dialog has closed and no
                    // onActivityResult follows, so the update flow stops here.
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.cancel();
                ((Activity) context).finish();
            }
        });
        AlertDialog dialog = builder.create();
        // Outside touches are ignored, so the user has to pick a button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Answers 1 through the callback at once when IsHandleUpdateAPK is missing or "0"; otherwise
     * AutoUpdateAPK decides and its value is passed on. Without network the callback is not called
     * and the settings dialog takes over.
     */
    public void checkApkUpdate(final Context context, final ValueCallback<Integer> callback) {
        final boolean isopen = isOpenNetwork(context);
        if (isopen) {
            String ishandlerapk = config.GetInstance().getProperty("IsHandleUpdateAPK", "0");
            boolean isNotHandler = "0".equals(ishandlerapk);
            if (isNotHandler) {
                Log.e("0", "==============Java流程 checkApkUpdate 不许要自己管理update");
                callback.onReceiveValue(1);
            } else {
                Log.e("0", "==============Java流程 checkApkUpdate");
                new AutoUpdateAPK(context, new ValueCallback<Integer>() {
                    @Override
                    public void onReceiveValue(Integer value) {
                        Log.e("", ">>>>>>>>>>>>>>>>>>");
                        callback.onReceiveValue(value);
                    }
                });
            }
        } else {
            settingNetwork(context, AR_CHECK_UPDATE);
        }
    }

    public void checkApkUpdate(final Context context) {
        // Config must be loaded before the check below, which reads m_bCheckNetwork and
        // IsHandleUpdateAPK from it; each rerun from onActivityResult reloads it.
        InputStream is = getClass().getResourceAsStream("/assets/config.ini");
        config.GetInstance().init(is);
        checkApkUpdate(context, new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer value) {
                // A value of 1 means continue. The engine starts first, then the zip check runs
                // only if the APK updater enables it; otherwise the main view is added directly.
                // Any other value closes the activity.
                if (value == 1) {
                    initEngine();
                    if (AutoUpdateAPK.getInstance().isDccUpdateEnable) {
                        checkZipUpdate();

                    } else {
                        addMainView();
                    }
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Runs after initEngine, both from the APK check and when returning from network settings once
     * isLoad is set.
     */
    public void checkZipUpdate() {
        checkZipUpdate(MainActivity.this, new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer value) {
                if (value == 1) {
                    addMainView();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Uses the same gate as the APK check. The shared IsHandleUpdateAPK key decides whether
     * AutoUpdateZIP runs, and a missing key counts as "0", which answers 1 at once.
     */
    public void checkZipUpdate(final Context context, final ValueCallback<Integer> callback) {
        final boolean isopen = isOpenNetwork(context);
        if (isopen) {
            String ishandlerapk = config.GetInstance().getProperty("IsHandleUpdateAPK", "0");
            boolean isNotHandler = "0".equals(ishandlerapk);
            if (isNotHandler) {
                Log.e("0", "==============不做zip更新处理");
                callback.onReceiveValue(1);
            } else {
                Log.e("0", "==============Java流程 checkZipUpdate");
                new AutoUpdateZIP(context, new ValueCallback<Integer>() {
                    @Override
                    public void onReceiveValue(Integer value) {
                        Log.e("", ">>>>>>>>>>>>>>>>>>");
                        callback.onReceiveValue(value);
                    }
                });
            }
        } else {
            settingNetwork(context, AR_CHECK_UPDATE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is ignored. A return with request code 1 before the engine starts
        // restarts the whole check, including the config load; after it, only the zip check.
        if (requestCode == AR_CHECK_UPDATE) {
            if (isLoad) {
                checkZipUpdate();
            } else {
                checkApkUpdate(MainActivity.this);
            }
        }
    }

    /**
     * On API 23 and up, the update check runs at once only if all three permissions are granted;
     * otherwise it waits for onRequestPermissionsResult with code 300. On older versions
     * permissions are granted at install, so the check runs directly.
     */
    public void checkPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int write_int = this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int read_int = this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int install_int = this.checkSelfPermission(Manifest.permission.REQUEST_INSTALL_PACKAGES);
            if (write_int == PackageManager.PERMISSION_GRANTED &&
                    read_int == PackageManager.PERMISSION_GRANTED &&
                    install_int == PackageManager.PERMISSION_GRANTED) {
                checkApkUpdate(MainActivity.this);
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.REQUEST_INSTALL_PACKAGES}, 300);
            }
        } else {
            checkApkUpdate(MainActivity.this);
            Log.i("permission", "------------- Build.VERSION.SDK_INT < 23 ------------");
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 300:
                // The update check runs whatever grantResults hold, so a denied permission does
                // not stop start-up.
                checkApkUpdate(MainActivity.this);
                break;
            case 400:
                // Results for code 400 hand control to JSBridge's game entry call.
                JSBridge.ZSAgentGoToGame();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TeaAgent.onPause(this);
        // mPlugin stays null until initEngine, so this guard keeps pauses during the update checks
        // from reaching it.
        if (isLoad) {
            mPlugin.game_plugin_onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TeaAgent.onResume(this);
        if (isLoad) {
            mPlugin.game_plugin_onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same guard: an activity finished during the update checks has no plugin to destroy.
        if (isLoad) {
            mPlugin.game_plugin_onDestory();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

}
