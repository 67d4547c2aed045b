/*
 * Shows, for five reference tables, the row count on the remote SQL Server beside the row count in
 * the local SQLite copy, and lets the user re-download any one table. onCreate opens the local
 * database into db, binds a server label, a local label and a refresh label per table, and starts
 * one counting task for each table. A refresh click builds a server query filtered by
 * user_info.cm_id or user_info.block_code and runs a download task that replaces this user's local
 * rows with the server rows. It then starts that table's counting task again. Each task calls
 * Connectivity off the main thread, then does its SQLite work and label updates in onPostExecute
 * on the main thread.
 */
package com.example.aadharentryapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class down_sync_data extends AppCompatActivity {

    /**
     * Opened once in onCreate and shared by every inner task, whose onPostExecute reads and
     * rewrites tables through it on the main thread.
     */
    SQLiteDatabase db;
    /**
     * Labels ending in _sql show server counts, those ending in _sqlite show local counts, and
     * those ending in _refresh act as buttons.
     */
    TextView lbl_m_cbo_sql, lbl_m_cbo_member_sql, lbl_mp_parent_cbo_sql, lbl_m_village_sql,lbl_m_aadhar_sql;
    TextView lbl_m_cbo_sqlite, lbl_m_cbo_member_sqlite, lbl_mp_parent_cbo_sqlite, lbl_m_village_sqlite,lbl_m_aadhar_sqlite;
    TextView lbl_m_cbo_member_refresh, lbl_m_cbo_refresh, lbl_mp_parent_cbo_refresh, lbl_m_village_refresh,lbl_m_aadhar_refresh;
    TextView lbl_mp_cbo_member_sql,lbl_mp_cbo_member_sqlite,lbl_mp_cbo_member_refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.down_sync_data);

        dbclass dbc = new dbclass(this);
        db = dbc.getWritableDatabase();
        //SQL----------------------------------------------

        lbl_m_cbo_sql = findViewById(R.id.lbl_down_sync_m_cbo_sql);

        lbl_m_cbo_member_sql = findViewById(R.id.lbl_down_sync_m_cbo_member_sql);
        lbl_mp_cbo_member_sql = findViewById(R.id.lbl_down_sync_mp_cbo_member_sql);
        lbl_m_village_sql = findViewById(R.id.lbl_down_sync_m_village_sql);
        lbl_m_aadhar_sql = findViewById(R.id.lbl_down_sync_m_aadhar_sql);

        //SQLITE-------------------------------------------

        lbl_m_cbo_sqlite = findViewById(R.id.lbl_down_sync_m_cbo_sqlite);

        lbl_m_cbo_member_sqlite = findViewById(R.id.lbl_down_sync_m_cbo_member_sqlite);
        lbl_mp_cbo_member_sqlite = findViewById(R.id.lbl_down_sync_mp_cbo_member_sqlite);
        lbl_m_village_sqlite = findViewById(R.id.lbl_down_sync_m_village_sqlite);
        lbl_m_aadhar_sqlite = findViewById(R.id.lbl_down_sync_m_aadhar_sqlite);

        //REFRESH------------------------------------------

        lbl_m_cbo_refresh = findViewById(R.id.lbl_down_sync_m_cbo_refresh);
        lbl_m_cbo_member_refresh = findViewById(R.id.lbl_down_sync_m_cbo_member_refresh);
        lbl_mp_cbo_member_refresh = findViewById(R.id.lbl_down_sync_mp_cbo_member_refresh);
        lbl_m_village_refresh = findViewById(R.id.lbl_down_sync_m_village_refresh);
        lbl_m_aadhar_refresh = findViewById(R.id.lbl_down_sync_m_aadhar_refresh);
        //counting fun.
        count_data_in_M_CBO();
        // Each count call creates and executes its own task with its own progress dialog, and none
        // is awaited, so the labels fill in as each task finishes.
        count_data_in_M_CBO_Member();
        count_data_in_MP_CBO_Member();
        count_data_in_M_Village();
        count_data_in_M_aadhar();

        // Each refresh label works as a button, and a click re-downloads only its own table.
        lbl_m_cbo_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                down_sync_M_CBO();
            }
        });

        lbl_m_cbo_member_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                down_sync_M_CBO_Member();
            }
        });


        lbl_mp_cbo_member_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                down_sync_MP_CBO_Member();
            }
        });


        lbl_m_village_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                down_sync_M_Village();
            }
        });

        lbl_m_aadhar_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh_down_sync_aadhar_data();
            }
        });

    }//oncreate

    //--------------------------------counting_functions----------------------------------------------------------------------------
    void count_data_in_M_CBO() {
        // Counts the server CBOs that MP_SHG_CM maps to this CM; the IN subquery counts each CBO
        // once even if it is mapped more than once.
        String qry = "select count(*) from CBO_DATA.dbo.M_CBO where CBO_ID in(select CBO_ID from CBO_DATA.dbo.MP_SHG_CM where CM_ID='" + user_info.cm_id + "')";
        myclass_count_data_in_M_CBO m1 = new myclass_count_data_in_M_CBO();
        m1.execute(qry);
    }

    void down_sync_M_CBO() {
        // Convert style 105 turns Formation_Date into dd-mm-yyyy text, so the local Formation_Date
        // receives a string; the nine selected columns map in order to arr[0]..arr[8] in
        // myclass_downsync_M_CBO.
        String qry = "select t1.cbo_id,t2.CBO_Name,convert(varchar(20),t2.Formation_Date,105) fdate,t2.District_ID,t2.Block_ID,t2.Village_ID,CM_ID,t2.CBO_TYPE_ID,t2.TOLA_MOHALLA_NAME" +
                " from CBO_DATA.dbo.MP_SHG_CM t1 join CBO_DATA.dbo.M_CBO t2 on t1.cbo_id=t2.CBO_ID " +
                " where cm_id='" + user_info.cm_id + "'";
        myclass_downsync_M_CBO m1 = new myclass_downsync_M_CBO();
        m1.execute(qry);
        // The recount is executed right after the download; execute() places both on AsyncTask's
        // default serial executor, so the count's server query starts only after the download's
        // server query has returned.
        count_data_in_M_CBO();

    }

    void count_data_in_M_CBO_Member() {
        // Counts only members with Record_status 1 on both tables and DESIGNATION_ID 12, the same
        // filter the download query uses.
        String qry = "select count(*) from CBO_Data.dbo.M_CBO_MEMBER t1 join CBO_Data.dbo.MP_CBO_MEMBER t2 on t1.MEMBER_ID=t2.MEMBER_ID " +
                "and t2.DESIGNATION_ID=12 where t1.Record_status=1 and t2.Record_status=1 and t2.CBO_ID in" +
                "(select CBO_ID from CBO_DATA.dbo.MP_SHG_CM where cm_id='" + user_info.cm_id + "') ";
        myclass_count_data_in_M_CBO_Member m1 = new myclass_count_data_in_M_CBO_Member();
        m1.execute(qry);
    }

    void down_sync_M_CBO_Member() {
        // Convert style 113 sends DOB as text in the form dd mon yyyy hh:mi:ss:mmm; the nine
        // columns map in order to arr[0]..arr[8] in myclass_downsync_M_CBO_Member.
        String qry = "select t2.CBO_ID,t1.Member_ID ,t1.Name ,t1.Husband_Name ,convert(varchar(20),t1.DOB,113) as DOB ,t1.Gender ," +
                "t1.District_ID ,t1.Block_ID ,t1.Village_ID from CBO_Data.dbo.M_CBO_MEMBER t1 join CBO_Data.dbo.MP_CBO_MEMBER t2 " +
                "on t1.MEMBER_ID=t2.MEMBER_ID and t2.DESIGNATION_ID=12 where t1.Record_status=1 and t2.Record_status=1 " +
                "and t2.CBO_ID in(select CBO_ID from CBO_DATA.dbo.MP_SHG_CM where CM_ID='" + user_info.cm_id + "')";
        myclass_downsync_M_CBO_Member m1 = new myclass_downsync_M_CBO_Member();
        m1.execute(qry);
        count_data_in_M_CBO_Member();


    }
    void count_data_in_MP_CBO_Member() {
        String qry = "select count(*) from CBO_DATA.dbo.MP_CBO_MEMBER where record_status=1 and " +
                " CBO_ID in(select CBO_ID from CBO_DATA.dbo.MP_SHG_CM where cm_id='" + user_info.cm_id + "') and Designation_ID=12";
        myclass_count_data_in_MP_CBO_Member m1 = new myclass_count_data_in_MP_CBO_Member();
        m1.execute(qry);
    }

    void down_sync_MP_CBO_Member() {
        // Uses the same filter as count_data_in_MP_CBO_Member; the four columns map to
        // arr[0]..arr[3] in myclass_downsync_MP_CBO_Member.
        String qry = "select Member_ID,CBO_ID,Designation_ID,ID from CBO_DATA.dbo.MP_CBO_MEMBER where Record_status=1 and " +
                " CBO_ID in(select CBO_ID from CBO_DATA.dbo.MP_SHG_CM where cm_id='" + user_info.cm_id + "') and Designation_ID=12";
        myclass_downsync_MP_CBO_Member m1 = new myclass_downsync_MP_CBO_Member();
        m1.execute(qry);
        count_data_in_MP_CBO_Member();

    }

    void count_data_in_M_Village() {
        // Villages are scoped by user_info.block_code, not by CM, and the local count and the
        // delete in myclass_downsync_M_Village filter on Block_ID the same way.
        String qry = "select count(*) from CBO_DATA.dbo.M_Village where BLOCK_ID='" + user_info.block_code + "'";
        myclass_count_data_in_M_Village m1 = new myclass_count_data_in_M_Village();
        m1.execute(qry);
    }

    void down_sync_M_Village() {
        String qry = "select Block_ID,VILLAGE_ID,VILLAGE_NAME from CBO_DATA.dbo.M_Village where BLOCK_ID='" + user_info.block_code + "'";
        myclass_downsync_M_Village m1 = new myclass_downsync_M_Village();
        m1.execute(qry);
        count_data_in_M_Village();
    }

    void count_data_in_M_aadhar() {
        // Unlike the CBO_DATA.dbo tables above, this table name is unqualified, so it resolves in
        // whichever database and schema the server connection defaults to.
        String qry = "select count(*) from mp_member_aadhar_details where Entry_BY='" + user_info.cm_id + "'";
        myclass_count_data_in_M_Aadhaar m1 = new myclass_count_data_in_M_Aadhaar();
        m1.execute(qry);
    }

    void refresh_down_sync_aadhar_data() {
        // The nine columns are read back by position, so their order here must stay in step with
        // arr[0]..arr[8] in myclass_downsync_MP_Member_Aadhar.
        String qry = "select SHG_ID,Member_ID,Aadhar_number,Aadhar_name,Gender,DOB,Address,Is_QR_Code_Scan,Entry_by from MP_Member_Aadhar_Details where Entry_by='" + user_info.cm_id + "'";
        myclass_downsync_MP_Member_Aadhar m1 = new myclass_downsync_MP_Member_Aadhar();
        m1.execute(qry);
        count_data_in_M_aadhar();
    }
    @Override
    public void onBackPressed() {
        // Back always opens after_login_page, and finish() removes this screen so it is not left
        // on the back stack.
        Intent p = new Intent(getBaseContext(), after_login_page.class);
        startActivity(p);
        finish();
    }

    // Server results come back as rows separated by ":::" with columns separated by "__"
    class myclass_downsync_MP_Member_Aadhar extends AsyncTask<String, String, String> {
        /**
         * The dialog is created in onPreExecute and dismissed at the start of onPostExecute, both
         * on the main thread, so it covers the whole server call.
         */
        ProgressDialog pd;
        String arr[];

        @Override
        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");
            // The blocking server call runs on the worker thread, and its String result is passed
            // unchanged to onPostExecute.
            String res = Connectivity.get_records_sql(params[0]);
            return res;
        }

        protected void onPreExecute() {
            pd = ProgressDialog.show(down_sync_data.this, "ProgressDialog", "Wait for a few Seconds");
        }

        protected void onPostExecute(String res) {
            pd.dismiss();
            String[] dt = res.split(":::");
            if (dt.length >= 1) {
                String[] dt1 = dt[0].split("__");
                // An empty response splits into one empty row, which in turn splits into a single
                // element, so this check fails and the existing local rows are kept; the delete
                // runs only when the first row has at least four fields.
                if (dt1.length >= 4) {
                    // Only this CM's rows are removed before reinserting, so rows stored under any
                    // other Entry_By stay in the table.
                    db.execSQL("delete from M_aadhar_Data_on_Server where Entry_By=?", new Object[]{String.valueOf(user_info.cm_id)});
                    for (String r1 : dt) {
                        String[] arr = r1.split("__");
                        // String.split drops trailing empty strings, so a row whose last fields
                        // are empty yields fewer than nine entries and is skipped; for example
                        // "a__b__c__" splits into three entries.
                        if (arr.length >= 9)
                            try {
                                String cbo_id = arr[0];
                                String mem_id = arr[1];
                                String aadhar_no = arr[2];
                                String aadhar_nm = arr[3];
                                String gender = arr[4];
                                String dob = arr[5];
                                String address = arr[6];
                                String is_qr_code_scan = arr[7];
                                String entry_by = arr[8];
                                String qry = "insert into M_aadhar_Data_on_Server(SHG_ID,Member_ID,Aadhar_No,Aadhar_Name,Aadhar_Gender,Aadhar_DOB,Aadhar_Address,Entry_By) " +
                                        "values(?,?,?,?,?,?,?,?)";

                                // Values go in as bound arguments, so quotes in names or addresses
                                // are stored as text; a row whose insert throws is skipped by the
                                // empty catch and the loop moves on.
                                db.execSQL(qry, new Object[]{cbo_id, mem_id, aadhar_no, aadhar_nm, gender, dob, address, entry_by});
                            } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    class myclass_count_data_in_M_Aadhaar extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        String arr[];

        @Override
        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");
            String res = Connectivity.find_one_record_sql(params[0]);
            return res;
        }

        protected void onPreExecute() {
            pd = ProgressDialog.show(down_sync_data.this, "ProgressDialog", "Wait for a few Seconds");
        }

        protected void onPostExecute(String res) {
            pd.dismiss();
            // The server result is written to the label exactly as Connectivity returned it, with
            // no parsing.
            lbl_m_aadhar_sql.setText("" + res);
            // Uses the same Entry_BY filter as the delete in myclass_downsync_MP_Member_Aadhar, so
            // after a refresh both labels describe the same user's rows.
            Cursor rs = db.rawQuery("select count(*) from M_aadhar_Data_on_Server where Entry_BY=?", new String[]{String.valueOf(user_info.cm_id)});
            if (rs.moveToFirst()) {
                String res_sqlite = rs.getString(0);
                lbl_m_aadhar_sqlite.setText("" + res_sqlite);
            }
            // The cursor is closed right after the single read, so no cursor stays open between
            // repeated counts.
            rs.close();

        }
    }

    class myclass_count_data_in_M_Village extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        String arr[];

        @Override
        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");
            String res = Connectivity.find_one_record_sql(params[0]);
            return res;
        }

        protected void onPreExecute() {
            pd = ProgressDialog.show(down_sync_data.this, "ProgressDialog", "Wait for a few Seconds");
        }

        protected void onPostExecute(String res) {
            pd.dismiss();
            lbl_m_village_sql.setText("" + res);

            // Filters on Block_ID like the server count, so the two labels cover the same block.
            Cursor rs = db.rawQuery("select count(*) from M_Village where Block_ID=?", new String[]{String.valueOf(user_info.block_code)});
            if (rs.moveToFirst()) {
                String res_sqlite = rs.getString(0);
                lbl_m_village_sqlite.setText("" + res_sqlite);
            }
            rs.close();

        }
    }

    class myclass_downsync_M_Village extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        String arr[];

        @Override
        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");
            String res = Connectivity.get_records_sql(params[0]);
            return res;
        }

        protected void onPreExecute() {
            pd = ProgressDialog.show(down_sync_data.this, "ProgressDialog", "Wait for a few Seconds");
        }

        protected void onPostExecute(String res) {
            pd.dismiss();
            String[] dt = res.split(":::");
            if (dt.length >= 1) {
                String[] dt1 = dt[0].split("__");
                // The first row must have at least three fields before any local village of this
                // block is deleted; an empty or short response leaves the table as it was.
                if (dt1.length >= 3) {
                    db.execSQL("delete from M_Village where Block_ID=?", new Object[]{String.valueOf(user_info.block_code)});
                    for (String r1 : dt) {
                        String[] arr = r1.split("__");
                        // Exactly three fields are needed; a village with an empty name splits
                        // into two, because the trailing empty string is dropped, so that village
                        // is not stored.
                        if (arr.length == 3)
                            try {
                                String block_id = arr[0];
                                String vill_id = arr[1];
                                String vill_nm = arr[2];

                                String qry = "insert into M_Village(Block_ID,Village_ID,Village_Name) values(?,?,?)";
                                db.execSQL(qry, new Object[]{block_id, vill_id, vill_nm});
                            } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    class myclass_count_data_in_MP_CBO_Member extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        String arr[];

        @Override
        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");
            String res = Connectivity.find_one_record_sql(params[0]);
            return res;
        }

        protected void onPreExecute() {
            pd = ProgressDialog.show(down_sync_data.this, "ProgressDialog", "Wait for a few Seconds");
        }

        protected void onPostExecute(String res) {
            pd.dismiss();
            lbl_mp_cbo_member_sql.setText("" + res);
            // The local count goes through local M_CBO rows for this CM, so it shows zero until
            // M_CBO has been downloaded, whatever MP_CBO_Member holds.
            Cursor rs = db.rawQuery("select count(*) from MP_CBO_Member where CBO_ID in(select CBO_ID from M_CBO where CM_ID=?)", new String[]{String.valueOf(user_info.cm_id)});
            if (rs.moveToFirst()) {
                String res_sqlite = rs.getString(0);
                lbl_mp_cbo_member_sqlite.setText("" + res_sqlite);
            }
            rs.close();

        }
    }

    class myclass_downsync_MP_CBO_Member extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        String arr[];

        @Override
        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");
            String res = Connectivity.get_records_sql(params[0]);
            return res;
        }

        protected void onPreExecute() {
            pd = ProgressDialog.show(down_sync_data.this, "ProgressDialog", "Wait for a few Seconds");
        }

        protected void onPostExecute(String res) {
            pd.dismiss();
            String[] dt = res.split(":::");
            if (dt.length >= 1) {
                String[] dt1 = dt[0].split("__");
                if (dt1.length >= 4) {
                    // The delete is scoped through local M_CBO; if M_CBO has no rows for this CM,
                    // nothing is deleted and the download adds to whatever rows are already there.
                    db.execSQL("delete from MP_CBO_Member  where CBO_ID in(select CBO_ID from M_CBO where CM_ID=?)", new Object[]{String.valueOf(user_info.cm_id)});
                    for (String r1 : dt) {
                        String[] arr = r1.split("__");
                        // Exactly four fields; for example "101__55__12__9001" is stored as
                        // Member_ID 101, CBO_ID 55, Designation_ID 12 and ID 9001.
                        if (arr.length == 4)
                            try {
                                String mem_id = arr[0];
                                String cbo_id = arr[1];
                                String desg_id = arr[2];
                                String id = arr[3];

                                String qry = "insert into MP_CBO_Member(Member_ID,CBO_ID,Designation_ID,ID) values(?,?,?,?)";
                                db.execSQL(qry, new Object[]{mem_id, cbo_id, desg_id, id});
                            } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    class myclass_count_data_in_M_CBO_Member extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        String arr[];

        @Override
        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");
            String res = Connectivity.find_one_record_sql(params[0]);
            return res;
        }

        protected void onPreExecute() {
            pd = ProgressDialog.show(down_sync_data.this, "ProgressDialog", "Wait for a few Seconds");
        }

        protected void onPostExecute(String res) {
            pd.dismiss();
            lbl_m_cbo_member_sql.setText("" + res);
            // Like the MP_CBO_Member count, this count depends on M_CBO rows for this CM already
            // being stored locally.
            Cursor rs = db.rawQuery("select count(*) from M_CBO_Member where CBO_ID in(select CBO_ID from M_CBO where CM_ID=?)", new String[]{String.valueOf(user_info.cm_id)});
            if (rs.moveToFirst()) {
                String res_sqlite = rs.getString(0);
                lbl_m_cbo_member_sqlite.setText("" + res_sqlite);
            }
            rs.close();

        }
    }

    class myclass_downsync_M_CBO_Member extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        String arr[];

        @Override
        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");

            String res = Connectivity.get_records_sql(params[0]);
            return res;
        }

        protected void onPreExecute() {
            pd = ProgressDialog.show(down_sync_data.this, "ProgressDialog", "Wait for a few Seconds");
        }

        protected void onPostExecute(String res) {
            pd.dismiss();
            String[] dt = res.split(":::");
            if (dt.length >= 1) {
                String[] dt1 = dt[0].split("__");
                if (dt1.length >= 4) {
                    // The delete reaches member rows only through local M_CBO, so M_CBO has to be
                    // downloaded first for older member rows to be cleared before the insert.
                    db.execSQL("delete from M_CBO_Member where CBO_ID in(select CBO_ID from M_CBO where CM_ID=?)", new Object[]{String.valueOf(user_info.cm_id)});
                    for (String r1 : dt) {
                        String[] arr = r1.split("__");
                        // Village_ID is the last field, so an empty Village_ID leaves eight
                        // entries after split and that member is skipped; entries beyond nine are
                        // ignored.
                        if (arr.length >= 9)
                            try {
                                String cbo_id = arr[0];
                                String mem_id = arr[1];
                                String nm = arr[2];
                                String hus_nm = arr[3];
                                String dob = arr[4];
                                String gender = arr[5];
                                String dist_id = arr[6];
                                String block_id = arr[7];
                                String vill_id = arr[8];
                                String qry = "insert into M_CBO_Member(CBO_ID,Member_ID ,Name ,Husband_Name ,DOB ,Gender," +
                                        "District_ID ,Block_ID ,Village_ID) values(?,?,?,?,?,?,?,?,?)";

                                db.execSQL(qry, new Object[]{cbo_id, mem_id, nm, hus_nm, dob, gender, dist_id, block_id, vill_id});
                            } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    class myclass_count_data_in_M_CBO extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        String arr[];

        @Override
        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");
            String res = Connectivity.find_one_record_sql(params[0]);
            return res;
        }

        protected void onPreExecute() {
            pd = ProgressDialog.show(down_sync_data.this, "ProgressDialog", "Wait for a few Seconds");
        }

        protected void onPostExecute(String res) {
            pd.dismiss();
            lbl_m_cbo_sql.setText("" + res);
            // Counts by the CM_ID stored in each row, which is the cm_id value the server returned
            // in arr[6].
            Cursor rs = db.rawQuery("select count(*) from M_CBO where CM_ID=? ", new String[]{String.valueOf(user_info.cm_id)});
            if (rs.moveToFirst()) {
                String res_sqlite = rs.getString(0);
                lbl_m_cbo_sqlite.setText("" + res_sqlite);
            }
            rs.close();
        }
    }

    class myclass_downsync_M_CBO extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        String arr[];

        @Override
        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");

            String res = Connectivity.get_records_sql(params[0]);
            return res;
        }

        protected void onPreExecute() {
            pd = ProgressDialog.show(down_sync_data.this, "ProgressDialog", "Wait for a few Seconds");
        }

        protected void onPostExecute(String res) {
            pd.dismiss();
            String[] dt = res.split(":::");
            if (dt.length >= 1) {
                String[] dt1 = dt[0].split("__");
                // As in the other downloads, the first row must have at least four fields before
                // this CM's local CBOs are deleted, so an empty response changes nothing.
                if (dt1.length >= 4) {
                    // Deletes by the stored CM_ID column, matching the filter used by the local
                    // count and by the member tables' subqueries.
                    db.execSQL("delete from M_CBO where CM_ID =?", new Object[]{String.valueOf(user_info.cm_id)});
                    for (String r1 : dt) {
                        String[] arr = r1.split("__");
                        // Eight fields are enough here, because the ninth column is read only when
                        // present.
                        if (arr.length >= 8) {
                            String cbo_id = arr[0];
                            String cbo_nm = arr[1];
                            String fdate = arr[2];
                            String dist_id = arr[3];
                            String block_id = arr[4];
                            String vill_id = arr[5];
                            String cm_id = arr[6];
                            String cbo_type_id = arr[7];
                            // Tola/Mohalla name is optional in the server row
                            String tola_nm="";
                            // TOLA_MOHALLA_NAME is the last selected column, so when it is empty
                            // split drops it and the row has eight fields; the name is taken only
                            // at exactly nine, and any other length stores the empty default.
                            if(arr.length==9)
                            {
                                tola_nm= arr[8];
                            }

                            String qry = "insert into M_CBO(CBO_ID ,CBO_Name ,Formation_Date,District_ID,Block_ID,Village_ID,CM_ID," +
                                    "CBO_Type_ID,Tola_Mohalla_Name) values(?,?,?,?,?,?,?,?,?)";
                            // Without a try/catch around this insert, an exception leaves
                            // onPostExecute and the rows after it are not inserted.
                            db.execSQL(qry, new Object[]{cbo_id, cbo_nm, fdate, dist_id, block_id, vill_id, cm_id, cbo_type_id, tola_nm});
                        }
                    }
                }
            }
        }
    }
}//class
