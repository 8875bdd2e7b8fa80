package eldetia.game.browser;

import android.util.Log;

/**
 * Stand-in for the game engine's bridge back to the game's JS: each callback is logged under the
 * tag ExportJavaFunction as "class.method value".
 */
public class ExportJavaFunction {
    public static void CallBackToJS(Class<?> cls, String method, Object value) {
        Log.i("ExportJavaFunction", cls.getName() + "." + method + " " + value);
    }
}
