/*
 * Gate screen that checks the network and the app version before login. check_verson runs in
 * onCreate and again on each tap of the layout. It needs a connected network with a Wi-Fi RSSI
 * above -80 or a 3G or 4G mobile link, then fetches the version_table row on an AsyncTask.
 * onPostExecute opens login_page only when the first field equals Utility.ver and a latitude is
 * available; otherwise it shows the server's message or raw reply.
 */
package com.example.aadharentryapp;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

public class check_version extends AppCompatActivity {
    LinearLayout lin_start_app;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_version);
        lin_start_app=findViewById(R.id.lin_start_app);
        lin_start_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check_verson();
            }
        });
        check_verson();
    }

    // Opens the login page only if the server reports this app version and a location is available
    void check_verson(){
        if(Utility.check_network_Available(this)&&(Utility.get_wifi_net_speed(this)>-80||Utility.get_internet_type_mobile(this).equals("4G")||Utility.get_internet_type_mobile(this).equals("3G"))){
            String ver_qry = "Select * from version_table";
            myclass_check_version check_task=new myclass_check_version();
            check_task.execute(ver_qry);
        }else{
            Utility.msgdlg(this,"JEEViKA","Internet is not Found or Speed is too slow.").show();
        }

    }

    // The server's version is read off the UI thread and compared when it comes back.
    class myclass_check_version extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... ar) {
            // The blocking SOAP call runs off the UI thread; the reply is "version__message" or
            // error text.
            return Connectivity.get_one_row_sql(ar[0]);
        }

        @Override
        protected void onPostExecute(String res) {
            String[] arr = res.split("__");
            // Any other field count, such as "Null Response" or exception text, is shown unchanged
            // in the else branch.
            if (arr.length == 2) {
                if (arr[0].equalsIgnoreCase(Utility.ver)) {
                    String lat_val=""+Utility.getLat(check_version.this);
                    // Requires more than five characters, so a 0 from Utility.getLat becomes "0.0"
                    // and blocks while "12.345678" passes; when blocked, no message appears and
                    // tapping the layout retries.
                    if(lat_val.length()>5){
                        Intent intent = new Intent(check_version.this, login_page.class);
                        startActivity(intent);
                        finish();
                    }

                } else {
                    // On a mismatch, the second field carries the message supplied by the server.
                    Utility.msgdlg(check_version.this, "Jeevika", arr[1]).show();
                }
            } else {
                Utility.msgdlg(check_version.this, "Jeevika",res).show();
            }
        }
    }
}
