/*
 * Singleton helper for the WX ad network. It adds two banner slots to the main activity's content,
 * one at the bottom centre and one at the bottom right, and wraps a UnifiedBanner and a
 * RewardVideo. Init must run before CreateBannerInstance or loadVideoAdInstance, because it builds
 * the slots and the two wrappers those methods use. A banner goes into the slot chosen by the
 * static BannerPos, which AdSdkUtil sets. When no banner view is available and WX has priority,
 * the request passes to the TT helper.
 */
package demo;

import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bltech.game.ldyx.R;
import com.qq.e.ads.banner2.UnifiedBannerView;

public class AdSdkUtil_WX
{
    public static final String TAG = "wxad";
    public static String AppID = "YOUR_GDT_APP_ID";
    public static String AppName = "乱斗英雄";
    public static String BannerID = "YOUR_GDT_BANNER_ID";
    public static String VideoID = "YOUR_GDT_VIDEO_ID";
    public static String VideoID2 = "YOUR_GDT_VIDEO_ID";
    public static String VideoID3 = "YOUR_GDT_VIDEO_ID";
    /**
     * 0 puts the banner in the bottom-centre slot, and any other value puts it in the bottom-right
     * slot.
     */
    public static int BannerPos = 0;//底部居中


    private static AdSdkUtil_WX instance;
    public static AdSdkUtil_WX Instance() {
        // Created lazily on the first call, with no synchronization.
        if(instance == null) instance = new AdSdkUtil_WX();
        return instance;
    }

    private UnifiedBanner wxBanner;
    private RewardVideo wxVideo;
    private FrameLayout mBannerContainer_bottomCenter;
    private FrameLayout mBannerContainer_bottomRight;

    public AdSdkUtil_WX() {

    }

    public void Init()
    {
        // The slots are added on the shared instance, while the two wrappers are created anew on
        // every Init call.
        Instance().AddBannerView();
        wxBanner = new UnifiedBanner();
        wxVideo = new RewardVideo();
    }

    //添加Banner广告
    public void AddBannerView()
    {
        Log.e("wxad","AddBannerView 1");
        // Each slot is inflated and added only while its field is null, so repeated calls do not
        // stack extra views.
        if (mBannerContainer_bottomCenter == null)
        {
            View adView = LayoutInflater.from(AdSdkUtil.mainActivity.getApplicationContext()).inflate(R.layout.banner, null, false);
            // Returning here also skips the bottom-right slot, which then stays null.
            if (adView == null) return;
            // Both slots have a fixed size of 960 by 150 pixels and differ only in gravity.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(960, 150);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            AdSdkUtil.mainActivity.addContentView(adView, layoutParams);
            // The slot is the bannerlayout view inside the inflated layout, not the layout's root.
            mBannerContainer_bottomCenter = adView.findViewById(R.id.bannerlayout);
        }

        if (mBannerContainer_bottomRight == null)
        {
            View adView = LayoutInflater.from(AdSdkUtil.mainActivity.getApplicationContext()).inflate(R.layout.banner, null, false);
            if (adView == null) return;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(960, 150);
            layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            AdSdkUtil.mainActivity.addContentView(adView, layoutParams);
            mBannerContainer_bottomRight = adView.findViewById(R.id.bannerlayout);
        }

        Log.e("wxad","AddBannerView 2");
        if(mBannerContainer_bottomCenter == null)
        {
            Log.e("wxad","mBannerContainer_bottomCenter == null");
        }

        if(mBannerContainer_bottomRight == null)
        {
            Log.e("wxad","mBannerContainer_bottomRight == null");
        }

    }

    public void CreateBannerInstance()
    {
        Log.i(TAG, "CreateBanner 1: "+BannerID + " pos " + BannerPos);
        // A null result here is the only case that triggers the TT fallback below.
        UnifiedBannerView bv = wxBanner.getBanner();

        if(bv != null)
        {
            bv.loadAD();
            if (mBannerContainer_bottomCenter != null)
            {
                // Both slots are emptied first, so the banner view sits in only one slot at a
                // time.
                mBannerContainer_bottomCenter.removeAllViews();
            }

            if (mBannerContainer_bottomRight != null)
            {
                mBannerContainer_bottomRight.removeAllViews();
            }

            if (BannerPos == 0)
            {
                mBannerContainer_bottomCenter.addView(bv);
            }
            else
            {
                mBannerContainer_bottomRight.addView(bv);
            }
        }
        else
        {
            // When WX is not first, a missing banner view is left unhandled.
            if (AdSdkUtil.isFirstGDT)
            {
                Log.e(TAG, "wxBanner广告加载失败，切换成ttBanner广告");
                AdSdkUtil_TT.Instance().CreateBannerInstance();
            }
        }
    }

    //关闭banner窗口
    public void HideBannerInstance()
    {
        Log.e(TAG, "HideBanner");
        // The slot views stay in the layout after being emptied, so a later CreateBannerInstance
        // can refill them.
        if (mBannerContainer_bottomCenter != null) {
            mBannerContainer_bottomCenter.removeAllViews();
        }

        if (mBannerContainer_bottomRight != null) {
            mBannerContainer_bottomRight.removeAllViews();
        }

    }

    /**
     * The last request's arguments are kept here; only the computed style is passed on to wxVideo.
     */
    public String cacheTT_codeID;
    public String cacheTT_UserID;
    public String cacheTT_RewardName;
    public int cacheTT_RewardCount;
    public void loadVideoAdInstance(String codeID, String cacheTT_UserID, String cacheTT_RewardName, int cacheTT_RewardCount, int orientation)
    {
        this.cacheTT_codeID = codeID;
        this.cacheTT_UserID = cacheTT_UserID;
        this.cacheTT_RewardName = cacheTT_RewardName;
        this.cacheTT_RewardCount = cacheTT_RewardCount;
        Log.i(TAG, "loadVideoAdInstance pos: "+orientation);
        int style;

        // Orientation 5, 8 or 9 gives style 1; 1, 6, 7 or 10 gives style 2; any other value gives
        // style 3. For example, the 0 passed by AdSdkUtil gives style 3.
        if(orientation == 5 || orientation == 8
            || orientation == 9 ){
            style = 1;
        } else if (orientation == 1 || orientation == 7 || orientation == 10 || orientation == 6) {
            style = 2;
        } else {
            style = 3;
        }
        wxVideo.loadRewardVideo(style);
    }

}
