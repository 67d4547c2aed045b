/*
 * Signs a user in against a local SQLite copy of login rows that is refreshed from the server each
 * time the screen opens. onCreate starts two background tasks keyed on the device ID: one fills
 * the user-ID spinner with users registered to this device, the other replaces the local M_Login
 * table with the server's rows for this device. The spinner's selection sets the shared user_id
 * field. The login button matches that ID and the typed password against M_Login, copies the
 * matched row into the static user_info fields and opens the next screen. Server answers arrive as
 * one string, rows joined by ":::" and fields by "__".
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class login_page extends AppCompatActivity {
    EditText txt_pwd;
    Button btn_user_register,btn_login;
    SQLiteDatabase db;
    TextView lbl_uid;
    Spinner cmb_user_id;
    /**
     * Holds the spinner's current entry; it stays empty until a selection arrives, and the login
     * button rejects it while empty.
     */
    String user_id="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_page);

        // The writable handle is kept for the whole activity: the sync task writes M_Login through
        // it and the login button reads it.
        dbclass dbc=new dbclass(this);
        db=dbc.getWritableDatabase();

        txt_pwd=findViewById(R.id.txt_login_page_pwd);
        btn_login=findViewById(R.id.btn_login_page_submit);
        btn_user_register=findViewById(R.id.btn_login_page_register_user);
        cmb_user_id=findViewById(R.id.cmb_login_page_user_id);

        // Both server requests run in parallel and nothing orders them, so the spinner may fill
        // before or after the local login rows are replaced.
        registered_user_list_with_device();

        String dev_id= Utility.getDeviceUniqueID(login_page.this);

        // Selects twelve columns in the order the sync task reads them back by index; isnull turns
        // missing district, block, village and cm values into 0.
        String qry="select isnull(t1.District_ID,0) as District_ID,isnull(t2.DISTRICT_NAME,0) as DISTRICT_NAME,isnull(t1.Block_ID,0) as Block_ID,isnull(t3.BLOCK_NAME,0) as BLOCK_NAME,isnull(t1.cm_village_id,0) as cm_village_id,isnull(t4.VILLAGE_NAME,0) as VILLAGE_NAME,User_Role,isnull(cm_id,0) as cm_id,t1.User_ID,t1.user_NAME,t1.password, activate from M_Login t1 join m_device_registration t on t.user_id=t1.User_ID left join CBO_DATA.dbo.M_District t2 on t1.District_ID=t2.DISTRICT_ID left join CBO_DATA.dbo.M_Block t3 on t1.Block_ID=t3.BLOCK_ID left join CBO_DATA.dbo.M_Village t4 on t1.cm_village_id=t4.VILLAGE_ID where t.Device_ID='"+dev_id+"'";
        myclass_sync_user_login_data sync_task=new myclass_sync_user_login_data();
        sync_task.execute(qry);

        btn_user_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(login_page.this, signup_page.class);
                startActivity(intent);
                // Closing this screen means going back from the signup page does not return here.
                finish();
            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requires a user ID of at least two characters and a password that is not blank
                // after trimming; for example the initial empty user_id fails the length check and
                // shows the message.
                if (!(user_id.length() > 1 && txt_pwd.getText().toString().trim().length() > 0)) {
                    Utility.msgdlg(login_page.this, "Jeevika","User ID or Password Field is Empty.").show();
                } else {
                    Utility.getDeviceUniqueID(login_page.this);
                    String qry = "select Activate,DISTRICT_ID,DISTRICT_NAME,BLOCK_ID,BLOCK_NAME,Village_ID,Village_Name,User_Role,CM_ID,User_ID,User_NAME from M_Login where User_ID=? COLLATE NOCASE and password=? COLLATE NOCASE";
                    // Matching uses the local table only, case-insensitively on both ID and
                    // password, so a login before the sync task finishes sees whatever rows were
                    // stored earlier.
                    Cursor rs = db.rawQuery(qry, new String[]{user_id, txt_pwd.getText().toString()});
                        if (rs.moveToFirst()) {
                            // Only an Activate value of "1" lets the user in; any other value on a
                            // matched row shows the inactive message.
                            if (rs.getString(0).equalsIgnoreCase("1")) {
                                // Column indexes follow the select list above; these static fields
                                // carry the signed-in user's details beyond this activity.
                                user_info.dist_code = rs.getString(1);
                                user_info.dist_nm=rs.getString(2);
                                user_info.block_code=rs.getString(3);
                                user_info.block_nm=rs.getString(4);
                                user_info.vill_id=rs.getString(5);
                                user_info.vill_nm=rs.getString(6);
                                user_info.user_role=rs.getString(7);
                                user_info.cm_id =rs.getString(8);
                                user_info.user_id=rs.getString(9);
                                user_info.user_nm=rs.getString(10);
                                Intent intent = new Intent(getBaseContext(), after_login_page.class);
                                startActivity(intent);
                                finish();
                            } else {
                                Utility.msgdlg(login_page.this, "", "User is not Active. Please Contact the Admin Person.").show();
                            }
                        } else {
                            // No row means the ID and password pair did not match, which is
                            // reported as a password error.
                            Utility.msgdlg(login_page.this, "Jeevika","Invalid Password.").show();
                        }
                        rs.close();
                    }


            }
        });
    }

    /**
     * Replaces the local login rows with the server's rows for this device, with a progress dialog
     * shown from start to finish.
     */
    class myclass_sync_user_login_data extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        String arr[];
        @Override
        protected String doInBackground(String... ar) {
            publishProgress("Please Wait...");
            String res = Connectivity.get_records_sql(ar[0]);
            return res;
        }

        @Override
        protected void onPreExecute() {
            pd = ProgressDialog.show(login_page.this, "ProgressDialog", "Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res) {
            pd.dismiss();
            String[] arr = res.split(":::");
            if (arr.length > 0) {
                // The table is cleared only when the first row has more than one field, so a reply
                // without a "__" separator, such as a bare message, keeps the rows already stored.
                if(arr[0].split("__").length>1){
                    db.execSQL("delete from M_Login");
                }

                for (String str : arr) {
                    String[] arr1 = str.split("__");
                    // Only rows with exactly twelve fields, matching the server query's column
                    // count, are inserted; rows with any other count are skipped.
                    if (arr1.length == 12) {
                        String dist_id = arr1[0];
                        String dist_nm =arr1[1];
                        String block_id=arr1[2];
                        String block_nm=arr1[3];
                        String village_id=arr1[4];
                        String village_nm=arr1[5];
                        String user_role=arr1[6];
                        String cm_id=arr1[7];
                        String user_id = arr1[8];
                        String user_nm=arr1[9];
                        String pwd = arr1[10];
                        String active = arr1[11];

                        String qry = "insert into M_Login(DISTRICT_ID,DISTRICT_NAME,BLOCK_ID,BLOCK_NAME,Village_ID,Village_Name,User_Role,CM_ID,User_ID,User_Name," +
                                "Password,Activate) values(?,?,?,?,?,?,?,?,?,?,?,?)";
                        db.execSQL(qry, new Object[]{dist_id, dist_nm, block_id, block_nm, village_id, village_nm, user_role, cm_id, user_id, user_nm, pwd, active});
                    }
                }
            }
        }
    }

    /**
     * Asks the server for the user IDs registered on this device that also appear in its login
     * table; the answer fills the spinner.
     */
    void registered_user_list_with_device(){
        String dev_id = Utility.getDeviceUniqueID(login_page.this);
        String qry = "select t1.user_id from m_device_registration t1 join M_Login t2 on t1.user_id=t2.User_ID where t1.device_id='" + dev_id + "'";
        myclass_registered_user_list list_task=new myclass_registered_user_list();
        list_task.execute(qry);
    }

    // The server's answer is read off the UI thread; the spinner is filled when it comes back.
    class myclass_registered_user_list extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... ar) {
            return Connectivity.get_records_sql(ar[0]);
        }

        @Override
        protected void onPostExecute(String res) {
            ArrayList<String> al_user_id = new ArrayList<String>();
            String[] arr = res.split(":::");
            // A first entry of 40 or more characters is not taken as a user ID and the signup page
            // opens instead; otherwise every entry is added, empty ones included.
            if (arr.length > 0 && arr[0].length() < 40) {
                for (String str : arr){
                    al_user_id.add(str);
                }
                ArrayAdapter<String> da=new ArrayAdapter<String>(login_page.this,R.layout.spinner_item_large,al_user_id);
                da.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                cmb_user_id.setAdapter(da);

                cmb_user_id.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // The position is read back from the spinner itself, replacing the passed
                        // index.
                        i=cmb_user_id.getSelectedItemPosition();
                        user_id=al_user_id.get(i);
                        // Picking an empty entry sends the user to signup and closes this screen.
                        if(user_id.length()==0){
                            Intent intent = new Intent(login_page.this, signup_page.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });

            }else{
                // This path does not call finish, so this screen stays beneath the signup page.
                Intent intent = new Intent(login_page.this, signup_page.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Asks for confirmation before closing; No only dismisses the dialog, while Yes finishes this
     * activity.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder bldr=Utility.msgdlg(login_page.this,"Jeevika","Are you sure? Want to Close the Application");
        bldr.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {

            }
        });
        bldr.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                finish();
            }
        });
        bldr.show();
    }


}
