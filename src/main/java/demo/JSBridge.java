/*
 * Static entry points for the game layer. They cover splash-screen styling and progress, zip
 * update events, and the ZSAgent game list and game navigation. Splash and ZSAgent calls are
 * posted to a main-thread handler, so they run later on the UI thread and the caller does not wait
 * for them. Zip events become empty messages on AutoUpdateZIP's updateHandler, and ZSAgent results
 * go back to JavaScript through ExportJavaFunction.CallBackToJS under the calling method's name.
 * ZSAgentNavigateToGame stores the target game in gotoGameID, which ZSAgentGoToGame reads when it
 * runs; mMainActivity must be set before ZSAgentNavigateToGame is called.
 */
package demo;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zs.portal.ZSAgent;
import com.zs.portal.ZSLoadListener;
import com.zs.portal.ZSNavigateListener;

import eldetia.autoupdateversion.AutoUpdateZIP;
import eldetia.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.json.JSONException;

public class JSBridge {

    /**
     * Bound to the main looper, so every posted runnable runs on the UI thread, which the splash
     * dialog and ZSAgent calls need.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());  //主线程handler
    public static Activity mMainActivity = null;
    /**
     * Shared between ZSAgentNavigateToGame, which writes it, and ZSAgentGoToGame, which reads it.
     */
    public static int gotoGameID=0;


    // 隐藏首屏
    public static void hideSplash(){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.dismissSplash();
            }
        });

    }

    // 设置字体颜色
    public static void setFontColor(String str){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException for anything else; that exception is raised inside the
                // posted runnable on the main thread, not in the caller.
                MainActivity.mSplashDialog.setFontColor(Color.parseColor(str));
            }
        });

    }

    // 设置tips
    public static void setTips(JSONArray tipsArr){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The JSON array is copied into a String array. If any getString call throws,
                    // the error is only printed and the splash tips stay unchanged.
                    String[] tips = new String[tipsArr.length()];
                    for(int i = 0;i < tipsArr.length();i++){
                        tips[i] = tipsArr.getString(i);
                    }
                    MainActivity.mSplashDialog.setTips(tips);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    // 设置背景颜色
    public static void bgColor(String str){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // Uses the same colour parsing and main-thread failure behaviour as setFontColor.
                MainActivity.mSplashDialog.setBackgroundColor(Color.parseColor(str));
            }
        });

    }

    // 进度
    public static void loading(int progress){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // The value is passed through unchanged; downloadZip calls this with the download
                // percentage.
                MainActivity.mSplashDialog.setPercent(progress);
            }
        });
    }

    // 是否显示文字信息
    public static void showTextInfo(boolean show){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.showTextInfo(show);
            }
        });

    }

    /** 自动更行分包Zip通知
     * @param : str = "downloading" //正在下载
     "downloadError"	//下载错误
     "downloadOK"	//下载完成
     "updating"		//正在用缓存文件更新
     "updateError"	//缓存更新文件出错
     "updateOK"		//缓存文件更新完成
     "unknownError" 	//未知错误
     *
     */
    public static void downloadZip(String str, int downloadPercent, String curfile){
        Log.i("UPAPP", "event: " + str + " downloadPercent " + downloadPercent + " curfile: " +  curfile);

        // UPDATE_DOWNLOADING is sent for both "downloading" and "updating", and
        // UPDATE_DOWNLOAD_ERROR for "downloadError" and "unknownError". "downloadOK",
        // "updateError" and unlisted strings send nothing. A null str throws
        // NullPointerException at the switch.
        switch (str)
        {
            case "downloading": {
                Log.i("UPAPP", "正在下载zip包 "+downloadPercent+"%");
                AutoUpdateZIP.getInstance().updateHandler.sendEmptyMessage(AutoUpdateZIP.UPDATE_DOWNLOADING);

                // Only the "downloading" event updates the splash percentage, and it does so
                // through a post, so the update happens later on the UI thread.
                JSBridge.loading(downloadPercent);

                break;
            }
            case "downloadError": {
                Log.i("UPAPP", "zip包下载出错");
                AutoUpdateZIP.getInstance().updateHandler.sendEmptyMessage(AutoUpdateZIP.UPDATE_DOWNLOAD_ERROR);

             break;
            }
            case "downloadOK": {
                Log.i("UPAPP", "zip包下载完成，准备更新文件");
                break;
            }
            case "updating": {
                // curfile is only logged here and in the error cases; it does not reach the update
                // handler.
                Log.i("UPAPP", "正在更新换缓存文件 " + curfile);
                AutoUpdateZIP.getInstance().updateHandler.sendEmptyMessage(AutoUpdateZIP.UPDATE_DOWNLOADING);

                break;
            }
            case "updateError": {
                Log.i("UPAPP", "文件 " + curfile + " 更新出错 因为curfile不在dcc列表，或者文件内容与dcc内容不一致");
            break;
            }
            case "unknownError": {
                Log.i("UPAPP", "未知错误 event: " + str + " downloadPercent " + downloadPercent + " curfile: " +  curfile);
                AutoUpdateZIP.getInstance().updateHandler.sendEmptyMessage(AutoUpdateZIP.UPDATE_DOWNLOAD_ERROR);

                break;
            }
        }

    }

    //下载完成通知
    public static void downloadZipComplete(String str){
        Log.i("UPAPP", "downloadZipComplete: " + str);
        // UPDATE_DOWNLOAD_COMPLETED is sent whatever str contains.
        AutoUpdateZIP.getInstance().updateHandler.sendEmptyMessage(AutoUpdateZIP.UPDATE_DOWNLOAD_COMPLETED);

    }

    //zip包下载URL获取
    public static String getZipPath(){
        // Runs on the caller's thread rather than being posted, because the URL has to be returned
        // directly.
        String url = AutoUpdateZIP.getInstance().m_versionData.getDownloasURL();
        Log.i("UPAPP", "getZipPath: " + url);

        return url;
    }

    public static void ZSAgenGetGameList() {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i("ZSDemo", "ZSAgenGetGameList ");

                // The load is started on the UI thread. On success the raw string is sent back to
                // JavaScript. On failure it is only logged, so JavaScript gets no callback.
                ZSAgent.load(new ZSLoadListener() {
                    @Override
                    public void onSuccess(String s) {
                        Log.d("ZSDemo","onSuccess "+s);
                        ExportJavaFunction.CallBackToJS(JSBridge.class, "ZSAgenGetGameList", s);
                    }

                    @Override
                    public void onFail(String s) {
                        Log.d("ZSDemo","load失败 " + s);
                    }
                });

            }
        });

    }

    //带参数跳游戏
    public static void ZSAgentNavigateToGame(int gameID) {
        Log.i("ZSDemo", "ZSAgentNavigateToGame gameid " + gameID);
        gotoGameID=gameID;



        // From API 23 onward the three permissions are checked at run time. If all are granted,
        // navigation starts now; otherwise they are requested with request code 400, navigation
        // does not start in this call, and gotoGameID stays stored for a later ZSAgentGoToGame.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int hasWiriteStoragePermission = mMainActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int hasReadStoragePermission = mMainActivity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int hasInstallPackage = mMainActivity.checkSelfPermission(Manifest.permission.REQUEST_INSTALL_PACKAGES);
            if (hasWiriteStoragePermission == PackageManager.PERMISSION_GRANTED &&
                    hasReadStoragePermission== PackageManager.PERMISSION_GRANTED &&
                    hasInstallPackage == PackageManager.PERMISSION_GRANTED ) {
                ZSAgentGoToGame();
            }else {
                mMainActivity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.REQUEST_INSTALL_PACKAGES}, 400);
            }
        }
        else {
            // Below API 23 permissions are granted at install time, so navigation starts straight
            // away.
            ZSAgentGoToGame();
            Log.i("sampleuser", "------------- Build.VERSION.SDK_INT < 23 ------------");
        }

    }

    /**
     * gotoGameID is read when the runnable runs, not when it is posted, so a second
     * ZSAgentNavigateToGame before then changes the target.
     */
    public static void ZSAgentGoToGame(){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {

                ZSAgent.navigateToGame(gotoGameID, new ZSNavigateListener() {

                    // Each listener callback sends only its own event name to JavaScript; status
                    // and msg are not forwarded.
                    @Override
                    public void onFail(int status, String msg) {
                        Log.d("ZSDemo","navigateToGame onFail " + msg);
                        ExportJavaFunction.CallBackToJS(JSBridge.class, "ZSAgentNavigateToGame", "onFail");
                    }

                    @Override
                    public void onNavigateSuccess(int status) {
                        Log.d("ZSDemo","navigateToGame onNavigateSuccess");
                        ExportJavaFunction.CallBackToJS(JSBridge.class, "ZSAgentNavigateToGame", "onNavigateSuccess");
                    }

                    @Override
                    public void onDownloadSuccess(int status)
                    {
                        Log.d("ZSDemo","navigateToGame onDownloadSuccess");
                        ExportJavaFunction.CallBackToJS(JSBridge.class, "ZSAgentNavigateToGame", "onDownloadSuccess");

                    }
                    @Override
                    public void onDownloadStart(int status) {
                        Log.d("ZSDemo","navigateToGame onDownloadStart");
                        ExportJavaFunction.CallBackToJS(JSBridge.class, "ZSAgentNavigateToGame", "onDownloadStart");

                    }
                });
            }
        });
    }

}
