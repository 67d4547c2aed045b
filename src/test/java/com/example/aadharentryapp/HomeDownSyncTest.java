/*
 * Tests the home screen and the down-sync screen against the sample data. The home tests check the
 * labels taken from user_info, the count of rows waiting for up-sync, the screen each main button
 * starts and the back confirmation. They also check that an Admin user loses the sync and password
 * buttons and that no user at all is sent to login. The down-sync test compares per-table server
 * and phone counts before any refresh and after each one.
 */
package com.example.aadharentryapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeDownSyncTest extends AppTest {
    @Test
    public void homeShowsTheUserAndTotalAndOpensTheThreeScreens() {
        loggedIn();
        SQLiteDatabase db = new dbclass(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // One row in the local entry table and one in its server copy give the expected total of
        // 2.
        db.execSQL("insert into M_aadhar_Data(Member_ID, Aadhar_No) values('M1', '111')");
        db.execSQL("insert into M_aadhar_Data_on_Server(Member_ID, Aadhar_No) values('M2', '222')");
        after_login_page home = open(after_login_page.class);
        assertEquals("Patna Danapur Rampur ver 12.0", text(home, R.id.lbl_after_login_page_dist_nm) + " "
                + text(home, R.id.lbl_after_login_page_block_nm) + " " + text(home, R.id.lbl_after_login_page_vill_nm)
                + " " + text(home, R.id.lbl_after_login_page_ver));
        assertEquals("2", text(home, R.id.lbl_after_login_page_tot_data_for_up_sync));

        // getNextStartedActivity removes the intent it returns, so each assertion sees only the
        // screen its own click started.
        home.findViewById(R.id.btn_after_login_page_new_aadhar).performClick();
        assertEquals(aadhar_entry.class.getName(), nextScreen(home));
        home.findViewById(R.id.btn_after_login_page_down_sync).performClick();
        assertEquals(down_sync_data.class.getName(), nextScreen(home));
        home.findViewById(R.id.btn_after_login_page_up_sync).performClick();
        assertEquals(up_sync_data.class.getName(), nextScreen(home));

        home.onBackPressed();
        assertEquals("Are you sure? Want to Close this Page. ", message());
        tapPositive();
        assertEquals(login_page.class.getName(), nextScreen(home));
    }

    @Test
    public void adminSeesNoSyncAndNoUserGoesBackToLogin() {
        loggedIn();
        user_info.user_id = "Admin";
        after_login_page home = open(after_login_page.class);
        for (int id : new int[]{R.id.btn_after_login_page_down_sync, R.id.btn_after_login_page_up_sync, R.id.btn_after_login_page_change_pwd}) {
            assertEquals(View.GONE, home.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_after_login_page_new_aadhar).getVisibility());

        // With no user, the screen starts login and finishes itself during setup, before any test
        // code runs.
        user_info.user_id = null;
        home = open(after_login_page.class);
        assertEquals(login_page.class.getName(), nextScreen(home));
        assertTrue(home.isFinishing());
    }

    @Test
    public void eachRefreshDownloadsItsTableAndTheCountsAgree() throws Exception {
        loggedIn();
        // This row on the service makes the server count for m_aadhar 1.
        serverSql("insert into MP_Member_Aadhar_Details(SHG_ID, Member_ID, Aadhar_number, Aadhar_name, Entry_by)"
                + " values('SHG1', 'M1', '234123412346', 'Geeta Devi', 'CM101')");
        down_sync_data screen = open(down_sync_data.class);
        String[] tables = {"m_cbo", "m_cbo_member", "mp_cbo_member", "m_village", "m_aadhar"};
        String[] server = {"2", "3", "3", "1", "1"};
        for (int i = 0; i < tables.length; i++) {
            // The table names also build view ids, which the id helper below looks up by resource
            // name.
            assertEquals(tables[i], server[i], text(screen, id("lbl_down_sync_" + tables[i] + "_sql")));
            assertEquals(tables[i], "0", text(screen, id("lbl_down_sync_" + tables[i] + "_sqlite")));
        }
        for (int i = 0; i < tables.length; i++) {
            screen.findViewById(id("lbl_down_sync_" + tables[i] + "_refresh")).performClick();
            // Each refresh downloads in the background; idle delivers the result so the phone
            // count label is updated before it is read.
            idle();
            assertEquals(tables[i], server[i], text(screen, id("lbl_down_sync_" + tables[i] + "_sqlite")));
        }
        Cursor rs = new dbclass(screen).getReadableDatabase().rawQuery(
                "select Formation_Date, Name, DOB from M_CBO join M_CBO_Member using(CBO_ID) where Member_ID = 'M1'", null);
        assertTrue(rs.moveToFirst());
        // The formation date is kept as the service sent it, while the DOB is stored in this long
        // text form with a zero time.
        assertEquals("10-04-2018 Geeta Devi 15 Jan 1985 00:00:00:000", rs.getString(0) + " " + rs.getString(1) + " " + rs.getString(2));
    }

    static int id(String name) {
        // getIdentifier returns 0 when no view has that name, so a misspelt table name fails later
        // with a null view rather than here.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.example.aadharentryapp");
    }
}
