/*
 * The splash view is a FrameLayout with the placeholder ad as child 0 and the skip label on top.
 * Setting the listener wires both taps and starts the three-second timer on each attach,
 * cancelling it on detach.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import adstub.PlaceholderAd;

/**
 * Stand-in for a TT splash ad: the placeholder ad with a skip control. Once on screen it reports
 * its showing; a tap on it is a click, a tap on the control a skip, and after three seconds it
 * times over.
 */
public class TTSplashAd {
    public static final long SHOW_TIME = 3000;
    private final FrameLayout mView;
    private final TextView mSkip;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    TTSplashAd(Context context) {
        mView = new FrameLayout(context);
        mView.addView(PlaceholderAd.view(context));
        mSkip = new TextView(context);
        mSkip.setText("跳过");
        mSkip.setTextColor(Color.WHITE);
        mSkip.setBackgroundColor(Color.DKGRAY);
        mView.addView(mSkip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    public View getSplashView() {
        return mView;
    }

    public void setSplashInteractionListener(final AdInteractionListener listener) {
        final Runnable timeOver = new Runnable() {
            @Override
            public void run() {
                listener.onAdTimeOver();
            }
        };
        mView.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAdClicked(mView, 2);
            }
        });
        mSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAdSkip();
            }
        });
        mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                listener.onAdShow(view, 2);
                view.postDelayed(timeOver, SHOW_TIME);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                view.removeCallbacks(timeOver);
            }
        });
    }
}
