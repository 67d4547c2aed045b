/*
 * Tests registration and login against the service. Registration refuses an unknown user id and
 * keeps the form hidden, shows the name and the form for a known one, and checks the name and then
 * a 10-digit mobile before writing one registration row that holds the phone's id. Login needs the
 * phone to be registered: the user list and a local M_Login row come from the service, and the
 * right password opens home and fills user_info. Empty, wrong or deactivated logins stay on the
 * screen.
 */
package com.example.aadharentryapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;

public class RegistrationLoginTest extends AppTest {
    @Test
    public void registrationValidatesTheUserAndRegistersThePhone() throws Exception {
        signup_page screen = open(signup_page.class);
        assertEquals("dev-1", text(screen, R.id.lbl_signup_page_dev_id));
        View form = screen.findViewById(R.id.lin_signup_page_aft_validate);

        type(screen, R.id.txt_signup_page_uid, "nobody");
        click(screen, R.id.btn_signup_page_validate);
        assertEquals("Invalid User ID.", message());
        assertEquals(View.GONE, form.getVisibility());

        type(screen, R.id.txt_signup_page_uid, "cm101");
        click(screen, R.id.btn_signup_page_validate);
        assertEquals("Sita Devi", text(screen, R.id.lbl_signup_page_user_nm));
        assertEquals(View.VISIBLE, form.getVisibility());

        // With both fields empty, the name is checked first.
        click(screen, R.id.btn_signup_page_submit);
        assertEquals("अपना नाम लिखें|", message());
        type(screen, R.id.txt_signup_page_nm, "Sita Devi");
        type(screen, R.id.txt_signup_page_mob, "98765");
        click(screen, R.id.btn_signup_page_submit);
        assertEquals("अपना 10 अंको का मोबाईल नम्बर लिखें |", message());
        // Nothing is written to the service while either check fails.
        assertEquals("0", serverValue("select count(*) from M_Device_Registration"));

        type(screen, R.id.txt_signup_page_mob, "9876543210");
        click(screen, R.id.btn_signup_page_submit);
        assertEquals("Your Device has been Successfully Registered.", message());
        assertEquals("dev-1 cm101 Sita Devi 9876543210", serverValue(
                "select device_id||' '||user_id||' '||name||' '||mobile from M_Device_Registration"));
        tapPositive();
        assertEquals(login_page.class.getName(), nextScreen(screen));
    }

    @Test
    public void loginWithTheRightPasswordOpensHome() throws Exception {
        // Registering dev-1 on the service lets the login screen list cm101 and copy its login row
        // locally.
        serverSql("insert into M_Device_Registration(device_id, user_id) values('dev-1', 'cm101')");
        login_page screen = open(login_page.class);
        Spinner users = screen.findViewById(R.id.cmb_login_page_user_id);
        assertEquals("cm101", users.getSelectedItem());
        Cursor local = new dbclass(screen).getReadableDatabase().rawQuery("select User_Name, CM_ID from M_Login", null);
        assertTrue(local.moveToFirst());
        assertEquals("Sita Devi CM101", local.getString(0) + " " + local.getString(1));

        type(screen, R.id.txt_login_page_pwd, "pass123");
        click(screen, R.id.btn_login_page_submit);
        assertEquals(after_login_page.class.getName(), nextScreen(screen));
        assertEquals("Patna Danapur Rampur CM101 Sita Devi",
                user_info.dist_nm + " " + user_info.block_nm + " " + user_info.vill_nm + " " + user_info.cm_id + " " + user_info.user_nm);
    }

    @Test
    public void loginRefusesEmptyWrongAndInactive() throws Exception {
        serverSql("insert into M_Device_Registration(device_id, user_id) values('dev-1', 'cm101')");
        login_page screen = open(login_page.class);
        click(screen, R.id.btn_login_page_submit);
        assertEquals("User ID or Password Field is Empty.", message());
        type(screen, R.id.txt_login_page_pwd, "wrong");
        click(screen, R.id.btn_login_page_submit);
        assertEquals("Invalid Password.", message());

        // The account is switched off on the service and a new login screen is opened; the correct
        // password is now refused and no screen is started.
        serverSql("update M_Login set activate = '0'");
        screen = open(login_page.class);
        type(screen, R.id.txt_login_page_pwd, "pass123");
        click(screen, R.id.btn_login_page_submit);
        assertEquals("User is not Active. Please Contact the Admin Person.", message());
        assertEquals(null, nextScreen(screen));
    }

    @Test
    public void unregisteredPhoneGoesToRegistrationAndBackAsksBeforeClosing() {
        // No registration row exists for dev-1 in this test, so opening login starts the signup
        // screen.
        login_page screen = open(login_page.class);
        assertEquals(signup_page.class.getName(), nextScreen(screen));

        screen.onBackPressed();
        assertEquals("Are you sure? Want to Close the Application", message());
        tapPositive();
        // Confirming the box finishes the login screen rather than starting another.
        assertTrue(screen.isFinishing());
    }
}
