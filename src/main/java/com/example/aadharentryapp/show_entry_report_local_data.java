/*
 * Lists every locally entered Aadhaar record, plus those held in M_aadhar_Data_on_Server, grouped
 * by CBO, and lets the user push an unsynced one to the server. onCreate opens the local database
 * into db and starts myclass_show_report, which runs the joined query off the UI thread, asks the
 * server about each member, and packs the rows into one delimited string that disp_all splits for
 * LstViewAdapter. Tapping a "Not Synced" label calls up_sync_T_aadhar_data, which builds the
 * server insert and hands it to myclass_upsync_T_aadhar_Data. On success that task reruns the
 * report so the label refreshes.
 */
package com.example.aadharentryapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class show_entry_report_local_data extends AppCompatActivity {

    /**
     * Assigned in onCreate and shared by the report task and the sync lookup, so both must run
     * after onCreate has opened it.
     */
    SQLiteDatabase db;
    ListView lstview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_entry_report_local_data);

        dbclass dbc=new dbclass(this);
        db=dbc.getWritableDatabase();
        lstview=findViewById(R.id.lv_show_survey_report_local);

        myclass_show_report report_task=new myclass_show_report();
        report_task.execute();
    }

    class myclass_show_report extends AsyncTask<String,String,String > {
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... strings) {
            // UNION merges local rows with rows from M_aadhar_Data_on_Server and drops exact
            // duplicates, so a record present in both tables appears once; the ORDER BY sorts the
            // whole union by group name, then member name.
            String qry="select t2.CBO_Name,t3.Member_ID,t3.Name,t1.Aadhar_No,t1.Aadhar_Name,t1.Aadhar_DOB,t1.Aadhar_Address " +
                    "from M_aadhar_Data t1 join M_CBO t2 on t1.SHG_ID=t2.CBO_ID join M_CBO_Member t3 on t1.Member_ID=t3.Member_ID " +
                    "union " +
                    "select t2.CBO_Name,t3.Member_ID,t3.Name,t1.Aadhar_No,t1.Aadhar_Name,t1.Aadhar_DOB,t1.Aadhar_Address " +
                    "from M_aadhar_Data_on_Server t1 join M_CBO t2 on t1.SHG_ID=t2.CBO_ID join M_CBO_Member t3 on t1.Member_ID=t3.Member_ID order by t2.CBO_Name,t3.Name";

            Cursor rs = db.rawQuery(qry, null);


            // res accumulates one record per row; with no rows it stays empty, which disp_all
            // treats as nothing to show.
            String mem_id,is_sync_data,shg_name="",name="",aadhar="",aadhar_nm="",aadhar_dob="",aadhar_address="",res="";
            while(rs.moveToNext())
            {
                shg_name=rs.getString(0);
                mem_id=rs.getString(1);
                name=rs.getString(2);
                aadhar=rs.getString(3);
                aadhar_nm=rs.getString(4);
                aadhar_dob=rs.getString(5);
                aadhar_address=rs.getString(6);


                // One server query per row; its text result becomes the eighth field, and the
                // adapter shows "Not Synced" only when that field is exactly "0".
                is_sync_data=is_synced_data(mem_id);

                // Record layout is eight fields joined by "__", each record ended by ":::", e.g.
                // "SHG A__M12__Sita__1234__Sita__01/01/1990__Village__0:::".
                res=res+shg_name+"__"+mem_id+"__"+name+"__"+aadhar+"__"+aadhar_nm+"__"+aadhar_dob+"__"+aadhar_address+"__"+is_sync_data + ":::";
            }
            rs.close();

            return  res;
        }
        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before the query starts and dismissed in onPostExecute only
            // after the list is filled.
            pd= ProgressDialog.show(show_entry_report_local_data.this, "ProgressDialog", "Wait for a few Seconds");
        }
        @Override
        protected void onPostExecute(String res) {
            disp_all(res);
            pd.dismiss();
        }
    }

    /**
     * Splits the packed report string into records and fills lstview, setting its height by hand
     * at 600 pixels per record.
     */
    public void disp_all(String res) {
        ArrayList<String> al=new ArrayList<String>();
        String[] arr=res.split(":::");

        String str="";
        int sum_h=0;
        // An empty result splits into one empty string, and splitting that on "__" gives length 1,
        // so it falls to the else branch and clears the list; any real record has eight fields.
        if(arr.length>=1 && arr[0].split("__").length>1 )
        {

            for(String st:arr)
            {
                str=st;
                al.add(str);
                // Height grows by 600 per record, so three records give 1800.
                sum_h=sum_h+600;
            }
            // The adapter receives the raw record strings and splits each one itself in getView.
            LstViewAdapter adapter= new LstViewAdapter(this,R.layout.template_show_entry_report, R.id.lbl_template_show_entry_report_memeber_id, arr);
            lstview.setAdapter(adapter);

            // Calculate the dynamic height of List View as per the no. of items
            ViewGroup.LayoutParams params = lstview.getLayoutParams();
            params.height =sum_h;
            lstview.setLayoutParams(params);
        }
        else {
            // With no records the adapter is removed and the list collapsed to zero height.
            lstview.setAdapter(null);
            ViewGroup.LayoutParams params = lstview.getLayoutParams();
            params.height = 0;
            lstview.setLayoutParams(params);
        }



    }

    String is_synced_data(String member_id)
    {
        String qry = "select count(member_id) from MP_Member_Aadhar_Details where member_id='"+sql_text(member_id)+"'";
        String res= Connectivity.find_one_record_sql(qry);
        return res;
    }

    // Doubles single quotes so a value stays inside its SQL string literal
    private static String sql_text(String value)
    {
        return value==null ? null : value.replace("'","''");
    }

    /**
     * Copies the local M_aadhar_Data row for member_id into an insert for MP_Member_Aadhar_Details
     * and starts the upload task. Only the first matching row is used; if the member has no row in
     * M_aadhar_Data, for example one listed only from M_aadhar_Data_on_Server, nothing is sent and
     * no message appears.
     */
    void up_sync_T_aadhar_data(String member_id)
    {

        String qry="select " +
                "SHG_ID,Member_ID,Aadhar_No,Aadhar_Name,Aadhar_Gender," +
                "Aadhar_DOB,Aadhar_DOB_YMD,Aadhar_YOB,Aadhar_Address,is_qr_code_scan," +
                "Entry_Date,Entry_By,Lat_val,Long_Val,Entry_location,Device_ID from M_aadhar_Data where" +
                " Member_ID=?";

        // The local read binds member_id through ?, so it needs no quoting here.
        Cursor rs=db.rawQuery(qry,new String[]{member_id});
        String qry_for_save="";
        if(rs.moveToNext())
        {
            String shg_id=rs.getString(0);
            String mem_id=rs.getString(1);
            String aadhar_no=rs.getString(2);
            String aadhar_name=rs.getString(3);
            String gender=rs.getString(4);
            String dob=rs.getString(5);
            String dob_ymd=rs.getString(6);
            String yob=rs.getString(7);
            String address=rs.getString(8);
            String is_qr_code_scan=rs.getString(9);
            String entry_date=rs.getString(10);
            String entry_by=rs.getString(11);
            String lat_val=rs.getString(12);
            String long_val=rs.getString(13);
            String entry_loc=rs.getString(14);
            String dev_id=rs.getString(15);

            // Name, address and location use N'' literals to keep non-Latin text, and Sync_Date
            // comes from the server's getdate() rather than the device clock. The column order
            // differs from the select above: Entry_by is listed before Entry_date.
            qry_for_save=qry_for_save+"Insert into MP_Member_Aadhar_Details" +
                    "(SHG_ID,Member_ID,Aadhar_number,Aadhar_name," +
                    "Gender,DOB_DMY,DOB,YOB,Address,Is_QR_Code_Scan" +
                    ",Entry_by,Entry_date,Sync_Date,Lat_Val,Long_Val,Entry_location,Device_ID)" +
                    " values('"+sql_text(shg_id)+"','"+sql_text(mem_id)+"','"+sql_text(aadhar_no)+"',N'"+sql_text(aadhar_name)+"',"+
                    "'"+sql_text(gender)+"','"+sql_text(dob)+"','"+sql_text(dob_ymd)+"','"+sql_text(yob)+"',N'"+sql_text(address)+"','"+sql_text(is_qr_code_scan)+"'," +
                    "'"+sql_text(entry_by)+"','"+sql_text(entry_date)+"',getdate(),'"+sql_text(lat_val)+"','"+sql_text(long_val)+"',N'"+sql_text(entry_loc)+"','"+sql_text(dev_id)+"')";

            myclass_upsync_T_aadhar_Data sync_task=new myclass_upsync_T_aadhar_Data();
            // member_id and aadhar_no travel with the insert so the task can look up the
            // conflicting row if the server refuses it.
            sync_task.execute(qry_for_save,member_id,aadhar_no);
        }
        rs.close();


    }

    /**
     * Runs the insert off the UI thread; arr is filled only when the save result is not a positive
     * number, and onPostExecute reads it only in that case.
     */
    class myclass_upsync_T_aadhar_Data extends AsyncTask<String,String,String>
    {
        String mem_id="",aadhar_no="";
        String[] arr;
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");

            String res=Connectivity.save_record_sql(params[0]);
            mem_id=params[1];
            aadhar_no=params[2];
            // a refused save looks up who already holds this member or number
            if(!(Utility.str_to_int(res)>0))
            {
                String qry1="select Member_ID,Aadhar_number,Entry_BY from " +
                        "MP_Member_Aadhar_Details where member_id='"+sql_text(mem_id)+"' or " +
                        "Aadhar_number='"+sql_text(aadhar_no)+"'";
                // Splitting with -1 keeps empty trailing fields, so a blank Entry_BY still yields
                // three elements.
                arr= Connectivity.get_one_row_sql(qry1).split("__",-1);
            }
            return res;
        }

        @Override
        protected void onPreExecute() {
            pd= ProgressDialog.show(show_entry_report_local_data.this, "ProgressDialog", "Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res) {
            // A positive number from the server means the insert landed; rerunning the report
            // turns the row's label to "Synced".
            if(Utility.str_to_int(res)>0)
            {
                Utility.msgdlg(show_entry_report_local_data.this,"Jeevika","Successfully Synced Data.").show();
                myclass_show_report report_task=new myclass_show_report();
                report_task.execute();
            }
            else
            {
                // A one-element array means the lookup found no row, and then no message is shown.
                if(arr.length>1)
                {
                    String mid=arr[0];
                    String aaid=arr[1];
                    String entry_by=arr[2];
                    // The conflict is judged by member ID first. For example, mem_id M12 and a
                    // returned row M12__5678__CM3 give the member message naming CM3; a different
                    // member ID means only the Aadhaar number collided.
                    if(mid.equalsIgnoreCase(mem_id))
                    {

                        Utility.msgdlg(show_entry_report_local_data.this,"Jeevika","This Member ID has been Already Entered by CM ID :"+entry_by+" of  Aadhar No. :"+aaid).show();
                    }
                    else
                    {
                        Utility.msgdlg(show_entry_report_local_data.this,"Jeevika","This Aadhar No. has been Already Entered by CM ID : "+entry_by+" of Member id :"+mid).show();
                    }
                }
            }
            pd.dismiss();
        }
    }
    //**start class View Adapeter
    class LstViewAdapter extends ArrayAdapter<String> implements View.OnClickListener {
        Context context;
        int groupid;
        /**
         * The same array is given to the superclass; getView and onClick index it directly by
         * position.
         */
        String[] item_list;
        ArrayList<String> desc;
        public LstViewAdapter(Context context, int vg, int id,
                              String[] item_list)
        {
            super(context, vg, id, item_list);
            this.context = context;
            groupid = vg;
            this.item_list = item_list;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            // This fresh holder is only stored on a newly inflated row; it is replaced below by
            // the holder tagged on the row.
            ViewHolder viewHolder=new ViewHolder();
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(groupid, parent, false);
                viewHolder.lbl_sl = rowView.findViewById(R.id.lbl_template_show_entry_report_sl);
                viewHolder.lbl_shg_nm = rowView.findViewById(R.id.lbl_template_show_entry_report_shg_name);
                viewHolder.lbl_mem_id = rowView.findViewById(R.id.lbl_template_show_entry_report_memeber_id);
                viewHolder.lbl_mem_name = rowView.findViewById(R.id.lbl_template_show_entry_report_member_name);
                viewHolder.lbl_aadhar_no = rowView.findViewById(R.id.lbl_template_show_entry_report_aadhar_no);
                viewHolder.lbl_aadhar_nm = rowView.findViewById(R.id.lbl_template_show_entry_report_aadhar_name);
                viewHolder.lbl_aadhar_dob = rowView.findViewById(R.id.lbl_template_show_entry_report_aadhar_dob);
                viewHolder.lbl_aadhar_address = rowView.findViewById(R.id.lbl_template_show_entry_report_aadhar_address);
                viewHolder.lbl_sync_status = rowView.findViewById(R.id.lbl_template_show_entry_report_sync_status);

                rowView.setTag(viewHolder);
            }
            // Fields arrive in the order packed by the report task: group, member ID, name,
            // Aadhaar number, Aadhaar name, DOB, address, sync result.
            String[] items=item_list[position].split("__");
            viewHolder=(ViewHolder)rowView.getTag();
            viewHolder.lbl_sl.setText(""+(position+1));
            viewHolder.lbl_shg_nm.setText(items[0]);
            viewHolder.lbl_mem_id.setText(items[1]);
            viewHolder.lbl_mem_name.setText(items[2]);
            viewHolder.lbl_aadhar_no.setText(items[3]);
            viewHolder.lbl_aadhar_nm.setText(items[4]);
            viewHolder.lbl_aadhar_dob.setText(items[5]);
            viewHolder.lbl_aadhar_address.setText(items[6]);
            // Recycled rows can carry a listener from an earlier position, so both branches set
            // the listener explicitly.
            if(items[7].equalsIgnoreCase("0")) {
                viewHolder.lbl_sync_status.setText("Not Synced");
                viewHolder.lbl_sync_status.setPaintFlags(viewHolder.lbl_sync_status.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                viewHolder.lbl_sync_status.setOnClickListener(this);
                // onClick reads this position back to find the member to sync.
                viewHolder.lbl_sync_status.setTag(position);
            }
            else { viewHolder.lbl_sync_status.setText("Synced"); viewHolder.lbl_sync_status.setOnClickListener(null); }

            viewHolder.lbl_sync_status.setBackgroundColor(Color.YELLOW);
            viewHolder.lbl_sync_status.setTextColor(0xFF000088);


            return rowView;

        }

        class ViewHolder{
            public TextView  lbl_sl,lbl_shg_nm, lbl_mem_id,lbl_mem_name,lbl_aadhar_no,lbl_aadhar_nm,lbl_aadhar_dob,lbl_aadhar_address,lbl_sync_status;
        }

        @Override
        public void onClick(View view)
        {
            // Member ID is field 1 of the tapped record; the upload is then built from the local
            // table, not from the text shown in the row.
            int position=(int) view.getTag();
            String mem_id=item_list[position].split("__")[1];

            up_sync_T_aadhar_data(mem_id);
        }
    }
}
