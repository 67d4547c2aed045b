/*
 * Gives every Robolectric test the same start. Before each test a new web service is built from
 * the schema and sample-data SQL files, the app's static URL and user_info are reset, AsyncTask
 * work runs inline and the emulated phone is set up; after it the service is stopped. The static
 * helpers act as a user would, and click, tapPositive and idle drain the main looper so that
 * results posted there land before the next assertion. Other helpers read back what the screens
 * showed or query the service's database directly.
 */
package com.example.aadharentryapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import standin.WebService;

// Each test gets a phone and a fresh stand-in web service holding the sample data.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SpinnerSelection.class)
public abstract class AppTest {
    WebService server;

    @Before
    public void startServer() throws Exception {
        server = new WebService(0, "schema.sql", "sample-data.sql");
        // Connectivity.URL is static, so each test must point it at its own service.
        Connectivity.URL = server.url();
        // background work runs at once; its result waits on the main looper as on a phone
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Phone.setUp("dev-1");
        // The user_info fields are static and would otherwise carry one test's login into the
        // next; tests that need a user call loggedIn.
        user_info.user_id = user_info.cm_id = user_info.user_role = null;
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    // the state that a login of the sample CM leaves
    static void loggedIn() {
        user_info.user_id = "cm101";
        user_info.cm_id = "CM101";
        user_info.dist_code = "1";
        user_info.dist_nm = "Patna";
        user_info.block_code = "11";
        user_info.block_nm = "Danapur";
        user_info.vill_id = "111";
        user_info.vill_nm = "Rampur";
    }

    // the phone's SQLite as down-sync leaves it for the sample CM
    static SQLiteDatabase downloaded() {
        // Rows go straight into the phone database without a down-sync: two groups for CM101,
        // three members of which M1 and M2 are in SHG1, and one village, 111, which all members
        // share.
        SQLiteDatabase db = new dbclass(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.execSQL("insert into M_CBO(CBO_ID, CBO_Name, Formation_Date, CM_ID) values"
                + "('SHG1', 'Laxmi SHG', '10-04-2018', 'CM101'), ('SHG2', 'Durga SHG', '21-06-2019', 'CM101')");
        db.execSQL("insert into M_CBO_Member(CBO_ID, Member_ID, Name, Husband_Name, Village_ID) values"
                + "('SHG1', 'M1', 'Geeta Devi', 'Ram Prasad', '111'), ('SHG1', 'M2', 'Rita Kumari', 'Mohan Das', '111'),"
                + "('SHG2', 'M3', 'Sunita Devi', 'Hari Ram', '111')");
        db.execSQL("insert into M_Village values('11', '111', 'Rampur')");
        return db;
    }

    static <T extends Activity> T open(Class<T> screen) {
        // setup() takes the screen through creation to resume, so its startup code has already
        // run; anything it posted stays queued until idle.
        return Robolectric.buildActivity(screen).setup().get();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Typing does not drain the looper; the next click or pick does.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    // taps the positive button (OK, Yes) of the last message box
    static void tapPositive() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void idle() {
        // In paused looper mode, posted work, including AsyncTask results, waits until this runs
        // everything queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    // the message of the last message box shown, leaving out progress boxes
    static String message() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the newest dialog. ProgressDialog is itself an AlertDialog, so it must be
        // excluded by name, or a progress box shown later would be reported instead.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog)) {
                return String.valueOf(shadowOf((AlertDialog) shown.get(i)).getMessage());
            }
        }
        return null;
    }

    void serverSql(String sql) throws Exception {
        try (Statement st = server.db().createStatement()) {
            st.execute(sql);
        }
    }

    /**
     * Gives the first column of the first row, or null when the query returns no rows.
     */
    String serverValue(String sql) throws Exception {
        try (Statement st = server.db().createStatement(); ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }
}
