package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import adstub.PlaceholderAd;

/** Stand-in for a TT express ad (banner or interstitial): its view is the placeholder ad. */
public class TTNativeExpressAd {
    private final View mView;
    private ExpressAdInteractionListener mListener;

    public interface ExpressAdInteractionListener {
        void onRenderSuccess(View view, float width, float height);

        void onAdShow(View view, int type);
    }

    TTNativeExpressAd(Context context) {
        mView = PlaceholderAd.view(context);
    }

    public View getExpressAdView() {
        return mView;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    /** Reports the rendered view, then its showing, on the main thread. */
    public void render() {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                mListener.onRenderSuccess(mView, 960, 150);
                mListener.onAdShow(mView, 1);
            }
        });
    }

    public void showInteractionExpressAd(Activity activity) {
        PlaceholderAd.show(activity, mView);
    }
}
