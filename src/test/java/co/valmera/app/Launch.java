/*
 * Runs as a JUnit method under Robolectric. It signs a user in on the stub server and builds the
 * chosen activity with an intent filled from system properties. It then runs the main looper for a
 * fixed settle time and prints, depth-first, the visible text of the window. After that it prints
 * any showing dialog, the latest toast and the next started intent, and stops the server.
 */
package co.valmera.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.valmera.stub.StubServer;

import com.google.gson.Gson;

import java.io.Serializable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start, not a test: does the host's part. Starts the stub server, signs in through the
 * app's calls (-Duser, the tutor by default), launches -Dscreen with -Dextras and prints what the
 * screen shows. Extras: name=value,name:int=1,name:long=2,name:boolean=true,name:some.Class={json}.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        // signIn points the app's data manager at the new server, syncs org settings, then
        // requests and verifies an OTP before returning.
        StubServer server = StubSession.signIn(System.getProperty("user", StubSession.TUTOR));
        // -Dscreen is required and must name an Activity class on the classpath. If it is absent,
        // Class.forName fails. If it names a non-Activity class, buildActivity fails.
        Class<?> screen = Class.forName(System.getProperty("screen"));
        Intent intent = new Intent();
        intent.setClassName("co.valmera.prtbha", screen.getName());
        String extras = System.getProperty("extras", "");
        // Splits only at commas followed by a new name, optional :type, and "=". Commas inside
        // JSON stay put. For example, a=1,m:x.Y={"p":1,"q":2} gives two extras, because "q" starts
        // with a quote.
        for (String extra : extras.isEmpty() ? new String[0] : extras.split(",(?=[A-Za-z_]+(:[^=]+)?=)")) {
            // The limit of 2 keeps any later "=" in the value: q=a=b gives name q and value a=b. A
            // piece with no "=" has no value and throws at nameValue[1].
            String[] nameValue = extra.split("=", 2);
            // Text after the first colon is the type. Without a colon the type is "string".
            String[] nameType = nameValue[0].split(":", 2);
            String type = nameType.length > 1 ? nameType[1] : "string";
            String value = nameValue[1];
            switch (type) {
                case "string": intent.putExtra(nameType[0], value); break;
                case "int": intent.putExtra(nameType[0], Integer.parseInt(value)); break;
                case "long": intent.putExtra(nameType[0], Long.parseLong(value)); break;
                // parseBoolean yields true only for "true", ignoring case. Any other text gives
                // false.
                case "boolean": intent.putExtra(nameType[0], Boolean.parseBoolean(value)); break;
                default:
                    // Any type other than the four keywords is taken as a class name, and the
                    // value is parsed from JSON into that class by Gson.
                    Object model = new Gson().fromJson(value, Class.forName(type));
                    // Parcelable is tried first. A model that is neither Parcelable nor
                    // Serializable throws ClassCastException on the cast below.
                    if (model instanceof Parcelable) intent.putExtra(nameType[0], (Parcelable) model);
                    else intent.putExtra(nameType[0], (Serializable) model);
            }
        }
        // setup() drives the activity through create, start, postCreate, resume and visible.
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) screen, intent).setup().get();
        // Runs the main looper for about 1.5 s of real time, so that server answers and posted
        // work land before printing. The condition turns true well inside waitFor's 5 s limit.
        long settle = System.currentTimeMillis() + 1500;
        StubSession.waitFor(() -> System.currentTimeMillis() > settle);
        // "(finished)" marks a screen that called finish during startup.
        System.out.println("== " + screen.getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        print(activity.getWindow().getDecorView());
        // getLatestDialog can return a dialog that has already been dismissed, hence the isShowing
        // check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        // Only the first intent queued since launch is printed. Each call removes one intent from
        // Robolectric's queue.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) System.out.println("== started: " + next);
        server.stop();
    }

    /**
     * Skips a view that is not VISIBLE together with its whole subtree. Buttons and EditTexts
     * print too, since they extend TextView.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
