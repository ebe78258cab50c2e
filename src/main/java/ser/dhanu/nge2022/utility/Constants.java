/*
 * Static helpers: network and storage checks, reading a JSON asset as text, mapping district and
 * NP names to codes from bundled JSON, a device id, and two timestamp formats. findCode builds on
 * loadJSONFromAsset; if the asset can't be read it gets null, the JSONArray constructor throws,
 * and the caught exception becomes an empty code. None of these helpers throw to the caller.
 */
package ser.dhanu.nge2022.utility;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class Constants {

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no active network, hence the null check
        // before isConnected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isSDCardPresent() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String loadJSONFromAsset(Context context, String fileName) {
        try {
            InputStream is = context.getAssets().open(fileName);
            // Sizes the buffer by available() and fills it with a single read before decoding it
            // as UTF-8.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            return new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * DistrictID of the Districts.json row whose DistrictNameHn is the given name, or "" if none.
     */
    public static String getDistrictCode(String name, Activity activity) {
        return findCode("Districts.json", "DistrictNameHn", "DistrictID", name, activity);
    }

    /**
     * NPID of the Block.json row whose NPNameHn is the given name, or "" if none.
     */
    public static String getBlockCode(String name, Activity activity) {
        return findCode("Block.json", "NPNameHn", "NPID", name, activity);
    }

    private static String findCode(String fileName, String nameKey, String codeKey, String name, Activity activity) {
        try {
            // The asset is parsed again on every lookup; names must match exactly and the first
            // matching row wins.
            JSONArray rows = new JSONArray(loadJSONFromAsset(activity, fileName));
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (row.getString(nameKey).equals(name)) {
                    return row.getString(codeKey);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getDeviceUUID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // String.valueOf turns a null ANDROID_ID into the text "null"; nameUUIDFromBytes is
        // name-based, so the same id always gives the same UUID string.
        return UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes()).toString();
    }

    /**
     * The current date and time as shown to the user.
     */
    public static String getTime() {
        // Day first, 12-hour clock with AM/PM; for example hour 14 is shown as 02 followed by PM.
        return new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.ENGLISH).format(new Date());
    }

    /**
     * The current date and time as stored and sent to the server.
     */
    public static String getDate() {
        // Year first on a 24-hour clock, so these strings sort in time order.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }
}
