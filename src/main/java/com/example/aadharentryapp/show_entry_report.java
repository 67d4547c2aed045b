/*
 * Lists the Aadhar detail entries recorded by the current user, fetched from the server by
 * user_info.cm_id. onCreate builds the query and hands it to a background task. The task passes
 * its result string to disp_all, which splits it into rows on ":::" and sizes the list. The
 * adapter splits each row on "__" into the query's seven columns, in select order, for its labels.
 */
package com.example.aadharentryapp;

import android.app.ProgressDialog;
import android.content.Context;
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

public class show_entry_report extends AppCompatActivity {
    ListView lstview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_entry_report);

        lstview=findViewById(R.id.lv_show_survey_report);

        // Rows are ordered by group name, then member name, so the serial numbers shown follow
        // that order.
        String qry="select t2.CBO_Name,t3.Member_ID,t3.Name,t1.Aadhar_number,t1.Aadhar_Name,t1.DOB," +
                "t1.Address from MP_Member_Aadhar_Details " +
                "t1 join CBO_DATA.dbo.M_CBO t2 on t1.SHG_ID=t2.CBO_ID join CBO_DATA.dbo.M_CBO_Member " +
                "t3 on t1.Member_ID=t3.Member_ID where Entry_by='"+user_info.cm_id+"' order by t2.CBO_Name, t3.Name";

        myclass_show_report report_task=new myclass_show_report();
        report_task.execute(qry);

    }
//==========================================================================================
    // task for fetching query data.
    class myclass_show_report extends AsyncTask<String,String,String>{
        ProgressDialog pd;

        @Override
        protected String doInBackground(String... ar) {
            String res=Connectivity.get_records_sql(ar[0]);
            return res;
        }

        @Override
        protected void onPreExecute() {
            pd=ProgressDialog.show(show_entry_report.this,"ProgressDialog","Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res) {
            // The list is filled before the progress dialog is dismissed.
            disp_all(res);
            pd.dismiss();
        }
    }
//==========================================================================================
    public void disp_all(String res){
        int ht=0;
        ArrayList<String> al=new ArrayList<String>();
        String arr[]=res.split(":::");
        // Only the first row is checked: a reply whose first row has no "__" separator, such as an
        // empty result, is treated as having no data.
        if(arr.length >=1 && arr[0].split("__").length>1){
            for(String str:arr) {
                // Each row adds a fixed 600 pixels to the list's height; three rows give 1800.
                int h=600;
                al.add(str);
                ht+=h;
            }
            LstViewAdapter adapter = new LstViewAdapter(this, R.layout.template_show_entry_report,R.id.lbl_template_show_entry_report_memeber_id, arr);
            lstview.setAdapter(adapter);
            ViewGroup.LayoutParams params = lstview.getLayoutParams();
            params.height =ht;
            lstview.setLayoutParams(params);
        }else{
            // With no data the adapter is removed and the list collapses to zero height.
            lstview.setAdapter(null);
            ViewGroup.LayoutParams params = lstview.getLayoutParams();
            params.height =0;
            lstview.setLayoutParams(params);
        }
    }
    //-----------------------------------------------------------------------------------------------
    class LstViewAdapter extends ArrayAdapter<String> {
        Context context;
        int groupid;
        String[] item_list;
        ArrayList<String> desc ;

        /**
         * vg is the row layout inflated for each item; item_list holds the raw row strings, which
         * are split only when a row is drawn.
         */
        public LstViewAdapter(Context context, int vg, int id, String[] item_list) {
            super(context, vg, id, item_list);
            this.context = context;
            groupid = vg;
            this.item_list = item_list;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            ViewHolder viewHolder = new ViewHolder();
            // A recycled row already carries its holder as a tag, so only a new row is inflated
            // and has its labels looked up.
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(groupid, parent, false);

                viewHolder.lbl_sl=rowView.findViewById(R.id.lbl_template_show_entry_report_sl);
                viewHolder.lbl_shg_nm=rowView.findViewById(R.id.lbl_template_show_entry_report_shg_name);
                viewHolder.lbl_mem_id=rowView.findViewById(R.id.lbl_template_show_entry_report_memeber_id);
                viewHolder.lbl_mem_name=rowView.findViewById(R.id.lbl_template_show_entry_report_member_name);
                viewHolder.lbl_aadhar_no=rowView.findViewById(R.id.lbl_template_show_entry_report_aadhar_no);
                viewHolder.lbl_aadhar_nm=rowView.findViewById(R.id.lbl_template_show_entry_report_aadhar_name);
                viewHolder.lbl_aadhar_dob=rowView.findViewById(R.id.lbl_template_show_entry_report_aadhar_dob);
                viewHolder.lbl_aadhar_address=rowView.findViewById(R.id.lbl_template_show_entry_report_aadhar_address);
                rowView.setTag(viewHolder);
            }
            // Each item needs at least seven fields; indexes 0 to 6 map to group name, member ID,
            // member name, Aadhar number, Aadhar name, date of birth and address.
            String[] arr=item_list[position].split("__");
            // The holder made above is replaced by the one stored on the row, which works for both
            // new and recycled views.
            viewHolder = (ViewHolder) rowView.getTag();
            // Serial numbers are one-based.
            viewHolder.lbl_sl.setText(""+(position+1));
            viewHolder.lbl_shg_nm.setText(arr[0]);
            viewHolder.lbl_mem_id.setText(arr[1]);
            viewHolder.lbl_mem_name.setText(arr[2]);
            viewHolder.lbl_aadhar_no.setText(arr[3]);
            viewHolder.lbl_aadhar_nm.setText(arr[4]);
            viewHolder.lbl_aadhar_dob.setText(arr[5]);
            viewHolder.lbl_aadhar_address.setText(arr[6]);
            return rowView;
        }

        /**
         * Caches one row's label views so recycled rows skip the findViewById lookups.
         */
        class ViewHolder {
            public TextView lbl_sl,lbl_shg_nm,lbl_mem_id,lbl_mem_name,lbl_aadhar_no,lbl_aadhar_nm,lbl_aadhar_dob,lbl_aadhar_address;
        }
    }
    //-----------------------------------------------------------------------------------------------
}
