/*
 * Drives both Aadhaar entry screens, aadhar_entry and select_member_for_aadhar_entry, on the
 * sample data and checks the exact rows each save leaves in M_aadhar_Data. Helpers pick spinner
 * items, set a date through the picker's OK button, play a scanner round trip and flatten a
 * member's local rows into one string. The tests cover the member list, the locking of a member
 * whose number is on the server, the order of the field checks, typed and scanned entries, and
 * reloading a saved entry to update it. They also check that a number already held by another
 * member is refused and the row is left unchanged.
 */
package com.example.aadharentryapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AadharEntryTest extends AppTest {
    /**
     * A scanned payload in the attribute form the screens parse. Its uid passes the validator, and
     * the saved address joins co, house, street, lm, loc, vtc, dist, state and pc, leaving out po
     * and subdist.
     */
    static final String QR = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> <PrintLetterBarcodeData uid=\"498765432102\" "
            + "name=\"Rita Kumari\" gender=\"F\" yob=\"1990\" co=\"W/O Mohan Das\" house=\"12\" street=\"Main Road\" "
            + "lm=\"Temple\" loc=\"Ward 4\" vtc=\"Rampur\" po=\"Danapur\" dist=\"Patna\" subdist=\"Danapur\" "
            + "state=\"Bihar\" pc=\"801503\" dob=\"02/07/1990\"/>";

    static void pick(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        // A spinner's selection callback comes through the main looper, so idle is needed before
        // the screen reacts.
        idle();
    }

    static void pickDob(Activity screen, int label, int year, int month, int day) {
        screen.findViewById(label).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, so (1985, 0, 15) is saved as 15/01/1985 and 1985/01/15.
        picker.updateDate(year, month, day);
        // Pressing OK fires the date-set callback; updating the picker by itself does not.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static String localRow(SQLiteDatabase db, String member) {
        // Columns come back in this fixed order, so expected strings must list them the same way.
        Cursor rs = db.rawQuery("select SHG_ID, Aadhar_No, Aadhar_Name, Aadhar_Gender, Aadhar_DOB, Aadhar_DOB_YMD, Aadhar_YOB,"
                + " Aadhar_Address, is_qr_code_scan, Entry_By, Device_ID, Lat_val from M_aadhar_Data where Member_ID = ?", new String[]{member});
        StringBuilder sb = new StringBuilder();
        while (rs.moveToNext()) {
            for (int i = 0; i < rs.getColumnCount(); i++) {
                // A SQL NULL would come back as null and print as the word null, so an empty field
                // between pipes is an empty string.
                sb.append(i > 0 ? "|" : "").append(rs.getString(i));
            }
            // Each row ends with a semicolon, so one segment means the save updated the row rather
            // than adding another, and an empty result means there is no row.
            sb.append(';');
        }
        return sb.toString();
    }

    // SHG1 (second in name order), then its member at that position, then an entry mode
    static aadhar_entry chooseMember(int member, int mode) {
        // Each call opens a new screen, so nothing typed on an earlier one carries over.
        aadhar_entry screen = open(aadhar_entry.class);
        pick(screen, R.id.cmb_aadhar_entry_shg, 2);
        pick(screen, R.id.cmb_aadhar_entry_member, member);
        pick(screen, R.id.cmb_aadhar_entry_mode, mode);
        return screen;
    }

    @Test
    public void typedEntryIsSavedReloadedAndUpdated() throws Exception {
        loggedIn();
        SQLiteDatabase db = downloaded();
        // This server-side number for M2 locks M2 below and is shown masked in its list row.
        db.execSQL("insert into M_aadhar_Data_on_Server(Member_ID, Aadhar_No) values('M2', '234123412346')");
        aadhar_entry screen = chooseMember(1, 1);
        Spinner members = screen.findViewById(R.id.cmb_aadhar_entry_member);
        // Position 1 is M1, whose fifth field shows 0 here, while M2 at position 2 shows the
        // server number with all but the last four digits starred.
        View row = members.getAdapter().getView(1, null, members);
        assertEquals("M1 Geeta Devi Ram Prasad Rampur 0", text(row, R.id.lbl_template_spinner_member_item1) + " "
                + text(row, R.id.lbl_template_spinner_member_item2) + " " + text(row, R.id.lbl_template_spinner_member_item3)
                + " " + text(row, R.id.lbl_template_spinner_member_item4) + " " + text(row, R.id.lbl_template_spinner_member_item5));
        assertEquals("********2346", text(members.getAdapter().getView(2, null, members), R.id.lbl_template_spinner_member_item5));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lin_aadhar_entry).getVisibility());

        type(screen, R.id.txt_aadhar_entry_aadhar_no, "312345678909");
        type(screen, R.id.txt_aadhar_entry_aadhar_name, "Geeta Devi");
        pickDob(screen, R.id.lbl_aadhar_entry_aadhar_dob, 1985, 0, 15);
        type(screen, R.id.txt_aadhar_entry_aadhar_address, "Rampur, Patna");
        // No gender is picked, yet Female is saved, so the female button starts checked.
        click(screen, R.id.btn_aadhar_entry_submit);
        assertEquals("Successfully Submittted Data.", message());
        // The fields, in order, are the group, number, name, gender, DOB as dd/MM/yyyy and as
        // yyyy/MM/dd, an empty year of birth for typed entries, the address, 0 for not scanned,
        // CM101 (the cm_id value), the phone's id and the latitude of its fix.
        assertEquals("SHG1|312345678909|Geeta Devi|Female|15/01/1985|1985/01/15||Rampur, Patna|0|CM101|dev-1|25.5941;", localRow(db, "M1"));

        // Picking the same member again reloads the saved entry into the form and shows how it was
        // entered.
        pick(screen, R.id.cmb_aadhar_entry_member, 1);
        assertEquals("312345678909", text(screen, R.id.txt_aadhar_entry_aadhar_no));
        assertEquals("Keyboard", text(screen, R.id.lbl_aadhar_show_entry_mode));
        type(screen, R.id.txt_aadhar_entry_aadhar_name, "Geeta Kumari");
        click(screen, R.id.btn_aadhar_entry_submit);
        // There is still one row, now with the new name.
        assertEquals("SHG1|312345678909|Geeta Kumari|Female|15/01/1985|1985/01/15||Rampur, Patna|0|CM101|dev-1|25.5941;", localRow(db, "M1"));

        // a member whose Aadhaar is on the server is locked
        pick(screen, R.id.cmb_aadhar_entry_member, 2);
        // With the mode spinner disabled, no entry can be started for M2.
        assertFalse(screen.findViewById(R.id.cmb_aadhar_entry_mode).isEnabled());
        assertTrue(message().startsWith("इस सदस्य का आधार ईन्ट्री हो चुका है"));

        // on a fresh screen: an update to a number another member holds keeps the row; one that saves keeps the date
        db.execSQL("insert into M_aadhar_Data(Member_ID, Aadhar_No) values('M3', '498765432102')");
        // M3 now holds 498765432102 locally, and this screen starts from mode position 0.
        aadhar_entry again = chooseMember(1, 0);
        type(again, R.id.txt_aadhar_entry_aadhar_no, "498765432102");
        click(again, R.id.btn_aadhar_entry_submit);
        assertEquals("ये आधार संख्या पहले से ईंट्री हो चुका है |", message());
        assertEquals("SHG1|312345678909|Geeta Kumari|Female|15/01/1985|1985/01/15||Rampur, Patna|0|CM101|dev-1|25.5941;", localRow(db, "M1"));
        // Re-picking M1 reloads its saved number and DOB, so only the name is retyped and the date
        // is kept without using the picker.
        pick(again, R.id.cmb_aadhar_entry_member, 1);
        type(again, R.id.txt_aadhar_entry_aadhar_name, "Geeta Devi");
        click(again, R.id.btn_aadhar_entry_submit);
        assertEquals("Successfully Submittted Data.", message());
        assertEquals("SHG1|312345678909|Geeta Devi|Female|15/01/1985|1985/01/15||Rampur, Patna|0|CM101|dev-1|25.5941;", localRow(db, "M1"));
    }

    @Test
    public void submitChecksEachFieldInOrder() {
        loggedIn();
        downloaded();
        // Each submit below fixes only the field that failed before, so the messages appear in the
        // order the screen checks them: length, check digit, name, DOB, gender, address.
        aadhar_entry screen = chooseMember(1, 1);
        String[] messages = {"कृप्या 12 अंकों का आधार संख्या लिखें |", "आधार संख्या गलत है, कृप्या 12 अंकों का सही आधार संख्या लिखें |",
                "कृप्या सही नाम लिखें जो आधार कार्ड पर है |", "कृप्या सही DOB चूनें जो आधार कार्ड पर है |",
                "कृप्या सही Gender चूनें जो आधार कार्ड पर है |", "कृप्या पता लिखें जो आधार कार्ड पर है |"};
        type(screen, R.id.txt_aadhar_entry_aadhar_no, "31234567890");
        click(screen, R.id.btn_aadhar_entry_submit);
        assertEquals(messages[0], message());
        // Twelve digits whose last digit is not the check digit fail the validator.
        type(screen, R.id.txt_aadhar_entry_aadhar_no, "312345678900");
        click(screen, R.id.btn_aadhar_entry_submit);
        assertEquals(messages[1], message());
        type(screen, R.id.txt_aadhar_entry_aadhar_no, "312345678909");
        // Two characters are refused as a name.
        type(screen, R.id.txt_aadhar_entry_aadhar_name, "Ge");
        click(screen, R.id.btn_aadhar_entry_submit);
        assertEquals(messages[2], message());
        type(screen, R.id.txt_aadhar_entry_aadhar_name, "Geeta Devi");
        click(screen, R.id.btn_aadhar_entry_submit);
        assertEquals(messages[3], message());
        // The calendar image opens the same picker as the DOB label.
        pickDob(screen, R.id.img_aadhar_entry_aadhar_dob, 1985, 0, 15);
        ((RadioButton) screen.findViewById(R.id.rdo_aadhar_entry_female)).setChecked(false);
        click(screen, R.id.btn_aadhar_entry_submit);
        assertEquals(messages[4], message());
        ((RadioButton) screen.findViewById(R.id.rdo_aadhar_entry_male)).setChecked(true);
        // With Male checked, only the empty address is left to refuse.
        click(screen, R.id.btn_aadhar_entry_submit);
        assertEquals(messages[5], message());
    }

    // Scan starts the scanner; its answer comes back as the scanner app sends it
    static void scan(Activity screen, int button, int resultCode, String contents) {
        screen.findViewById(button).performClick();
        // The answer below is matched to this started intent, so it reaches the screen's result
        // handler under the integrator's request code.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", started.intent.getComponent().getClassName());
        assertEquals(IntentIntegrator.REQUEST_CODE, started.requestCode);
        Intent answer = new Intent().putExtra("SCAN_RESULT", contents).putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
        // Null contents sends no data intent, as a cancelled scan would.
        shadowOf(screen).receiveResult(started.intent, resultCode, contents == null ? null : answer);
        idle();
    }

    @Test
    public void qrScanFillsTheFormAndIsSavedAsScanned() {
        loggedIn();
        SQLiteDatabase db = downloaded();
        // Member position 2 is M2, and mode 2 shows the scan button.
        aadhar_entry screen = chooseMember(2, 2);
        Button scanButton = screen.findViewById(R.id.btn_aadhar_entry_scan_aadhar);
        assertEquals(View.VISIBLE, scanButton.getVisibility());
        scan(screen, R.id.btn_aadhar_entry_scan_aadhar, Activity.RESULT_CANCELED, null);
        assertEquals("Cancelled", ShadowToast.getTextOfLatestToast());

        // A payload without the uid and the other fields is refused and the mode falls back to
        // position 0, so it must be picked again before the next scan.
        scan(screen, R.id.btn_aadhar_entry_scan_aadhar, Activity.RESULT_OK, "<PrintLetterBarcodeData name=\"x\"/>");
        assertEquals("आपका कैमरा QR कोड को स्कैन नहीं कर पा रहा है।", message());
        assertEquals(0, ((Spinner) screen.findViewById(R.id.cmb_aadhar_entry_mode)).getSelectedItemPosition());

        pick(screen, R.id.cmb_aadhar_entry_mode, 2);
        scan(screen, R.id.btn_aadhar_entry_scan_aadhar, Activity.RESULT_OK, QR);
        assertEquals("Rita Kumari", text(screen, R.id.txt_aadhar_entry_aadhar_name));
        click(screen, R.id.btn_aadhar_entry_submit);
        assertEquals("Successfully Submittted Data.", message());
        // A scanned entry stores the year of birth, the joined QR address and 1 in
        // is_qr_code_scan.
        assertEquals("SHG1|498765432102|Rita Kumari|Female|02/07/1990|1990/07/02|1990|W/O Mohan Das 12 Main Road Temple Ward 4"
                + " Rampur Patna Bihar 801503|1|CM101|dev-1|25.5941;", localRow(db, "M2"));
    }

    @Test
    public void plainScreenSavesTypedAndScannedEntries() {
        loggedIn();
        SQLiteDatabase db = downloaded();
        select_member_for_aadhar_entry screen = open(select_member_for_aadhar_entry.class);
        pick(screen, R.id.cmb_select_mem_for_aadhar_entry_shg, 2);
        pick(screen, R.id.cmb_select_mem_for_aadhar_entry_member, 1);
        assertEquals("M1 Ram Prasad Rampur", text(screen, R.id.lbl_select_mem_for_aadhar_entry_mem_id) + " "
                + text(screen, R.id.lbl_select_mem_for_aadhar_entry_hus_fat_nm) + " " + text(screen, R.id.lbl_select_mem_for_aadhar_entry_vill));
        pick(screen, R.id.cmb_select_mem_for_aadhar_entry_mode, 1);
        type(screen, R.id.txt_select_mem_for_aadhar_entry_aadhar_no, "312345678909");
        type(screen, R.id.txt_select_mem_for_aadhar_entry_aadhar_name, "Geeta Devi");
        pickDob(screen, R.id.lbl_select_mem_for_aadhar_entry_aadhar_dob, 1985, 0, 15);
        type(screen, R.id.txt_select_mem_for_aadhar_entry_aadhar_address, "Rampur");
        click(screen, R.id.btn_select_mem_for_aadhar_entry_submit);
        assertEquals("Successfully Submittted Data.", message());
        // Entry_By here is cm101, the user_id value, where aadhar_entry saves CM101.
        assertEquals("SHG1|312345678909|Geeta Devi|Female|15/01/1985|1985/01/15||Rampur|0|cm101|dev-1|25.5941;", localRow(db, "M1"));
        // The success box is closed before the form is used again.
        tapPositive();

        pick(screen, R.id.cmb_select_mem_for_aadhar_entry_member, 1);
        assertEquals("Geeta Devi", text(screen, R.id.txt_select_mem_for_aadhar_entry_aadhar_name));
        type(screen, R.id.txt_select_mem_for_aadhar_entry_aadhar_address, "Rampur, Patna");
        click(screen, R.id.btn_select_mem_for_aadhar_entry_submit);
        // The address change is saved to the same row.
        assertTrue(localRow(db, "M1").contains("|Rampur, Patna|"));

        pick(screen, R.id.cmb_select_mem_for_aadhar_entry_member, 2);
        pick(screen, R.id.cmb_select_mem_for_aadhar_entry_mode, 2);
        scan(screen, R.id.btn_select_mem_for_aadhar_entry_scan_aadhar, Activity.RESULT_OK, QR);
        assertEquals("W/O Mohan Das 12 Main Road Temple Ward 4 Rampur Patna Bihar 801503",
                text(screen, R.id.txt_select_mem_for_aadhar_entry_aadhar_address));

        // on a fresh screen: an update to a number another member holds keeps the row; one that saves keeps the date
        db.execSQL("insert into M_aadhar_Data(Member_ID, Aadhar_No) values('M3', '498765432102')");
        select_member_for_aadhar_entry again = open(select_member_for_aadhar_entry.class);
        pick(again, R.id.cmb_select_mem_for_aadhar_entry_shg, 2);
        // Picking M1 reloads its saved entry, so only the number is changed before each submit.
        pick(again, R.id.cmb_select_mem_for_aadhar_entry_member, 1);
        type(again, R.id.txt_select_mem_for_aadhar_entry_aadhar_no, "498765432102");
        click(again, R.id.btn_select_mem_for_aadhar_entry_submit);
        assertEquals("ये आधार संख्या पहले से ईंट्री हो चुका है |", message());
        assertTrue(localRow(db, "M1").contains("|Rampur, Patna|"));
        type(again, R.id.txt_select_mem_for_aadhar_entry_aadhar_no, "312345678909");
        click(again, R.id.btn_select_mem_for_aadhar_entry_submit);
        assertEquals("Successfully Submittted Data.", message());
        assertEquals("SHG1|312345678909|Geeta Devi|Female|15/01/1985|1985/01/15||Rampur, Patna|0|cm101|dev-1|25.5941;", localRow(db, "M1"));
    }
}
