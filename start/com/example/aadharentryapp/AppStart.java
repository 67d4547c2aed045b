package com.example.aadharentryapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.WebService;

// The start: runs the app from its launcher as a phone would, under Robolectric (its host here),
// against the stand-in web service holding the schema and the sample data, and prints what each
// screen it reaches shows. Settings: -Dwebservice.port (default: a free port), -Ddevice.id.
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void run() throws Exception {
        // Integer.getInteger gives 0 when the property is unset, and port 0 lets the server pick a
        // free one.
        WebService service = new WebService(Integer.getInteger("webservice.port", 0), "schema.sql", "sample-data.sql");
        Connectivity.URL = service.url();
        Phone.setUp(System.getProperty("device.id", "phone-1"));
        System.out.println("Web service: " + Connectivity.URL);
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Ends at the first screen that starts nothing, such as one that stays put showing a
        // message.
        while (screen != null) {
            print(screen);
            screen = nextScreen(screen);
        }
        // Stopping also closes the H2 connection, which drops the in-memory data.
        service.stop();
    }

    // the screen the app opens next, within 3 s
    static Activity nextScreen(Activity screen) throws Exception {
        for (int waited = 0; waited < 3000; waited += 100) {
            // Runs the work queued on the main thread, so a result posted there can start the next
            // screen before the check.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // setup() takes the new activity through create, start and resume with the intent
                // that started it, so it can read that intent's extras.
                return Robolectric.buildActivity(c, next).setup().get();
            }
            Thread.sleep(100);
        }
        return null;
    }

    static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView().findViewById(android.R.id.content));
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // getShownDialogs can still hold dialogs that were dismissed, so only those still
            // showing are printed.
            if (d.isShowing() && d instanceof AlertDialog) {
                System.out.println("   [message] " + shadowOf((AlertDialog) d).getMessage());
            }
        }
    }

    static void print(View v) {
        // A hidden view is skipped along with everything inside it.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Prints the text, else the hint in brackets, else nothing; an empty field with the
            // hint "Mobile" prints (Mobile).
            String text = t.getText().length() > 0 ? t.getText().toString() : t.getHint() == null ? "" : "(" + t.getHint() + ")";
            if (!text.isEmpty()) {
                System.out.println("   " + text);
            }
        } else if (v instanceof ImageView) {
            System.out.println("   [image]");
        } else if (v instanceof Spinner) {
            System.out.println("   [" + ((Spinner) v).getSelectedItem() + "]");
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
