package com.example.aadharentryapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

public class UpSyncReportTest extends AppTest {
    // a row as the entry screen saves it
    static void localEntry(SQLiteDatabase db, String shg, String member, String aadhar, String name) {
        // A positional insert, so the values must follow the table's column order. Only SHG,
        // member, Aadhaar number and name vary. The fixed values include the birth date in both
        // forms and the entering CM CM101, which the upload test later finds on the server.
        db.execSQL("insert into M_aadhar_Data values(?, ?, ?, ?, 'Female', '15/01/1985', '1985/01/15', '', 'Rampur', '0',"
                + " '17/12/2026', 'CM101', '25.5941', '85.1376', '', 'dev-1')", new Object[]{shg, member, aadhar, name});
    }

    /**
     * Logs in and takes the phone database from downloaded(), then adds two not-yet-uploaded
     * entries under SHG1.
     */
    static void twoLocalEntries() {
        loggedIn();
        SQLiteDatabase db = downloaded();
        localEntry(db, "SHG1", "M1", "312345678909", "Geeta Devi");
        localEntry(db, "SHG1", "M2", "498765432102", "Rita Kumari");
    }

    // serial, member ID, Aadhaar number and (local report) sync status of each row
    static String rows(Activity screen, int list) {
        ListView lv = screen.findViewById(list);
        StringBuilder sb = new StringBuilder();
        // Each row is built through the adapter's getView rather than read from the list's
        // children, so rows off screen count too; a list with no adapter gives an empty string.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            sb.append(text(row, R.id.lbl_template_show_entry_report_sl)).append(' ')
                    .append(text(row, R.id.lbl_template_show_entry_report_memeber_id)).append(' ')
                    .append(text(row, R.id.lbl_template_show_entry_report_aadhar_no)).append(' ')
                    .append(row.findViewById(R.id.lbl_template_show_entry_report_sync_status) == null ? ""
                            : text(row, R.id.lbl_template_show_entry_report_sync_status)).append(';');
        }
        return sb.toString();
    }

    @Test
    public void upSyncUploadsEveryLocalEntryOnce() throws Exception {
        twoLocalEntries();
        up_sync_data screen = open(up_sync_data.class);
        // Before upload the server count is 0 and the local count 2.
        assertEquals("0", text(screen, R.id.lbl_up_sync_t_aadhar_sql));
        assertEquals("2", text(screen, R.id.lbl_up_sync_t_aadhar_sqlite));

        screen.findViewById(R.id.lbl_up_sync_t_aadhar_refresh).performClick();
        // Lets the upload started by the tap finish before the message and counts are read.
        idle();
        assertEquals("2 Records are successfully Synced.", message());
        assertEquals("2", text(screen, R.id.lbl_up_sync_t_aadhar_sql));
        assertEquals("M1 312345678909 Geeta Devi 1985/01/15 15/01/1985 CM101", serverValue("select Member_ID||' '||Aadhar_number"
                + "||' '||Aadhar_name||' '||DOB||' '||DOB_DMY||' '||Entry_by from MP_Member_Aadhar_Details where Member_ID = 'M1'"));

        // A second upload must find nothing new and leave two server rows, so each entry is sent
        // once.
        screen.findViewById(R.id.lbl_up_sync_t_aadhar_refresh).performClick();
        idle();
        assertEquals("No New Records are Found for Synced.", message());
        assertEquals("2", serverValue("select count(*) from MP_Member_Aadhar_Details"));

        // Each count opens its report: the server count opens the server report, the local count
        // the local one.
        screen.findViewById(R.id.lbl_up_sync_t_aadhar_sql).performClick();
        assertEquals(show_entry_report.class.getName(), nextScreen(screen));
        screen.findViewById(R.id.lbl_up_sync_t_aadhar_sqlite).performClick();
        assertEquals(show_entry_report_local_data.class.getName(), nextScreen(screen));

        loggedIn();
        show_entry_report report = open(show_entry_report.class);
        assertEquals("1 M1 312345678909 ;2 M2 498765432102 ;", rows(report, R.id.lv_show_survey_report));
    }

    @Test
    public void localReportMarksSyncedRowsAndUploadsOnTap() throws Exception {
        twoLocalEntries();
        // Only M1 is on the server beforehand, so the local report must show M1 as Synced and M2
        // as Not Synced.
        serverSql("insert into MP_Member_Aadhar_Details(SHG_ID, Member_ID, Aadhar_number, Entry_by) values('SHG1', 'M1', '312345678909', 'CM101')");
        show_entry_report_local_data screen = open(show_entry_report_local_data.class);
        int list = R.id.lv_show_survey_report_local;
        assertEquals("1 M1 312345678909 Synced;2 M2 498765432102 Not Synced;", rows(screen, list));
        // Building the rows a second time must give the same statuses.
        assertEquals("1 M1 312345678909 Synced;2 M2 498765432102 Not Synced;", rows(screen, list));

        ListView lv = screen.findViewById(list);
        // Tapping the status of the second row (M2) uploads that row alone; afterwards both rows
        // read Synced.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.lbl_template_show_entry_report_sync_status).performClick();
        idle();
        assertEquals("Successfully Synced Data.", message());
        assertEquals("1 M1 312345678909 Synced;2 M2 498765432102 Synced;", rows(screen, list));
    }

    @Test
    public void localReportNamesTheCmWhoEnteredTheSameNumber() throws Exception {
        loggedIn();
        localEntry(downloaded(), "SHG1", "M2", "498765432102", "Rita Kumari");
        // The same Aadhaar number is already on the server under SHG2, member M3 and CM102, so
        // uploading the local M2 row is refused with a message that names that CM and member.
        serverSql("insert into MP_Member_Aadhar_Details(SHG_ID, Member_ID, Aadhar_number, Entry_by) values('SHG2', 'M3', '498765432102', 'CM102')");
        show_entry_report_local_data screen = open(show_entry_report_local_data.class);
        ListView lv = screen.findViewById(R.id.lv_show_survey_report_local);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.lbl_template_show_entry_report_sync_status).performClick();
        idle();
        assertEquals("This Aadhar No. has been Already Entered by CM ID : CM102 of Member id :M3", message());
    }
}
