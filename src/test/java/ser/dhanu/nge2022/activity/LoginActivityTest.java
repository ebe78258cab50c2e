/*
 * Drives LoginActivity through its form: login fills both fields and clicks, and each test then
 * checks the session, the toast or the next activity. Right credentials need ElectionServer, whose
 * answer for u201 carries the posting checked below; a wrong password, a stopped server and an
 * empty field each keep the user on the screen.
 */
package ser.dhanu.nge2022.activity;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import ser.dhanu.nge2022.AppTestBase;
import ser.dhanu.nge2022.MainActivity;
import ser.dhanu.nge2022.R;
import ser.dhanu.nge2022.SECApp;
import ser.dhanu.nge2022.session.SessionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {

    private LoginActivity login(String userID, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etUserID)).setText(userID);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    @Test
    public void rightPairStoresPostingAndOpensMainScreen() throws Exception {
        startServer();
        final LoginActivity activity = login("u201", "pass201");
        // The activity finishes only on success, so isFinishing marks the end of the background
        // login.
        await(activity::isFinishing);
        SessionManager session = SECApp.getSession();
        assertTrue(session.isLoggedIn());
        assertEquals("u201", session.getUserID());
        // The session holds a non-empty password, yet the DhanuLogin preferences must not contain
        // the typed text itself.
        assertFalse(session.getPassword().isEmpty());
        assertFalse(activity.getSharedPreferences("DhanuLogin", 0).getAll().toString().contains("pass201"));
        assertEquals("29", session.getDist());
        assertEquals("201", session.getNP());
        assertEquals("3", session.getWard());
        assertEquals("2", session.getBooth());
        // URL and DATA_URL come from the server's answer and are built on its base address.
        assertEquals(server.base() + "/vote", session.getURL());
        assertEquals(server.base() + "/roll/201_3_2.xml", session.getDATA_URL());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPairOrNoAnswerKeepsUserOnScreen() throws Exception {
        startServer();
        LoginActivity activity = login("u201", "pass185");
        await(toast("Invalid User ID or Password"));
        assertFalse(activity.isFinishing());
        assertFalse(SECApp.getSession().isLoggedIn());

        // With the server stopped the answer can't be read as the posting array, giving the
        // generic failure toast instead of the invalid-pair one.
        server.stop();
        // The fields still hold u201 and pass185, so this click resends the same pair.
        activity.findViewById(R.id.btnLogin).performClick();
        await(toast("Login failed. Try again !!"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyCall() {
        LoginActivity activity = login("u201", "");
        // No await is needed: the empty-field branch shows its toast at once and starts no task.
        assertEquals("Please enter User ID and Password", ShadowToast.getTextOfLatestToast());
        // The button stays enabled because LoginAsync never ran.
        assertTrue(activity.findViewById(R.id.btnLogin).isEnabled());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
