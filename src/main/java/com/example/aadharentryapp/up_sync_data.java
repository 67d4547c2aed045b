/*
 * Shows how many Aadhaar entries exist on the server and on the device, and uploads the locally
 * stored entries to the server. onCreate opens the local database, wires the labels and starts a
 * count; tapping refresh reads every row of M_aadhar_Data, turns each into an SQL insert string,
 * and hands the whole batch to a background task that sends them one by one and reports how many
 * succeeded. It then starts a fresh count. The db field and the three labels are shared by the
 * activity methods and both inner tasks.
 */
package com.example.aadharentryapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class up_sync_data extends AppCompatActivity
{

    TextView lbl_t_aadhar_sqlite,lbl_t_aadhar_sql,lbl_t_aadhar_refresh;
    SQLiteDatabase db;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.up_sync_data);

        // The database opened here stays in the db field for the activity's life and is read both
        // by the refresh path and by the count task's onPostExecute.
        dbclass dbc=new dbclass(this);
        db=dbc.getWritableDatabase();

        lbl_t_aadhar_sqlite=findViewById(R.id.lbl_up_sync_t_aadhar_sqlite);
        lbl_t_aadhar_sql=findViewById(R.id.lbl_up_sync_t_aadhar_sql);
        lbl_t_aadhar_refresh=findViewById(R.id.lbl_up_sync_t_aadhar_refresh);

        // Underlining marks the two counts as tappable, and each one opens its own report screen.
        lbl_t_aadhar_sql.setPaintFlags(lbl_t_aadhar_sql.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        lbl_t_aadhar_sqlite.setPaintFlags(lbl_t_aadhar_sqlite.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        count_data_in_T_aadhar();

        lbl_t_aadhar_refresh.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                up_sync_T_aadhar_data();
            }
        });

        lbl_t_aadhar_sql.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent it=new Intent(up_sync_data.this,show_entry_report.class);
                startActivity(it);
            }
        });

        lbl_t_aadhar_sqlite.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent it=new Intent(up_sync_data.this,show_entry_report_local_data.class);
                startActivity(it);
            }
        });
    }

    //escape single quotes for use inside an SQL string literal; null stays null
    static String sql_str(String s)
    {
        return s == null ? null : s.replace("'", "''");
    }

    void count_data_in_T_aadhar()
    {
        Utility.getDeviceUniqueID(this);
        // Limits the server count to rows entered by user_info.cm_id; a quote is doubled first, so
        // O'Neil becomes O''Neil, and a null cm_id is concatenated as the text null.
        String qry="select count(*) from MP_Member_Aadhar_Details where Entry_BY='"+sql_str(user_info.cm_id)+"'";

        myclass_count_data_in_T_aadhar_Count obj=new myclass_count_data_in_T_aadhar_Count();
        obj.execute(qry);
    }

    void up_sync_T_aadhar_data() {
        // The loop below reads columns by position 0 to 15, so this select list's order must match
        // those indexes.
        String qry = "select SHG_ID,Member_ID,Aadhar_No,Aadhar_Name,Aadhar_Gender,Aadhar_DOB,Aadhar_DOB_YMD,Aadhar_YOB,Aadhar_Address,is_qr_code_scan,Entry_Date,Entry_By,Lat_val,Long_Val,Entry_location,Device_ID from M_aadhar_Data";
        Cursor rs = db.rawQuery(qry, null);

        List<String> qry_for_save = new ArrayList<>();

        while (rs.moveToNext())
        {
            String shg_id = sql_str(rs.getString(0));
            String mem_id = sql_str(rs.getString(1));
            String aadhar_no = sql_str(rs.getString(2));
            String aadhar_name = sql_str(rs.getString(3));
            String gender = sql_str(rs.getString(4));
            String dob = sql_str(rs.getString(5));
            String dob_ymd = sql_str(rs.getString(6));
            String yob = sql_str(rs.getString(7));
            String address = sql_str(rs.getString(8));
            String is_qr_code_scan = sql_str(rs.getString(9));
            String entry_date = sql_str(rs.getString(10));
            String entry_by = sql_str(rs.getString(11));
            String lat_val = sql_str(rs.getString(12));
            String long_val = sql_str(rs.getString(13));
            String entry_loc = sql_str(rs.getString(14));
            String dev_id = sql_str(rs.getString(15));

            // The target list puts Entry_by before Entry_date, and the values follow that order;
            // name, address and location use N'' Unicode literals, getdate() stamps Sync_Date on
            // the server, and a null column ends up as the quoted text null.
            qry_for_save.add("Insert into MP_Member_Aadhar_Details(SHG_ID,Member_ID,Aadhar_number,Aadhar_name,Gender,DOB_DMY,DOB,YOB,Address,Is_QR_Code_Scan,Entry_by,Entry_date,Sync_Date,Lat_Val,Long_Val,Entry_location,Device_ID) values('" + shg_id + "','" + mem_id + "','" + aadhar_no + "',N'" + aadhar_name + "','" + gender + "','" + dob + "','" + dob_ymd + "','" + yob + "',N'" + address + "','" + is_qr_code_scan + "','" + entry_by + "','" + entry_date + "',getdate(),'" + lat_val + "','" + long_val + "',N'" + entry_loc + "','" + dev_id + "')");
        }
        rs.close();

        myclass_upsync_T_aadhar_Data obj=new myclass_upsync_T_aadhar_Data();
        // Every insert goes as one varargs array; if there are no local rows, the array is empty.
        obj.execute(qry_for_save.toArray(new String[0]));

        //reload total count in T_aadhar
        count_data_in_T_aadhar();
    }

    class myclass_count_data_in_T_aadhar_Count extends AsyncTask<String,String,String>
    {
        String[] arr;
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... params)
        {
            publishProgress("Please Wait...");

            // The server answers the count query with a single value as a string.
            String res=Connectivity.find_one_record_sql(params[0]);
            return res;
        }

        @Override
        protected void onPreExecute()
        {
            pd=ProgressDialog.show(up_sync_data.this,"ProgressDialog","Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res)
        {
            pd.dismiss();

            lbl_t_aadhar_sql.setText("" + res);

            // The local total adds rows still in M_aadhar_Data to rows in M_aadhar_Data_on_Server,
            // so 3 pending plus 7 already sent shows 10.
            Cursor rs = db.rawQuery("select sum(tot_data) as total_data from (select count(*) tot_data from M_aadhar_Data union all select count(*) tot_data from M_aadhar_Data_on_Server) ", null);
            if (rs.moveToFirst())
            {
                String res_sqlite = rs.getString(0);
                lbl_t_aadhar_sqlite.setText("" + res_sqlite);
            }
            rs.close();
        }

    }

    class myclass_upsync_T_aadhar_Data extends AsyncTask<String,String,String>
    {
        String[] arr;
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... params)
        {
            publishProgress("Please Wait...");
            String str_arr[] = params;

            // r counts the statements the server answered with 1; for example, 5 sent and 4
            // answered 1 returns "4".
            int r=0;

            //send each insert to the server
            if (str_arr.length > 0 && str_arr[0].length() > 1)
            {
                for (int i = 0; i < str_arr.length; i++) {
                    String res = Connectivity.save_record_sql(str_arr[i]);
                    if (res.equalsIgnoreCase("1")) {
                        r++;
                    }
                }
            }
            return r+"";
        }

        @Override
        protected void onPreExecute()
        {
            pd=ProgressDialog.show(up_sync_data.this,"ProgressDialog","Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res)
        {
            // Any parsed result of zero or less shows the no-records message instead of the
            // success count.
            if(Utility.str_to_int(res)>0)
            {
                Utility.msgdlg(up_sync_data.this,"Jeevika",""+res+" Records are successfully Synced." ).show();
            }
            else {
                Utility.msgdlg(up_sync_data.this,"Jeevika","No New Records are Found for Synced." ).show();
            }

            pd.dismiss();

        }

    }
}
