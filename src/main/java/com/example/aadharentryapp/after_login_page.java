/*
 * Home screen after login. It shows the user's district, block and village from user_info, hides
 * the sync and password buttons for the Admin account, and routes to the Aadhar entry, down-sync
 * and up-sync screens. It keeps one writable SQLite handle from dbclass, and onResume shows the
 * combined row count of the two Aadhar tables. refresh_down_sync_aadhar_data fetches the user's
 * server-side rows on an AsyncTask and inserts them into M_aadhar_Data_on_Server.
 */
package com.example.aadharentryapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class after_login_page extends AppCompatActivity {
    TextView lbl_dist_nm, lbl_block_nm, lbl_vill_nm, lbl_after_login_page_tot_data_for_up_sync, lbl_ver, lbl_aadhar_entry;
    Button btn_change_pwd;
    TextView btn_down_sync, btn_upsync;
    SQLiteDatabase db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.after_login_page);
        dbclass dbc = new dbclass(this);
        // This handle is used by onResume and by the download task's onPostExecute, both of which
        // run on the main thread.
        db = dbc.getWritableDatabase();
        lbl_dist_nm = findViewById(R.id.lbl_after_login_page_dist_nm);
        lbl_block_nm = findViewById(R.id.lbl_after_login_page_block_nm);
        lbl_vill_nm = findViewById(R.id.lbl_after_login_page_vill_nm);
        lbl_after_login_page_tot_data_for_up_sync = findViewById(R.id.lbl_after_login_page_tot_data_for_up_sync);
        lbl_ver = findViewById(R.id.lbl_after_login_page_ver);
        lbl_aadhar_entry = findViewById(R.id.btn_after_login_page_new_aadhar);
        btn_change_pwd = findViewById(R.id.btn_after_login_page_change_pwd);
        btn_down_sync = findViewById(R.id.btn_after_login_page_down_sync);
        btn_upsync = findViewById(R.id.btn_after_login_page_up_sync);
        // Calling equalsIgnoreCase on the literal works even when user_id is null; the redirect
        // below handles that case.
        if ("Admin".equalsIgnoreCase(user_info.user_id)) {
            btn_down_sync.setVisibility(View.GONE);
            btn_upsync.setVisibility(View.GONE);
            btn_change_pwd.setVisibility(View.GONE);
        }
        lbl_dist_nm.setText(user_info.dist_nm);
        lbl_block_nm.setText(user_info.block_nm);
        lbl_vill_nm.setText(user_info.vill_nm);
        lbl_ver.setText(Utility.ver);
        // finish() does not stop onCreate, so the listeners below are still attached before the
        // activity closes.
        if(user_info.user_id==null||user_info.user_id.length()==0){
            Intent intent=new Intent(getBaseContext(),login_page.class);
            startActivity(intent);
            finish();
        }

        lbl_aadhar_entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getBaseContext(), aadhar_entry.class);
                startActivity(intent);
            }
        });
        btn_down_sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(after_login_page.this, down_sync_data.class);
                startActivity(intent);
            }
        });
        btn_upsync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(after_login_page.this, up_sync_data.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Passing this activity gives the dialog its window; the helper's default OK button is
        // replaced by the Yes button set below, leaving No and Yes.
        AlertDialog.Builder bldr = Utility.msgdlg(this, "Jeevika", "Are you sure? Want to Close this Page. ");
        bldr.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        bldr.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                // Yes returns to login_page instead of only closing, and finish removes this
                // screen from the back stack.
                Intent intent = new Intent(after_login_page.this, login_page.class);
                startActivity(intent);
                finish();
            }
        });
        bldr.show();

    }

    void refresh_down_sync_aadhar_data() {
        // Filters by user_info.cm_id, placed directly into the SQL text; the nine selected columns
        // must stay in the order onPostExecute reads them.
        String qry = "select SHG_ID,Member_ID,Aadhar_number,Aadhar_name,Gender,DOB,Address,Is_QR_Code_Scan,Entry_by from MP_Member_Aadhar_Details where Entry_by='" + user_info.cm_id + "'";
        myclass_downsync_MP_Member_Aadhar m1 = new myclass_downsync_MP_Member_Aadhar();
        m1.execute(qry);

    }

    class myclass_downsync_MP_Member_Aadhar extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        String[] arr;

        @Override
        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");
            String res = Connectivity.get_records_sql(params[0]);
            return res;
        }

        @Override
        protected void onPreExecute() {
            pd = ProgressDialog.show(after_login_page.this, "ProgressDialog", "Wait for a few Seconds");
        }

        // Rows are separated by ":::" and columns by "__"
        @Override
        protected void onPostExecute(String res) {
            pd.dismiss();
            // For example, "S1__M1__N1__A__F__d__a__Y__u:::S2__..." gives one dt item per row and
            // nine fields per item; an error string gives one item with too few fields and is
            // ignored.
            String[] dt = res.split(":::");
            if (dt.length >= 1) {
                String[] arr_struture = dt[0].split("__");
                // Only the first row's field count is checked here; each row is then checked for
                // at least nine fields below.
                if (arr_struture.length >= 4) {
                    for (String s : dt) {
                        String[] arr = s.split("__");
                        if (arr.length>=9) {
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
                                // The target table has no QR-scan column, so is_qr_code_scan is
                                // not stored; the eight placeholders match the eight values bound
                                // below.
                                String qry = "insert into M_aadhar_Data_on_Server(SHG_ID,Member_ID,Aadhar_No,Aadhar_Name,Aadhar_Gender,Aadhar_DOB,Aadhar_Address,Entry_By) values(?,?,?,?,?,?,?,?)";
                                // Bound parameters keep quotes in names or addresses from breaking
                                // the statement; a duplicate Member_ID or Aadhar_No violates the
                                // table's keys and throws, and the empty catch skips that row.
                                db.execSQL(qry, new Object[]{cbo_id, mem_id, aadhar_no, aadhar_nm, gender, dob, address, entry_by});
                            } catch (Exception ex) {
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Summing the two counts yields a single row; for example, 3 local entries and 5
        // downloaded rows show 8.
        String qry = "select sum(tot_data) as total_data from (select count(*) tot_data from M_aadhar_Data union all select count(*) tot_data from M_aadhar_Data_on_Server) ";
        Cursor rs = db.rawQuery(qry, null);
        // sum() over two count rows always returns one non-null row, so moveToFirst succeeds and
        // getString(0) reads the total.
        rs.moveToFirst();
        lbl_after_login_page_tot_data_for_up_sync.setText(rs.getString(0));
        rs.close();

        super.onResume();
    }
}
