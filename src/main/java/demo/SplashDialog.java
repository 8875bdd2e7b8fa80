/*
 * A full-screen dialog that cannot be cancelled, with two bottom-centred text lines: the tips
 * above the loading percent. The tips rotate through mNextTip, which is posted on the main looper
 * every TIPS_INTERVAL. The loop ends by itself once the dialog is not showing. showSplash and
 * setTips restart it, and they remove any pending run first so only one loop is queued.
 */
package demo;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Full-screen splash over MainActivity while the game loads: a background colour, a line of tips
 * that changes every few seconds while the splash shows, and the loading percent.
 */
public class SplashDialog extends Dialog {
    /**
     * Milliseconds between tips.
     */
    private static final long TIPS_INTERVAL = 3000;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    final LinearLayout mLayout;
    final TextView mTipsView;
    final TextView mPercentView;
    /**
     * Empty until setTips, so the loop only reschedules itself without changing the text.
     */
    private String[] mTips = new String[0];
    private int mTipIndex = 0;

    /** Shows the next tip and comes back after TIPS_INTERVAL, until the splash no longer shows. */
    private final Runnable mNextTip = new Runnable() {
        @Override
        public void run() {
            if (!isShowing()) {
                return;
            }
            if (mTips.length > 0) {
                // The index wraps: with three tips the order is 0, 1, 2, 0, and so on.
                mTipsView.setText(mTips[mTipIndex % mTips.length]);
                mTipIndex++;
            }
            mHandler.postDelayed(this, TIPS_INTERVAL);
        }
    };

    public SplashDialog(Activity activity) {
        // The theme gives a full-screen window without a title bar.
        super(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        // The back key cannot close it; only the host's calls to hide or dismiss end it.
        setCancelable(false);
        mLayout = new LinearLayout(activity);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mTipsView = new TextView(activity);
        mPercentView = new TextView(activity);
        mLayout.addView(mTipsView);
        mLayout.addView(mPercentView);
        setBackgroundColor(Color.BLACK);
        setFontColor(Color.WHITE);
        setContentView(mLayout);
    }

    public void showSplash() {
        show();
        mHandler.removeCallbacks(mNextTip);
        mHandler.post(mNextTip);
    }

    public void hideSplash() {
        // hide keeps the dialog for a later showSplash, unlike dismissSplash; the tip loop stops
        // at its next tick because isShowing is false.
        hide();
    }

    public void dismissSplash() {
        dismiss();
    }

    public void setFontColor(int color) {
        mTipsView.setTextColor(color);
        mPercentView.setTextColor(color);
    }

    /** The tips start again from the first. */
    public void setTips(String[] tips) {
        mTips = tips;
        mTipIndex = 0;
        // Removing first keeps a single queued loop; if the dialog is hidden, the posted run ends
        // at once.
        mHandler.removeCallbacks(mNextTip);
        mHandler.post(mNextTip);
    }

    public void setBackgroundColor(int color) {
        mLayout.setBackgroundColor(color);
    }

    public void setPercent(int percent) {
        // For example, 42 shows "42%"; the value is not range-checked.
        mPercentView.setText(percent + "%");
    }

    public void showTextInfo(boolean show) {
        // INVISIBLE, unlike GONE, keeps the lines' space in the layout.
        int visibility = show ? View.VISIBLE : View.INVISIBLE;
        mTipsView.setVisibility(visibility);
        mPercentView.setVisibility(visibility);
    }
}
