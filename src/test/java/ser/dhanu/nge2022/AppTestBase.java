/*
 * Base for the Robolectric tests: it starts ElectionServer when a test needs the network, stores a
 * logged-in session and polls the main looper for background results. startServer must come before
 * logIn for the session's URL and DATA_URL to point at the server; without a server those two are
 * left unset. tearDown stops the server, then closes and clears DatabaseHelper's static instance,
 * so the next test cannot reuse the closed helper.
 */
package ser.dhanu.nge2022;

import android.os.Looper;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import ser.dhanu.nge2022.database.DatabaseHelper;
import ser.dhanu.nge2022.session.SessionManager;
import stub.ElectionServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test in the app as Robolectric starts it, with a fresh database, and helps drive the
 * app's background tasks and the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ElectionServer server;

    /** Starts the stand-in server on a free loopback port and points the app's settings at it. */
    protected ElectionServer startServer() throws Exception {
        server = new ElectionServer(0, new File("stubs/server/data"));
        System.setProperty("nge.soap_address", server.base() + "/npp1.asmx");
        System.setProperty("nge.vtr_address", server.base() + "/NP.ASMX");
        return server;
    }

    /** Stores the session that LoginActivity stores for user u185 of the stand-in's data. */
    protected void logIn() {
        SessionManager session = SECApp.getSession();
        session.setUserID("u185");
        session.setPassword("pass185");
        session.setDist("28");
        session.setNP("185");
        session.setWard("1");
        session.setBooth("1");
        // Tests that need URL or DATA_URL must call startServer before logIn; otherwise these two
        // fields are not set.
        if (server != null) {
            session.setURL(server.base() + "/vote");
            session.setDATA_URL(server.base() + "/roll/185_1_1.xml");
        }
        session.setLogin(true);
    }

    /** Runs the main looper until the condition holds, as the app's background tasks finish. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to 15 s, advancing the looper 20 ms each time so posted and
        // delayed messages run; the real sleep gives background threads time to finish.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
        }
        fail("Timed out waiting");
    }

    protected static Callable<Boolean> toast(final String text) {
        // Only the latest toast is compared, so an earlier matching toast followed by another one
        // does not count.
        return () -> text.equals(ShadowToast.getTextOfLatestToast());
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.stop();
        }
        // sInstance is read and written with null as the target, so it is static; reflection
        // reaches it although it is private.
        Field instance = DatabaseHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        DatabaseHelper helper = (DatabaseHelper) instance.get(null);
        if (helper != null) {
            helper.close();
        }
        instance.set(null, null);
    }
}
