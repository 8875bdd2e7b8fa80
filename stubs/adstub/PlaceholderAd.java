package adstub;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in art and timing shared by the TT and GDT ad SDK stand-ins: every ad is a solid red
 * block with the word AD, and the SDKs answer on the main thread, as the real ones do.
 */
public final class PlaceholderAd {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static TextView view(Context context) {
        TextView view = new TextView(context);
        view.setText("AD");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0xC6, 0x28, 0x28));
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /** Shows an ad full screen, as an interstitial or a rewarded video plays. */
    public static Dialog show(Context context, View view) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }

    public static void post(Runnable runnable) {
        sHandler.post(runnable);
    }
}
