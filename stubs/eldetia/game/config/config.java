package eldetia.game.config;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Stand-in for the game engine's settings: reads config.ini (key=value lines). A Java system
 * property of the same name overrides a key, which is how a run or a test points the addresses
 * at a local server.
 */
public class config {
    private static config s_instance = null;
    private final Properties m_props = new Properties();
    public boolean m_bCheckNetwork = false;

    public static config GetInstance() {
        if (s_instance == null) s_instance = new config();
        return s_instance;
    }

    public void init(InputStream in) {
        m_props.clear();
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            m_props.load(reader);
        } catch (IOException e) {
            Log.e("config", "config.ini: " + e);
        }
        m_bCheckNetwork = "1".equals(getProperty("CheckNetwork", "0"));
    }

    public String getProperty(String key) {
        return getProperty(key, null);
    }

    public String getProperty(String key, String defaultValue) {
        return System.getProperty(key, m_props.getProperty(key, defaultValue));
    }
}
