/*
 * The app's start command (README): starts the stand-in server (ElectionServer) on loopback, on
 * the port -Dstub.port gives (a free one by default), points the app's two SOAP settings at it
 * and launches the launcher activity of the app's manifest under Robolectric, the app's host
 * here, following the screens it opens. It prints the screen that shows and its texts.
 */
package stub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ElectionServer server = new ElectionServer(Integer.getInteger("stub.port", 0), new File("stubs/server/data"));
        System.setProperty("nge.soap_address", server.base() + "/npp1.asmx");
        System.setProperty("nge.vtr_address", server.base() + "/NP.ASMX");
        System.out.println("Stand-in server on " + server.base());
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity shown = null;
        while (intent != null) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(screen, intent).setup().get();
            System.out.println("Opened " + screen.getSimpleName() + (shown.isFinishing() ? " (closed)" : ""));
            intent = shadowOf(shown).getNextStartedActivity();
        }
        System.out.println("Showing " + shown.getClass().getSimpleName() + ":");
        print(shown.getWindow().getDecorView());
        server.stop();
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            System.out.println("  [" + text.getText() + "]" + (text.getHint() == null ? "" : " hint: " + text.getHint()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
