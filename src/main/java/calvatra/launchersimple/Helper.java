package calvatra.launchersimple;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's settings store. Values are kept as strings in the default SharedPreferences; a key
 * never saved reads as "".
 */
public class Helper {

    public static void saveData(String key, String value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static String getSaveData(String key, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }
}
