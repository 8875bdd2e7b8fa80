package demo;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceIdUtil {
    public static String playerId;

    /**
     * The device's ANDROID_ID; without one, a random id that is kept in SharedPreferences, so that
     * it stays the same from one start to the next.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences preference = context.getSharedPreferences("deviceConfig", Context.MODE_PRIVATE);
        id = preference.getString("deviceId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preference.edit().putString("deviceId", id).apply();
        }
        return id;
    }
}
