/*
 * Static entry point for the ad code. It initialises the TT ad SDK once, then sends banner,
 * rewarded video, splash and interstitial requests to the TT or WX helper singletons. isFirstGDT
 * picks which helper serves banners and videos first, and isOpenKPCP gates splash and interstitial
 * ads. mainActivity must be set before init, CreateBanner or HideBanner, because the WX helper
 * inflates its banner slots through it and banner calls post to its UI thread.
 */
package demo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class AdSdkUtil
{
    public static Handler m_Handler = new Handler(Looper.getMainLooper());
    public static Activity mainActivity;
    /**
     * Guards doInit so the SDK and both helpers are set up on the first call only; later calls do
     * nothing.
     */
    private static boolean sInit;

    public static boolean isFirstGDT = false;		//优先广点通
    public static boolean isOpenKPCP = true;		//是否开启开屏插屏广告


    public static void init(Context context) {
        doInit(context);
    }

    private static void doInit(Context context)
    {
        if (!sInit) {
            TTAdSdk.init(context, buildConfig(context));
            /** 头条 */
            AdSdkUtil_TT.Instance().Init();
            /** 广点通 */
            AdSdkUtil_WX.Instance().Init();
            // The flag is set after every init step, so if one of them throws it stays false and
            // the next init call tries again.
            sInit = true;
        }
    }

    private static TTAdConfig buildConfig(Context context)
    {
        Log.i("ttad", "buildConfig");
        // appId and appName come from AdSdkUtil_TT, so the TT helper's static fields must hold the
        // right values before init runs.
        return new TTAdConfig.Builder()
                .appId(AdSdkUtil_TT.AppID)
                .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName(AdSdkUtil_TT.AppName)
                .titleBarTheme(1)//落地页主题
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .debug(false) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                .supportMultiProcess(false)//是否支持多进程，true支持
                .build();
    }

    public static void CreateBanner(String bannerId, int pos)
    {
        MainActivity.mSplashDialog.hideSplash();

        // Both helpers get the position, so a WX banner that falls back to TT still lands in the
        // same slot.
        AdSdkUtil_TT.BannerPos = pos;
        AdSdkUtil_WX.BannerPos = pos;

        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                if (isFirstGDT)
                {
                    AdSdkUtil_WX.Instance().CreateBannerInstance();
                }
                else
                {
                    AdSdkUtil_TT.Instance().CreateBannerInstance();
                }
            }
        });
    }

    public static void HideBanner()
    {
        // Both helpers are cleared because either one may be showing the banner, for example after
        // a WX-to-TT fallback.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                AdSdkUtil_TT.Instance().HideBannerInstance();
                AdSdkUtil_WX.Instance().HideBannerInstance();
            }
        });
    }

    public static void loadVideoAd(String TT_CodeID, String cacheTT_UserID, String cacheTT_RewardName, int cacheTT_RewardCount)
    {
        //广点通优先
        if (isFirstGDT)
        {
            // The WX path is given orientation 0, which the WX helper maps to style 3.
            AdSdkUtil_WX.Instance().loadVideoAdInstance(TT_CodeID, cacheTT_UserID, cacheTT_RewardName, cacheTT_RewardCount, 0);
        }
        else
        {
            AdSdkUtil_TT.Instance().loadVideoAdInstance(TT_CodeID, cacheTT_UserID, cacheTT_RewardName, cacheTT_RewardCount);
        }
    }

    public static void CreateSplashAD()
    {
        if (isOpenKPCP) {
            AdSdkUtil_TT.Instance().CreateSplashADInstance();
        } else {
            // With splash and interstitial ads switched off, the TT helper is told to hide the
            // splash ad instead of creating one.
            AdSdkUtil_TT.Instance().HideSplashAD();
        }

    }

    public static void CreateInteractionAd()
    {
        if (isOpenKPCP)
        {
            AdSdkUtil_TT.Instance().CreateInteractionAdInstance();
        }

    }

    public static void InciteVideoeCloseCallback(String param)
    {

    }

    public static void InciteVideoeErrorCallback(String param)
    {

    }
}
