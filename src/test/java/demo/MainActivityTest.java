/*
 * Checks MainActivity's startup choices under Robolectric. Each test serves update descriptors and
 * files, sets their addresses as config values, launches the activity, and then reads the
 * resulting views, started intents, dialogs, preferences and log tags. The engine counts as
 * started when the first child of the content view is a TextView holding the game page address.
 * The ad stage counts as reached once a view with the banner layout id exists, so most tests wait
 * on that id. JSBridge's static methods play the game script's callbacks, and the main looper is
 * idled after them so their posted UI work runs before the asserts.
 */
package demo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bltech.game.ldyx.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Every test uses the launch, serve, setConfig and waitFor helpers of AppTestBase.
 */
public class MainActivityTest extends AppTestBase {

    /**
     * These are in the order used by onRequestPermissionsResult. The result arrays below hold one
     * entry per permission, so adding a permission here means widening those arrays too.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.REQUEST_INSTALL_PACKAGES};

    /**
     * The child count is checked first, so an empty content view gives false rather than an
     * exception. The result is true only when child 0 is a TextView whose text equals the game
     * page address.
     */
    private static boolean engineStarted(MainActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildCount() > 0 && content.getChildAt(0) instanceof TextView
                && "https://res.example/appupdate/game_v1/index.html".equals(((TextView) content.getChildAt(0)).getText().toString());
    }

    /**
     * Only the message text is kept, so tests can use contains and containsAll on plain strings.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * This holds the connected NetworkInfo saved by setNetwork(false) so that setNetwork(true) can
     * put it back. It is null until a test first disconnects, so reconnecting before that would
     * leave the device offline.
     */
    private android.net.NetworkInfo network;

    private void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The info is saved only on the disconnect path, before it is cleared. The reconnect path
        // restores whatever was saved.
        if (!connected) network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(connected ? network : null);
    }

    @Test
    public void startWithShippedConfigRunsEngineAndAds() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The banner layout appears only once startup has passed the update checks. Waiting for it
        // therefore also waits for the engine start.
        waitFor(() -> activity.findViewById(R.id.bannerlayout) != null);

        assertTrue(engineStarted(activity));
        ViewGroup content = activity.findViewById(android.R.id.content);
        int containers = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getId() == R.id.bannerlayout) containers++;
        }
        // findViewById returns only the first match, so the content children are walked to count
        // both banner containers.
        assertEquals(2, containers);
        assertTrue(MainActivity.mSplashDialog.isShowing());
        assertNotNull(DeviceIdUtil.playerId);
        assertEquals("the splash ad", 1, ads(content).size());

        // Pause, resume and destroy must each reach both the engine's and the analytics agent's
        // log tags.
        controller.pause().resume().destroy();
        assertTrue(logs("GameEngine").containsAll(List.of("onPause", "onResume", "onDestory")));
        assertTrue(logs("TeaAgent").contains("onPause demo.MainActivity"));
    }

    @Test
    public void apkNewerIsDownloadedAndInstalled() throws Exception {
        byte[] apk = {1, 2, 3, 4, 5};
        // serve returns the served file's address, so the descriptor points at the apk bytes.
        // Version 2 is newer than the version 1 that nothingNewerStartsEngineThenAds treats as
        // current, so the apk path is taken.
        setConfig("ApkUpdateUrl", serve("/apk.xml", versionXml(2, serve("/ldyx.apk", apk))));
        MainActivity activity = launch();
        // The activity finishes itself after starting the installer, so finishing marks the end of
        // the download.
        waitFor(activity::isFinishing);

        assertArrayEquals(apk, Files.readAllBytes(new File(activity.getExternalFilesDir(null), "ldyx.apk").toPath()));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The apk is handed to the installer through the file provider's content URI, not a file
        // path.
        assertEquals("content://com.bltech.game.ldyx.TTFileProvider/download/ldyx.apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("100%", MainActivity.mSplashDialog.mPercentView.getText().toString());
        // On the apk path the engine is never started.
        assertFalse(engineStarted(activity));
    }

    @Test
    public void nothingNewerStartsEngineThenAds() throws Exception {
        // Both descriptors are at version 1, so nothing is newer. Their addresses point at port 1,
        // so any fetch would fail.
        setConfig("ApkUpdateUrl", serve("/apk.xml", versionXml(1, "http://127.0.0.1:1/none.apk")));
        setConfig("ZipUpdateUrl", serve("/zip.xml", versionXml(1, "http://127.0.0.1:1/none.zip")));
        MainActivity activity = launchAndStart();

        assertTrue(engineStarted(activity));
        // An empty ConchJNI log means no update script was run.
        assertTrue(logs("ConchJNI").isEmpty());
    }

    @Test
    public void zipNewerRunsUpdateScriptAndStoresVersion() throws Exception {
        String zip = serve("/res.zip", "zip");
        setConfig("ZipUpdateUrl", serve("/zip.xml", versionXml(5, zip)));
        MainActivity activity = launch();
        // The update script runs through ConchJNI, so its first log line marks the start of the
        // zip path.
        waitFor(() -> !logs("ConchJNI").isEmpty());

        assertTrue(logs("ConchJNI").get(0).contains("window.updateByZip_self"));
        assertEquals(zip, JSBridge.getZipPath());
        // A "downloading" status with 40 shows as 40% on the splash.
        JSBridge.downloadZip("downloading", 40, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("40%", MainActivity.mSplashDialog.mPercentView.getText().toString());
        assertEquals("no ads before the update ends", null, activity.findViewById(R.id.bannerlayout));

        JSBridge.downloadZipComplete("local.zip");
        waitFor(() -> activity.findViewById(R.id.bannerlayout) != null);
        // The default of 0 makes the assert fail if the version was never stored.
        assertEquals(5, activity.getSharedPreferences("resConfig", Context.MODE_PRIVATE).getInt("resVersion", 0));
        assertTrue(logs("ConchJNI").contains("reloadJS"));
    }

    @Test
    public void zipDownloadErrorFinishes() throws Exception {
        setConfig("ZipUpdateUrl", serve("/zip.xml", versionXml(5, serve("/res.zip", "zip"))));
        MainActivity activity = launch();
        waitFor(() -> !logs("ConchJNI").isEmpty());

        // A "downloadError" status finishes the activity without ever reaching the ad stage.
        JSBridge.downloadZip("downloadError", 0, "");
        waitFor(activity::isFinishing);
        assertEquals(null, activity.findViewById(R.id.bannerlayout));
    }

    @Test
    public void noNetworkAsksForSettings() throws Exception {
        setNetwork(false);
        MainActivity activity = launch();
        // With no network, a dialog is shown before anything else starts.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(engineStarted(activity));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's work is posted, so the looper is idled before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.getAction());

        setNetwork(true);
        // Even a cancelled result rechecks the network. Because it is connected again, startup
        // goes on to the engine and ads.
        shadowOf(activity).receiveResult(settings, android.app.Activity.RESULT_CANCELED, null);
        waitFor(() -> activity.findViewById(R.id.bannerlayout) != null);
        assertTrue(engineStarted(activity));
    }

    @Test
    public void noNetworkRefusedFinishes() {
        setNetwork(false);
        MainActivity activity = launch();
        // The negative button finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checkPermissionRunsCheckWhenHeldElseRequests() {
        setNetwork(false);
        MainActivity activity = launch();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();

        activity.checkPermission(activity);
        // Request code 300 marks this as the startup permission request.
        assertEquals(300, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("no check before the answer", first, ShadowAlertDialog.getLatestAlertDialog());
        // Denying all three (-1 is PERMISSION_DENIED) still runs the check. With the network off,
        // that check opens a fresh dialog.
        activity.onRequestPermissionsResult(300, PERMISSIONS, new int[]{-1, -1, -1});
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(second != first && second.isShowing());

        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        // Once all three are granted, the check runs at once without a request, so another new
        // dialog appears.
        activity.checkPermission(activity);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != second);
    }

    @Test
    public void splashFollowsJs() throws Exception {
        launch();
        SplashDialog splash = MainActivity.mSplashDialog;
        // The tips rotate: the first shows at once and the next after three seconds.
        JSBridge.setTips(new JSONArray("[\"tip one\", \"tip two\"]"));
        JSBridge.loading(30);
        JSBridge.setFontColor("#ff0000");
        JSBridge.bgColor("#00ff00");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tip one", splash.mTipsView.getText().toString());
        assertEquals("30%", splash.mPercentView.getText().toString());
        // "#ff0000" parses to Color.RED, and "#00ff00" to Color.GREEN.
        assertEquals(Color.RED, splash.mTipsView.getCurrentTextColor());
        assertEquals(Color.GREEN, ((ColorDrawable) splash.mLayout.getBackground()).getColor());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("tip two", splash.mTipsView.getText().toString());

        // false hides the tips as INVISIBLE, so they keep their space, rather than GONE.
        JSBridge.showTextInfo(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, splash.mTipsView.getVisibility());

        JSBridge.hideSplash();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(splash.isShowing());
    }

    @Test
    public void delFileRemovesTree() throws Exception {
        File root = Files.createTempDirectory("tree").toFile();
        File sub = new File(root, "a/b");
        assertTrue(sub.mkdirs());
        Files.write(new File(sub, "f.txt").toPath(), new byte[]{1});
        Files.write(new File(root, "g.txt").toPath(), new byte[]{2});

        // Nested folders and files are removed depth first. A second call on the missing root
        // returns false.
        assertTrue(MainActivity.delFile(root));
        assertFalse(root.exists());
        assertFalse(MainActivity.delFile(root));
    }
}
