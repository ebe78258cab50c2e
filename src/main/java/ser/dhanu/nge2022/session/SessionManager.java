/*
 * Keeps the login state, the user's district, NP, panchayat, booth and ward, the poll date and the
 * service URLs in one private SharedPreferences file, so every instance reads and writes the same
 * values whatever Context it gets. Each setter writes one key and commits at once. Each getter
 * returns an empty string when nothing is stored, and isLoggedIn returns false. setPassword passes
 * the value through hash, so getPassword returns a digest string rather than the password.
 */
package ser.dhanu.nge2022.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class SessionManager {

    // LogCat tag
    private static String TAG = SessionManager.class.getSimpleName();

    // Shared Preferences
    SharedPreferences pref;

    /**
     * One editor is created in the constructor and shared by all setters, and each setter commits
     * right after its single put.
     */
    SharedPreferences.Editor editor;
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Shared preferences file name
    private static final String PREF_NAME = "DhanuLogin";

    /**
     * Key names inside the DhanuLogin file; renaming one leaves values already saved under the old
     * name unreadable.
     */
    private static final String KEY_FLAG = "Flag";
    private static final String KEY_USERID = "UserID";
    private static final String KEY_PASSWORD = "Password";
    private static final String KEY_DIST = "DIST";
    private static final String KEY_NP = "NP";
    private static final String KEY_ROLE = "ROLE";
    private static final String KEY_URL = "URL";
    private static final String KEY_BOOTH = "BOOTH";
    private static final String KEY_DATA_URL = "DATA_URL";
    private static final String KEY_WARD = "WARD";

    private static final String KEY_POLL_DATE = "POLL_DATE";
    private static final String KEY_IS_LOGGEDIN = "isLoggedIn";

    /**
     * Opens the preferences file in private mode, readable only by this app, and keeps an editor
     * for the setters.
     */
    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setFlag(String Flag) {
        editor.putString(KEY_FLAG, Flag);
        // commit blocks the calling thread until the write is saved, unlike apply.
        editor.commit();
        Log.d(TAG, "User flag session modified!");
    }

    public void setPollDate(String PollDate) {
        editor.putString(KEY_POLL_DATE, PollDate);
        editor.commit();
        Log.d(TAG, "User flag session modified!");
    }

    public void setURL(String URL) {
        editor.putString(KEY_URL, URL);
        editor.commit();
        Log.d(TAG, "User flag session modified!");
    }

    public void setLogin(boolean isLoggedIn) {
        editor.putBoolean(KEY_IS_LOGGEDIN, isLoggedIn);
        editor.commit();  // commit changes
        Log.d(TAG, "User login session modified!");
    }

    public void setUserID(String UserId) {
        editor.putString(KEY_USERID, UserId);
        editor.commit();  // commit changes
        Log.d(TAG, "UserId modified!");
    }

    /**
     * Stores only a salted PBKDF2 hash of the password, as "salt:hash" in Base64, never the
     * password itself. An empty password, as at logout, is stored empty.
     */
    public void setPassword(String Password) {
        // A null password throws NullPointerException before anything is stored. If hash fails it
        // returns an empty string, and that is stored just as at logout.
        editor.putString(KEY_PASSWORD, Password.isEmpty() ? "" : hash(Password));
        editor.commit();  // commit changes
        Log.d(TAG, "Password modified!");
    }

    public void setDist(String Dist) {
        editor.putString(KEY_DIST, Dist);
        editor.commit();  // commit changes
        Log.d(TAG, "Password modified!");
    }

    public void setNP(String NP) {
        editor.putString(KEY_NP, NP);
        editor.commit();  // commit changes
        Log.d(TAG, "Password modified!");
    }

    public void setPanchayat(String Panchayat) {
        // setPanchayat and getPanchayat share the ROLE key.
        editor.putString(KEY_ROLE, Panchayat);
        editor.commit();  // commit changes
        Log.d(TAG, "Password modified!");
    }

    public void setBooth(String Booth) {
        editor.putString(KEY_BOOTH, Booth);
        editor.commit();  // commit changes
        Log.d(TAG, "Password modified!");
    }

    public void setDATA_URL(String DATA_URL) {
        editor.putString(KEY_DATA_URL, DATA_URL);
        editor.commit();  // commit changes
        Log.d(TAG, "Password modified!");
    }

    public void setWard(String WARD) {
        editor.putString(KEY_WARD, WARD);
        editor.commit();  // commit changes
        Log.d(TAG, "Password modified!");
    }

    /**
     * Draws a new 16-byte random salt on every call, so the same password hashed twice gives
     * different strings. Checking a password means splitting the stored value at the colon,
     * decoding the salt and rerunning PBKDF2 with 10000 iterations and a 256-bit key. The result
     * is 24 Base64 characters of salt, a colon and 44 of key, 69 characters in all.
     */
    private static String hash(String password) {
        try {
            byte[] salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            // NO_WRAP keeps both parts free of line breaks, and the Base64 alphabet has no colon,
            // so splitting at the colon is unambiguous.
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(key, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Any GeneralSecurityException, such as the algorithm being unavailable, yields an
            // empty string instead of an exception.
            return "";
        }
    }

    public String getFlag() {
        return pref.getString(KEY_FLAG, "");
    }

    public String getUserID() {
        return pref.getString(KEY_USERID, "");
    }

    /**
     * Returns the salt:hash string written by setPassword, or empty when nothing was stored or an
     * empty password was set.
     */
    public String getPassword() {
        return pref.getString(KEY_PASSWORD, "");
    }

    public String getDist() {
        return pref.getString(KEY_DIST, "");
    }

    public String getNP() {
        return pref.getString(KEY_NP, "");
    }

    public String getPanchayat() {
        return pref.getString(KEY_ROLE, "");
    }

    public String getURL() {
        return pref.getString(KEY_URL, "");
    }

    public String getBooth() {
        return pref.getString(KEY_BOOTH, "");
    }

    public String getDATA_URL() {
        return pref.getString(KEY_DATA_URL, "");
    }

    public String getWard() {
        return pref.getString(KEY_WARD, "");
    }

    public String getPollDate() {
        return pref.getString(KEY_POLL_DATE, "");
    }

    /**
     * Stays false until setLogin(true) has been committed.
     */
    public boolean isLoggedIn() {
        return pref.getBoolean(KEY_IS_LOGGEDIN, false);
    }

}
