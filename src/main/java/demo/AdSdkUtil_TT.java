/*
 * Wraps one ad SDK for the game: it shows banners and interstitials as express ads, plus a
 * full-screen splash ad and a rewarded video, all on AdSdkUtil.mainActivity. Init must run before
 * any other call, since every load goes through mTTAdNative. The banner and splash views that are
 * showing are kept in fields, so the hide methods can take them off their parents. Each new one
 * first removes the old, so at most one of each is attached. Rewarded video results go back to JS
 * as the string "1" or "0" through callBackVideoToJS.
 */
package demo;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.util.List;

import eldetia.game.browser.ExportJavaFunction;

public class AdSdkUtil_TT
{
    public static final String TAG = "ttad";
    public static String AppID = "YOUR_TT_APP_ID";
    public static String AppName = "乱斗英雄";
    /**
     * BannerID, SplashID and InteractionID are read when each load starts, so a new value applies
     * from the next load.
     */
    public static String BannerID = "YOUR_TT_BANNER_ID";
    public static String SplashID = "YOUR_TT_SPLASH_ID";
    public static String InteractionID = "YOUR_TT_INTERACTION_ID";
    /**
     * 0 places the banner at the bottom center; any other value at the bottom right.
     */
    public static int BannerPos = 0;//底部居中
    /**
     * Handed to loadSplashAd as its timeout.
     */
    private static final int SPLASH_TIMEOUT = 3000;

    private static AdSdkUtil_TT instance;
    /**
     * Lazily created on first use and shared by every caller.
     */
    public static AdSdkUtil_TT Instance() {
        if(instance == null) instance = new AdSdkUtil_TT();
        return instance;
    }

    /**
     * Null until Init; every load method dereferences it.
     */
    private TTAdNative mTTAdNative;
    /**
     * The attached banner view, or null; only HideBannerInstance and the banner's onRenderSuccess
     * change it.
     */
    private View mBannerView;
    /**
     * The splash view while it is attached, or null once hidden.
     */
    private View mSplashView;

    /**
     * The ad loader is made for AdSdkUtil.mainActivity, so it must be set first.
     */
    public void Init()
    {
        // AdSdkUtil.mainActivity must already be set, because the loader is bound to it here.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(AdSdkUtil.mainActivity);
    }

    //添加Banner广告
    public void CreateBannerInstance()
    {
        Log.i(TAG, "CreateBanner: " + BannerID + " pos " + BannerPos);
        // true selects the banner slot and the banner placement in loadExpressAd.
        loadExpressAd(true);
    }

    //关闭banner窗口
    public void HideBannerInstance()
    {
        // With no banner showing, removeFromParent does nothing, so the call is a no-op.
        removeFromParent(mBannerView);
        mBannerView = null;
    }

    /**
     * Outcomes reach JS through InciteVideoeCloseCallback on the UI thread: "1" for a verified
     * reward, "0" for a close or a failure.
     */
    public void loadVideoAdInstance(String codeId, String userId, String rewardName, int rewardCount)
    {
        Log.i(TAG, "loadVideoAdInstance " + codeId);
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).setUserID(userId)
                .setRewardName(rewardName).setRewardAmount(rewardCount).build();
        // The loaded ad is shown at once in onRewardVideoAdLoad and is not kept, so each call
        // loads a new video.
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message)
            {
                Log.e(TAG, "video onError " + code + " " + message);
                // A load failure reports "0", just like a close, so JS sees no reward.
                callBackVideoToJS("0");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad)
            {
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow()
                    {
                        Log.i(TAG, "video onAdShow");
                    }

                    @Override
                    public void onVideoComplete()
                    {
                        Log.i(TAG, "video onVideoComplete");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg)
                    {
                        Log.i(TAG, "video onRewardVerify " + rewardVerify + " " + rewardName + " x" + rewardAmount);
                        // Only a verified reward sends "1", and onAdClose still sends "0"
                        // afterwards. A rewarded view therefore gives JS "1" then "0", while a
                        // view closed without a reward gives only "0".
                        if (rewardVerify)
                        {
                            callBackVideoToJS("1");
                        }
                    }

                    @Override
                    public void onAdClose()
                    {
                        Log.i(TAG, "video onAdClose");
                        callBackVideoToJS("0");
                    }
                });
                ad.showRewardVideoAd(AdSdkUtil.mainActivity);
            }

            @Override
            public void onRewardVideoCached()
            {
                Log.i(TAG, "video onRewardVideoCached");
            }
        });
    }

    private static void callBackVideoToJS(final String value)
    {
        // Posted to the UI thread whatever thread the SDK listener runs on.
        AdSdkUtil.mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                // The callback is addressed through AdSdkUtil.class, not through this class.
                ExportJavaFunction.CallBackToJS(AdSdkUtil.class, "InciteVideoeCloseCallback", value);
            }
        });
    }

    /**
     * The splash ad covers the game until it is skipped, clicked or times out.
     */
    public void CreateSplashADInstance()
    {
        Log.i(TAG, "CreateSplashAD: " + SplashID);
        AdSlot adSlot = new AdSlot.Builder().setCodeId(SplashID).build();
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message)
            {
                Log.e(TAG, "splash onError " + code + " " + message);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad)
            {
                // Removes any splash still showing from an earlier call before the new one is
                // attached.
                HideSplashAD();
                mSplashView = ad.getSplashView();
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type)
                    {
                        // Clicking, skipping and timing over all take the splash off the same way.
                        HideSplashAD();
                    }

                    @Override
                    public void onAdShow(View view, int type)
                    {
                        Log.i(TAG, "splash onAdShow");
                    }

                    @Override
                    public void onAdSkip()
                    {
                        HideSplashAD();
                    }

                    @Override
                    public void onAdTimeOver()
                    {
                        HideSplashAD();
                    }
                });
                // addContentView lays the view over the existing content, so it covers the game at
                // full size.
                AdSdkUtil.mainActivity.addContentView(mSplashView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        }, SPLASH_TIMEOUT);
    }

    public void HideSplashAD()
    {
        removeFromParent(mSplashView);
        mSplashView = null;
    }

    //插屏广告
    public void CreateInteractionAdInstance()
    {
        Log.i(TAG, "CreateInteractionAd: " + InteractionID);
        // false selects the interstitial slot and shows the ad through the SDK rather than
        // attaching it.
        loadExpressAd(false);
    }

    /**
     * Loads and renders an express ad: a banner is placed over the game at BannerPos, replacing the
     * one showing; an interstitial is shown over the activity.
     */
    private void loadExpressAd(final boolean banner)
    {
        AdSlot adSlot = new AdSlot.Builder().setCodeId(banner ? BannerID : InteractionID).build();
        TTAdNative.NativeExpressAdListener listener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message)
            {
                Log.e(TAG, "express ad onError " + code + " " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads)
            {
                // A null or empty result shows nothing; only the first ad is used.
                if (ads == null || ads.isEmpty()) return;
                final TTNativeExpressAd ad = ads.get(0);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onRenderSuccess(View view, float width, float height)
                    {
                        // An interstitial is shown by the SDK over the activity, and its rendered
                        // view is not kept.
                        if (!banner)
                        {
                            ad.showInteractionExpressAd(AdSdkUtil.mainActivity);
                            return;
                        }
                        // Drops the previous banner, so a repeated call moves the banner instead
                        // of stacking a second one.
                        HideBannerInstance();
                        // Fixed size in pixels, 960 wide and 150 high, whatever the screen.
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(960, 150);
                        // BannerPos 0 gives CENTER_HORIZONTAL|BOTTOM; any other value, for example
                        // 1 or -1, gives RIGHT|BOTTOM.
                        layoutParams.gravity = BannerPos == 0 ? Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM
                                : Gravity.RIGHT | Gravity.BOTTOM;
                        AdSdkUtil.mainActivity.addContentView(view, layoutParams);
                        mBannerView = view;
                    }

                    @Override
                    public void onAdShow(View view, int type)
                    {
                        Log.i(TAG, "express ad onAdShow");
                    }
                });
                // The view is attached only from onRenderSuccess, after this render call.
                ad.render();
            }
        };
        // One listener serves both kinds; banner picks the loader here and decides what
        // onRenderSuccess does.
        if (banner)
        {
            mTTAdNative.loadBannerExpressAd(adSlot, listener);
        }
        else
        {
            mTTAdNative.loadInteractionExpressAd(adSlot, listener);
        }
    }

    private static void removeFromParent(View view)
    {
        // Null views and views without a parent are ignored.
        if (view != null && view.getParent() != null)
        {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
