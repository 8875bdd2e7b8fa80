package demo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Starts MainActivity as the host does, serves files from 127.0.0.1 and points config.ini's keys
 * at them. The app's statics outlive a test in Robolectric's sandbox, so they are reset first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private final List<String> configKeys = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private HttpServer server;

    @Before
    public void resetApp() throws Exception {
        // These fields are private, so they are set by reflection; each test then starts with no
        // built instances and sInit false.
        setStatic(AdSdkUtil.class, "sInit", false);
        setStatic(AdSdkUtil_WX.class, "instance", null);
        setStatic(AdSdkUtil_TT.class, "instance", null);
        // The two switches go back to the values every test starts from.
        AdSdkUtil.isFirstGDT = false;
        AdSdkUtil.isOpenKPCP = true;
        // FileProvider keeps each authority's roots, and each test has its own files directories.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void stopServer() {
        for (String key : configKeys) {
            System.clearProperty(key);
        }
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Static fields only: set is given a null receiver.
     */
    static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    void setConfig(String key, String value) {
        System.setProperty(key, value);
        configKeys.add(key);
    }

    /** Serves body at path from 127.0.0.1 and returns its address. */
    String serve(String path, String body) throws Exception {
        return serve(path, body.getBytes("UTF-8"));
    }

    String serve(String path, byte[] body) throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port; one server is shared by every serve call in
            // a test.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                byte[] data = files.get(exchange.getRequestURI().getPath());
                // Unknown paths get 404 with a length of -1, which tells HttpServer there is no
                // body.
                exchange.sendResponseHeaders(data == null ? 404 : 200, data == null ? -1 : data.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    if (data != null) out.write(data);
                }
            });
            server.start();
        }
        // Serving the same path again replaces its body.
        files.put(path, body);
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * For example, versionXml(3, u) gives versioncode 3 and version 1.3, with u as the download
     * url.
     */
    static String versionXml(int versionCode, String url) {
        return "<update><versioncode>" + versionCode + "</versioncode><version>1." + versionCode
                + "</version><name>ldyx</name><url>" + url + "</url></update>";
    }

    static MainActivity launch() {
        // setup drives the activity through create, start and resume.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper until condition holds, while the app's threads work. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds with a 20 ms sleep each, about ten seconds plus the idle time, before
        // the final assert fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    /** Launches MainActivity and waits until addMainView has put the banner containers in. */
    static MainActivity launchAndStart() throws Exception {
        final MainActivity activity = launch();
        waitFor(() -> activity.findViewById(com.bltech.game.ldyx.R.id.bannerlayout) != null);
        return activity;
    }

    static List<String> jsCalls() {
        List<String> calls = new ArrayList<>();
        // Each call to JS is expected to leave one line under this tag, and the list keeps their
        // order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ExportJavaFunction")) {
            calls.add(item.msg);
        }
        return calls;
    }

    /** The placeholder ads that show in view's tree. */
    static List<View> ads(View view) {
        List<View> found = new ArrayList<>();
        // Only a TextView whose text is exactly "AD" counts; groups are searched depth first, in
        // child order.
        if (view instanceof TextView && "AD".contentEquals(((TextView) view).getText())) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(ads(group.getChildAt(i)));
            }
        }
        return found;
    }
}
