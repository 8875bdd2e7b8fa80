package eldetia.game.browser;

import android.util.Log;

/** Stand-in for the game engine's script runner: what it is asked to run is logged under ConchJNI. */
public class ConchJNI {
    public static void RunJS(String js) {
        Log.i("ConchJNI", "RunJS " + js);
    }

    public static void reloadJS() {
        Log.i("ConchJNI", "reloadJS");
    }
}
