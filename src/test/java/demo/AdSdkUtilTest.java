/*
 * Drives the app's ad calls through the AdSdkUtil entry points against the placeholder ads, and
 * checks where those ads appear and what reaches JS. Each test starts MainActivity through
 * AppTestBase and runs the main looper on Robolectric's clock, so callbacks and timeouts fire. It
 * then finds ads by their "AD" text under the content view or inside a dialog. The WX ids that a
 * test blanks are put back after it, since they are statics shared across tests.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bltech.game.ldyx.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

public class AdSdkUtilTest extends AppTestBase {
    /**
     * The two gravities AdSdkUtil_TT gives for BannerPos 0 and for any other value.
     */
    private static final int BOTTOM_CENTER = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    private static final int BOTTOM_RIGHT = Gravity.RIGHT | Gravity.BOTTOM;
    /**
     * Captured when the test instance is built, before the test changes them.
     */
    private final String bannerId = AdSdkUtil_WX.BannerID;
    private final String videoId = AdSdkUtil_WX.VideoID;
    private MainActivity activity;

    @After
    public void restoreIds() {
        AdSdkUtil_WX.BannerID = bannerId;
        AdSdkUtil_WX.VideoID = videoId;
    }

    /** Starts the app and lets its splash ad time over. */
    private void start() throws Exception {
        activity = launchAndStart();
        // Four seconds is past the three after which the splash ad is gone in the splash test, so
        // shownAds starts empty.
        idle(Duration.ofSeconds(4));
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private List<View> shownAds() {
        return ads(activity.findViewById(android.R.id.content));
    }

    /** The child of the content that holds ad: a banner container for GDT, the ad itself for TT. */
    private View placed(View ad) {
        View view = ad;
        // Climbs parent by parent until the next parent is the content view.
        while (((View) view.getParent()).getId() != android.R.id.content) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static int gravity(View view) {
        return ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity;
    }

    /**
     * Prefix of each ExportJavaFunction log line for the video callback; jsCalls returns those
     * lines, and the suffix is the value sent.
     */
    private static final String VIDEO = "demo.AdSdkUtil.InciteVideoeCloseCallback ";

    @Test
    public void bannerOnTtAtBothPositionsThenGdtThenHidden() throws Exception {
        start();
        assertTrue(shownAds().isEmpty());

        AdSdkUtil.CreateBanner("b", 0);
        idle(Duration.ZERO);
        // Showing a banner is expected to have taken the loading splash dialog down.
        assertFalse(MainActivity.mSplashDialog.isShowing());
        View tt = placed(shownAds().get(0));
        // Not inside bannerlayout, so this banner came straight from AdSdkUtil_TT.
        assertNotEquals(R.id.bannerlayout, tt.getId());
        assertEquals(BOTTOM_CENTER, gravity(tt));

        AdSdkUtil.CreateBanner("b", 1);
        idle(Duration.ZERO);
        // Still one ad: the second call replaced the first one and moved it to the right.
        assertEquals(1, shownAds().size());
        assertEquals(BOTTOM_RIGHT, gravity(placed(shownAds().get(0))));

        AdSdkUtil.HideBanner();
        // Turning isFirstGDT on routes the next banner through the bannerlayout container.
        AdSdkUtil.isFirstGDT = true;
        AdSdkUtil.CreateBanner("b", 0);
        idle(Duration.ZERO);
        View gdt = placed(shownAds().get(0));
        assertEquals(R.id.bannerlayout, gdt.getId());
        assertEquals(BOTTOM_CENTER, gravity(gdt));

        AdSdkUtil.CreateBanner("b", 1);
        idle(Duration.ZERO);
        assertEquals(1, shownAds().size());
        assertEquals(BOTTOM_RIGHT, gravity(placed(shownAds().get(0))));

        AdSdkUtil.isFirstGDT = false;
        AdSdkUtil.CreateBanner("b", 0);
        idle(Duration.ZERO);
        // With the GDT banner still up, a TT banner is added beside it, and HideBanner is expected
        // to remove both.
        assertEquals(2, shownAds().size());
        AdSdkUtil.HideBanner();
        idle(Duration.ZERO);
        assertTrue(shownAds().isEmpty());
    }

    @Test
    public void gdtBannerWithoutAdFallsBackToTt() throws Exception {
        // With the WX banner id blanked, the expected result is a TT banner at the requested
        // position.
        AdSdkUtil_WX.BannerID = "";
        AdSdkUtil.isFirstGDT = true;
        start();

        AdSdkUtil.CreateBanner("b", 1);
        idle(Duration.ZERO);
        View tt = placed(shownAds().get(0));
        assertNotEquals(R.id.bannerlayout, tt.getId());
        assertEquals(BOTTOM_RIGHT, gravity(tt));
    }

    @Test
    public void rewardedVideoOnTtThenGdt() throws Exception {
        start();
        AdSdkUtil.loadVideoAd("v", "u", "gold", 10);
        idle(Duration.ZERO);
        // A TT reward gives "1" then "0", from onRewardVerify and then onAdClose.
        assertEquals(List.of(VIDEO + "1", VIDEO + "0"), jsCalls());

        AdSdkUtil.isFirstGDT = true;
        AdSdkUtil.loadVideoAd("v", "u", "gold", 10);
        idle(Duration.ZERO);
        // The GDT path adds three more calls: "1", "1", "0".
        assertEquals(List.of(VIDEO + "1", VIDEO + "0", VIDEO + "1", VIDEO + "1", VIDEO + "0"), jsCalls());
    }

    @Test
    public void gdtVideoErrorFallsBackToTtElseReportsZero() throws Exception {
        AdSdkUtil_WX.VideoID = "";
        AdSdkUtil.isFirstGDT = true;
        start();

        AdSdkUtil.loadVideoAd("v", "u", "gold", 10);
        idle(Duration.ZERO);
        // The second TTAdNative log line is expected to be the TT load carrying every AdSlot
        // field.
        assertEquals("load reward video code v user u reward gold x10",
                ShadowLog.getLogsForTag("TTAdNative").get(1).msg);
        assertEquals(List.of(VIDEO + "1", VIDEO + "0"), jsCalls());

        AdSdkUtil.loadVideoAd("v", "u", "gold", 10);
        // Cleared after the call but before the looper runs, and that call adds a single "0".
        AdSdkUtil.isFirstGDT = false;
        idle(Duration.ZERO);
        assertEquals(List.of(VIDEO + "1", VIDEO + "0", VIDEO + "0"), jsCalls());
    }

    @Test
    public void splashAdTimesOverOrIsHiddenAndInterstitialNeedsSwitch() throws Exception {
        activity = launchAndStart();
        // Right after launch, the splash ad fills the content width.
        View splash = placed(shownAds().get(0));
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, splash.getLayoutParams().width);
        idle(Duration.ofSeconds(3));
        assertTrue(shownAds().isEmpty());

        AdSdkUtil.CreateSplashAD();
        idle(Duration.ZERO);
        assertEquals(1, shownAds().size());
        AdSdkUtil.isOpenKPCP = false;
        AdSdkUtil.CreateSplashAD();
        // No idle here: with isOpenKPCP off, the call is expected to remove the splash at once.
        assertTrue(shownAds().isEmpty());

        AdSdkUtil.CreateInteractionAd();
        idle(Duration.ZERO);
        // With the switch off, no new dialog opens, and the latest dialog is still the loading
        // splash.
        assertEquals(MainActivity.mSplashDialog, ShadowDialog.getLatestDialog());
        AdSdkUtil.isOpenKPCP = true;
        AdSdkUtil.CreateInteractionAd();
        idle(Duration.ZERO);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // With the switch on, the interstitial is a new dialog that is showing and holds one ad.
        assertEquals(1, ads(ShadowDialog.getLatestDialog().getWindow().getDecorView()).size());
    }
}
