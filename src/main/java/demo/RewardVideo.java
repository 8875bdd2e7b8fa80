/*
 * Wraps one rewarded video ad from the com.qq.e SDK and reports outcomes to the game's JavaScript
 * as InciteVideoeCloseCallback with "1" or "0", posted to the main activity's UI thread.
 * loadRewardVideo clears the state flags and starts a load, and onADLoad calls showRewardVideo at
 * once, so a load leads straight to playback. When the ad is expired, already shown or fails, one
 * of two things happens. If AdSdkUtil.isFirstGDT is set, the request moves to the AdSdkUtil_TT
 * loader with the parameters cached in AdSdkUtil_WX. Otherwise it ends with "0".
 */
package demo;

import android.os.SystemClock;
import android.util.Log;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Date;
import java.util.Locale;

import eldetia.game.browser.ExportJavaFunction;

class RewardVideo implements RewardVideoADListener {
    private RewardVideoAD rewardVideoAD;
    private boolean adLoaded;//视频素材是否加载完成，可以开始播放
    private boolean videoCached;//视频素材是否缓存成功，可以流畅播放
    private RewardVideoAD rewardVideoAD1, rewardVideoAD2, rewardVideoAD3;

    /**
     * Builds the ad once, using the activity stored in AdSdkUtil (set in addMainView) and the ids
     * from AdSdkUtil_WX, with this object as listener. Later calls return the same instance.
     */
    public RewardVideoAD getRewardVideo() {
        if (rewardVideoAD != null) {
            return rewardVideoAD;
        }
        rewardVideoAD1 = new RewardVideoAD(AdSdkUtil.mainActivity, AdSdkUtil_WX.AppID,
                AdSdkUtil_WX.VideoID, this);
        rewardVideoAD = rewardVideoAD1;
        return rewardVideoAD;
    }

    public void loadRewardVideo(int type) {
        if (rewardVideoAD1 == null) {
            getRewardVideo();
        }
        // Flags are cleared before each load, so showRewardVideo cannot play an earlier result
        // before onADLoad sets adLoaded again.
        adLoaded = false;
        videoCached = false;
        rewardVideoAD = rewardVideoAD1;
        rewardVideoAD.loadAD();

    }

    /**
     * Plays only a loaded ad that has not been shown and is not within delta of expiry. A call
     * before load only logs and sends nothing to JS.
     */
    public void showRewardVideo() {
        if (adLoaded && rewardVideoAD != null) {
            if (!rewardVideoAD.hasShown()) {
                //广告展示检查1：广告成功加载，此处也可以使用videoCached来实现视频预加载完成后再展示激励视频广告的逻辑
                long delta = 1000;
                // Example: with an expiry timestamp of 100000 ms on the elapsedRealtime clock,
                // showing is allowed only while the clock reads below 99000.
                if (SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() - delta)) {//有效期检查
                    //广告展示检查2：此广告实例过期时间大于当前时间一定间隔（1000ms）
                    rewardVideoAD.showAD();
                } else {
                    Log.e("wxad", "激励视频广告已过期，请再次请求广告后进行广告展示！");
                    // With isFirstGDT set, the cached request goes to the TT video loader;
                    // otherwise JS receives "0".
                    if (AdSdkUtil.isFirstGDT) {
                        Log.e("wxad", "wx视频广告加载失败，切换成tt视频广告");
                        AdSdkUtil_TT.Instance().loadVideoAdInstance(AdSdkUtil_WX.Instance().cacheTT_codeID,
                                AdSdkUtil_WX.Instance().cacheTT_UserID, AdSdkUtil_WX.Instance().cacheTT_RewardName,
                                AdSdkUtil_WX.Instance().cacheTT_RewardCount);
                    } else {
                        AdSdkUtil.mainActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                ExportJavaFunction.CallBackToJS(AdSdkUtil.class, "InciteVideoeCloseCallback", "0");
                            }
                        });
                    }
                }
            } else {
                Log.e("wxad", "此条广告已经展示过，请再次请求广告后进行广告展示！");
                if (AdSdkUtil.isFirstGDT) {
                    Log.e("wxad", "wx视频广告加载失败，切换成tt视频广告");
                    AdSdkUtil_TT.Instance().loadVideoAdInstance(AdSdkUtil_WX.Instance().cacheTT_codeID,
                            AdSdkUtil_WX.Instance().cacheTT_UserID, AdSdkUtil_WX.Instance().cacheTT_RewardName,
                            AdSdkUtil_WX.Instance().cacheTT_RewardCount);
                } else {
                    AdSdkUtil.mainActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            ExportJavaFunction.CallBackToJS(AdSdkUtil.class, "InciteVideoeCloseCallback", "0");
                        }
                    });
                }
            }
        } else {
            Log.e("wxad", "成功加载广告后再进行广告展示");
        }
    }

    @Override
    public void onADLoad() {
        adLoaded = true;
        String msg = "load ad success ! ";
        // Remaining lifetime in ms, turned into a wall-clock Date; for example, 30000 ms left
        // gives now plus 30 s.
        long expireTime = this.rewardVideoAD.getExpireTimestamp() - SystemClock.elapsedRealtime();
        Date date = new Date(System.currentTimeMillis() + expireTime);
        msg += "expireTime = " + date;
        Log.d("wxad", "eCPM = " + rewardVideoAD.getECPM() + " , eCPMLevel = " + rewardVideoAD.getECPMLevel());
        // Loading and showing are chained here, so callers only need loadRewardVideo.
        this.showRewardVideo();
    }

    @Override
    public void onVideoCached() {
        //此回调表示激励视频广告的视频素材已经缓存完成。
        // 使用videoCached来实现视频预加载完成后再展示激励视频广告的逻辑
        videoCached = true;
        Log.i("wxad", "onVideoCached");
    }

    @Override
    public void onADShow() {
        Log.i("wxad", "onADShow");
    }

    @Override
    public void onADExpose() {
        Log.i("wxad", "onADExpose");
    }

    @Override
    public void onReward() {
        Log.i("wxad", "onReward");
        // Reward, click and completion each send "1" and close sends "0", so one viewing can reach
        // JS several times with different values.
        AdSdkUtil.mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                ExportJavaFunction.CallBackToJS(AdSdkUtil.class, "InciteVideoeCloseCallback", "1");
            }
        });
    }

    @Override
    public void onADClick() {
        Log.i("wxad", "onADClick" + " clickUrl: " + rewardVideoAD.getExts().get("clickUrl"));
        AdSdkUtil.mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                ExportJavaFunction.CallBackToJS(AdSdkUtil.class, "InciteVideoeCloseCallback", "1");
            }
        });
    }

    @Override
    public void onVideoComplete() {
        Log.i("wxad", "onVideoComplete");
        AdSdkUtil.mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                ExportJavaFunction.CallBackToJS(AdSdkUtil.class, "InciteVideoeCloseCallback", "1");
            }
        });
    }

    @Override
    public void onADClose() {
        Log.i("wxad", "onADClose");
        AdSdkUtil.mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                ExportJavaFunction.CallBackToJS(AdSdkUtil.class, "InciteVideoeCloseCallback", "0");
            }
        });
    }

    @Override
    public void onError(AdError error) {
        Log.e("wxad", String.format(Locale.getDefault(),
                "onError, error code: %d, error msg: %s",
                error.getErrorCode(), error.getErrorMsg()));
        // Same fallback as in showRewardVideo: hand the request to the TT loader when isFirstGDT
        // is set, otherwise report "0".
        if (AdSdkUtil.isFirstGDT) {
            Log.e("wxad", "wx视频广告加载失败，切换成tt视频广告");
            AdSdkUtil_TT.Instance().loadVideoAdInstance(AdSdkUtil_WX.Instance().cacheTT_codeID,
                    AdSdkUtil_WX.Instance().cacheTT_UserID, AdSdkUtil_WX.Instance().cacheTT_RewardName,
                    AdSdkUtil_WX.Instance().cacheTT_RewardCount);
        } else {
            AdSdkUtil.mainActivity.runOnUiThread(new Runnable() {
                public void run() {
                    ExportJavaFunction.CallBackToJS(AdSdkUtil.class, "InciteVideoeCloseCallback", "0");
                }
            });
        }

    }
}
