/*
 * Tests JSBridge's ZS agent calls, each made after the activity has launched. The game list is
 * fetched from the ZSGameListUrl config value and passed to the script unchanged, while a failed
 * fetch sends nothing. Navigating by id either launches an installed package, downloads and
 * installs another, or reports failure for an unknown id. Before any of this it asks for storage
 * and install permissions with request code 400. Results reach the script as calls read through
 * jsCalls, each being a method name, a space and the argument.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class ZSAgentTest extends AppTestBase {
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.REQUEST_INSTALL_PACKAGES};
    /**
     * Every navigate result is this prefix followed by an event name.
     */
    private static final String NAVIGATE = "demo.JSBridge.ZSAgentNavigateToGame ";

    /**
     * Entry 1 names a package installed in one test, with an apk address at port 1, so success
     * there proves a launch with no download. Entry 2 names a served apk. The JSON text is
     * returned so the exact string passed to the script can be compared.
     */
    private String serveList() throws Exception {
        String list = "[{\"id\":1,\"packageName\":\"com.example.installed\",\"apkUrl\":\"http://127.0.0.1:1/a.apk\"},"
                + "{\"id\":2,\"packageName\":\"com.example.other\",\"apkUrl\":\"" + serve("/other.apk", "apk") + "\"}]";
        setConfig("ZSGameListUrl", serve("/games.json", list));
        return list;
    }

    @Test
    public void gameListGoesToJsAndFailureSendsNothing() throws Exception {
        // The address of a path that was never served makes the fetch fail. That failure sends
        // nothing to the script, so the test waits for its two ZSDemo log lines instead.
        setConfig("ZSGameListUrl", serve("/other.json", "[]").replace("other", "missing"));
        launch();
        JSBridge.ZSAgenGetGameList();
        waitFor(() -> ShadowLog.getLogsForTag("ZSDemo").size() == 2);
        assertTrue(jsCalls().isEmpty());

        String list = serveList();
        JSBridge.ZSAgenGetGameList();
        waitFor(() -> !jsCalls().isEmpty());
        assertEquals(List.of("demo.JSBridge.ZSAgenGetGameList " + list), jsCalls());
    }

    @Test
    public void navigateLaunchesInstalledDownloadsOtherFailsUnknown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName installed = new ComponentName("com.example.installed", "com.example.installed.Main");
        // A launcher activity is registered so that the package manager can resolve a launch
        // intent for the installed package.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installed);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installed, launcher);
        // Permissions are granted up front, so navigating does not stop for a request.
        shadowOf(app).grantPermissions(PERMISSIONS);
        serveList();
        launch();
        // Ids 1 and 2 name entries of the served list, so the list is loaded and awaited first.
        JSBridge.ZSAgenGetGameList();
        waitFor(() -> !jsCalls().isEmpty());

        JSBridge.ZSAgentNavigateToGame(1);
        // The installed package is launched directly, giving a single onNavigateSuccess call.
        waitFor(() -> jsCalls().size() == 2);
        assertEquals(NAVIGATE + "onNavigateSuccess", jsCalls().get(1));
        assertEquals(installed, shadowOf(app).getNextStartedActivity().getComponent());

        JSBridge.ZSAgentNavigateToGame(2);
        waitFor(() -> jsCalls().size() == 4);
        // The other package is saved as its package name plus .apk, then handed to the installer.
        // The script sees start and then success.
        assertEquals(List.of(NAVIGATE + "onDownloadStart", NAVIGATE + "onDownloadSuccess"), jsCalls().subList(2, 4));
        assertEquals("apk", new String(Files.readAllBytes(new File(app.getExternalFilesDir(null), "com.example.other.apk").toPath()), "UTF-8"));
        assertEquals("content://com.bltech.game.ldyx.TTFileProvider/download/com.example.other.apk",
                shadowOf(app).getNextStartedActivity().getData().toString());

        // Id 9 is in neither entry, so onFail is reported.
        JSBridge.ZSAgentNavigateToGame(9);
        waitFor(() -> jsCalls().size() == 5);
        assertEquals(NAVIGATE + "onFail", jsCalls().get(4));
    }

    @Test
    public void navigateAsksForPermissionsFirst() throws Exception {
        MainActivity activity = launch();
        JSBridge.ZSAgentNavigateToGame(9);
        // Until the permission answer arrives, nothing is sent to the script.
        assertEquals(400, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(jsCalls().isEmpty());

        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        // All granted (0 is PERMISSION_GRANTED) resumes the navigation. Id 9 then fails.
        activity.onRequestPermissionsResult(400, PERMISSIONS, new int[]{0, 0, 0});
        waitFor(() -> !jsCalls().isEmpty());
        assertEquals(List.of(NAVIGATE + "onFail"), jsCalls());
    }
}
