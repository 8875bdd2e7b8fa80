/*
 * Creates and listens to one banner view from the com.qq.e banner SDK, built lazily from the
 * activity stored in AdSdkUtil and the ids in AdSdkUtil_WX. Apart from onNoAD, the listener
 * methods only log. When AdSdkUtil.isFirstGDT is set, onNoAD asks AdSdkUtil_TT for a banner
 * instead.
 */
package demo;

import android.util.Log;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

class UnifiedBanner implements UnifiedBannerADListener {
    private UnifiedBannerView bannerView;

    /**
     * Later calls return the cached view, so the refresh setting is applied only once, at
     * creation.
     */
    public UnifiedBannerView getBanner() {
        if (bannerView != null) {
            return bannerView;
        }
        bannerView = new UnifiedBannerView(AdSdkUtil.mainActivity, AdSdkUtil_WX.AppID,
                AdSdkUtil_WX.BannerID, this);
        bannerView.setRefresh(0);
        return bannerView;
    }

    @Override
    public void onNoAD(AdError error) {
        Log.e("wxad", String.format(Locale.getDefault(),
                "onNoAD, error code: %d, error msg: %s",
                error.getErrorCode(), error.getErrorMsg()));
        // Without isFirstGDT a missing banner is only logged and no other banner is requested.
        if (AdSdkUtil.isFirstGDT) {
            Log.e("wxad", "wxBanner广告加载失败，切换成ttBanner广告");
            AdSdkUtil_TT.Instance().CreateBannerInstance();
        }
    }

    @Override
    public void onADReceive() {
        Log.i("wxad", "onADReceive");
    }

    @Override
    public void onADExposure() {
        Log.i("wxad", "onADExposure");
    }

    @Override
    public void onADClosed() {
        Log.i("wxad", "onADClosed");
    }

    @Override
    public void onADClicked() {
        // A null getExt logs an empty string instead of the click URL.
        Log.i("wxad", "onADClicked : "
                + (bannerView.getExt() != null ? bannerView.getExt().get("clickUrl") : ""));
    }

    @Override
    public void onADLeftApplication() {
        Log.i("wxad", "onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay() {
        Log.i("wxad", "onADOpenOverlay");
    }

    @Override
    public void onADCloseOverlay() {
        Log.i("wxad", "onADCloseOverlay");
    }
}
