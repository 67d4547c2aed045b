/*
 * Registers this device for a user in two server steps. The Validate button looks up the user name
 * for the typed User ID through myclass_fetch_data and, when a single name comes back, shows it
 * and reveals the lin_aft_validate section. The Submit button checks the name and mobile fields
 * with validate, then inserts a row into M_Device_Registration through myclass_save_data. A reply
 * of "1" shows a dialog whose OK opens login_page and closes this screen.
 */
package com.example.aadharentryapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class signup_page extends AppCompatActivity {

    TextView lbl_dev_id,lbl_user_nm;
    EditText txt_user_id,txt_nm,txt_mob;
    Button btn_validate,btn_submit;

    LinearLayout lin_aft_validate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup_page);

        lbl_dev_id=findViewById(R.id.lbl_signup_page_dev_id);
        lbl_user_nm=findViewById(R.id.lbl_signup_page_user_nm);
        txt_user_id=findViewById(R.id.txt_signup_page_uid);
        txt_nm=findViewById(R.id.txt_signup_page_nm);
        txt_mob=findViewById(R.id.txt_signup_page_mob);

        btn_validate=findViewById(R.id.btn_signup_page_validate);
        btn_submit=findViewById(R.id.btn_signup_page_submit);


        lin_aft_validate=findViewById(R.id.lin_signup_page_aft_validate);
        // Hidden until a User ID lookup returns a name.
        lin_aft_validate.setVisibility(View.GONE);

        String dev_id=Utility.getDeviceUniqueID(this);
        lbl_dev_id.setText(""+dev_id);

        btn_validate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String dev_id=Utility.getDeviceUniqueID(signup_page.this);
                // A device ID of zero or one character is treated as a failed fetch.
                if(dev_id.length()>1)
                {

                    // User IDs of one character or fewer are rejected before any server call.
                    if(txt_user_id.getText().length()>1 ){
                        // Quotes are doubled so user input cannot break out of the SQL string literal
                        String qry="select User_Name from M_Login where User_ID='"+txt_user_id.getText().toString().replace("'","''")+"'";
                        myclass_fetch_data fetch_task=new myclass_fetch_data();
                        fetch_task.execute(qry);
                    }
                    else {
                        Utility.msgdlg(signup_page.this,"Jeevika","Please Enter User ID and DateOf Birth.").show();
                    }
                }
                else {
                    Utility.msgdlg(signup_page.this,"Jeevika","Device ID has been not fetching").show();
                }
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(validate())
                {
                    // Read back from the label set in onCreate rather than fetched again.
                    String dev_id=lbl_dev_id.getText()+"";
                    // Name and address use N'' literals for non-Latin text, and registration_date
                    // comes from the server's getdate(). Latitude, longitude and address are read
                    // from Utility at the moment of submit.
                    String qry="insert into  M_Device_Registration" +
                            "(device_id,user_id,name,mobile," +
                            "lat_val,long_val,registration_date,Address)" +
                            " values" +
                            "('"+dev_id+"','"+txt_user_id.getText().toString().replace("'","''")+"',N'"+txt_nm.getText().toString().replace("'","''")+"','"+txt_mob.getText().toString().replace("'","''")+"',"+
                            "'"+Utility.getLat(signup_page.this)+"','"+Utility.getLong(signup_page.this)+"',getdate(),N'"+Utility.getCurrentLocation(signup_page.this) +"')";
                    myclass_save_data save_task=new myclass_save_data();
                    save_task.execute(qry);
                }
            }
        });

    }

    /////////Save the registration on the server, off the UI thread/////////////
    class myclass_save_data extends AsyncTask<String,String,String > {
        @Override
        protected String doInBackground(String... strings) {
            return Connectivity.save_record_sql(strings[0]);
        }

        @Override
        protected void onPostExecute(String res) {
            // Only the exact reply "1" counts as success; any other reply leaves the screen
            // unchanged with no message.
            if(res.equalsIgnoreCase("1"))
            {
                AlertDialog.Builder bldr=Utility.msgdlg(signup_page.this,"Jeevika","Your Device has been Successfully Registered.");
                bldr.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent=new Intent(signup_page.this,login_page.class);
                        startActivity(intent);
                        // finish removes this screen, so going back from login_page does not
                        // return here.
                        finish();
                    }
                });
                bldr.show();
            }
        }
    }

    /**
     * Reports only the first problem found: an empty name is reported before the mobile number is
     * checked. The mobile check only counts characters, so 9 fails while 10 or more pass.
     */
    boolean validate()
    {   boolean flag=true;
        String msg="";

        if(txt_nm.getText().toString().length()==0) {flag=false;  msg="अपना नाम लिखें|";}
        else if(txt_mob.getText().toString().length()<10) {flag=false;  msg="अपना 10 अंको का मोबाईल नम्बर लिखें |";}

        if(!flag){Utility.msgdlg(signup_page.this,"Jeevika",msg).show();}
        return flag;
    }
    /////////Fetch user name for the entered User ID/////////////
    class myclass_fetch_data extends AsyncTask<String,String,String > {
        String[] arr;
        ProgressDialog pd;
        ArrayList<String> al = new ArrayList<String>();

        @Override
        protected String doInBackground(String... strings) {
            publishProgress("Please Wait...");
            String res = Connectivity.get_one_row_sql(strings[0]);
            return res;
        }

        @Override
        protected void onPreExecute() {
            pd = ProgressDialog.show(signup_page.this, "ProgressDialog", "Wait for a few Seconds");
        }
        @Override
        protected void onPostExecute(String res) {
            // Dismissed before parsing, so the dialog closes whatever the reply is.
            pd.dismiss();
            arr = res.split("__");

            // "0" marks an unknown User ID and hides the section again, undoing any earlier
            // successful lookup.
            if(res.equalsIgnoreCase("0"))
            {
                Utility.msgdlg(signup_page.this,"Jeevika","Invalid User ID.").show();
                lin_aft_validate.setVisibility(View.GONE);
            }
            else if(arr.length==1 && arr[0].length()>1)
            {

                lbl_user_nm.setText(arr[0]);
                lin_aft_validate.setVisibility(View.VISIBLE);
            }

        }
    }
}
