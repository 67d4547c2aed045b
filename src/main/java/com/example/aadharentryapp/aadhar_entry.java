/*
 * Collects the Aadhar details of a self-help-group member and stores them in the local SQLite
 * table M_aadhar_Data. The user picks a group, then a member, then an entry mode; picking a member
 * loads any existing local or server-side record, and the entry mode either unlocks the fields for
 * typing or locks them and fills them from a QR scan. On submit, the fields are checked, and then
 * a new row is inserted, or the member's old row is deleted and reinserted in one transaction,
 * depending on the submit button's current label. The chosen group and member are kept in shared
 * string fields that the spinner listeners set and clear, and every later step reads them.
 */
package com.example.aadharentryapp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class aadhar_entry extends AppCompatActivity {

    /**
     * Holds the last picked birth date; both date-picker launchers open the dialog at this date,
     * and the dob listener writes the user's choice back into it.
     */
    Calendar myCalendar_dob = Calendar.getInstance();
    DatePickerDialog dt;
    TextView lbl_user_details,lbl_aadhar_dob,lbl_aadhar_dob_ymd,lbl_show_entry_mode;
    Spinner cmb_shg,cmb_member,cmb_entry_mode;
    /**
     * Current selection state, filled by the group and member spinner listeners and reset to empty
     * strings when a placeholder row is chosen; submit_aadhar_data reads shg_id and mem_id from
     * here.
     */
    String shg_id="",shg_nm="",mem_id="",mem_nm="",hus_fat_nm="",vill_id="",vill_nm="",entry_mode="";
    LinearLayout lin_aadhar_info_details;
    EditText txt_aadhar_no ,txt_aadhar_name,txt_aadhar_address;
    RadioButton rdo_aadhar_male,rdo_aadhar_female;
    Button btn_submit,btn_scan_aadhar;
    ImageView img_dob;
    /**
     * Year of birth, set only by a QR scan or by loading an existing local row, and cleared
     * whenever a member is picked; typed entries save whatever value it holds at that moment.
     */
    String yob="";
    SQLiteDatabase db;
    /**
     * Copies the picked day, month and year into myCalendar_dob, then has updatedob refresh both
     * date labels from it.
     */
    DatePickerDialog.OnDateSetListener dob = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar_dob.set(Calendar.YEAR, year);
            myCalendar_dob.set(Calendar.MONTH, monthOfYear);
            myCalendar_dob.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updatedob();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aadhar_entry);

        // A writable database is opened once here and kept in db for all queries, inserts and the
        // delete-and-reinsert transaction.
        dbclass dbc=new dbclass(this);
        db=dbc.getWritableDatabase();

        lbl_user_details=findViewById(R.id.lbl_aadhar_entry_user_details);
        lbl_show_entry_mode=findViewById(R.id.lbl_aadhar_show_entry_mode);
        cmb_shg=findViewById(R.id.cmb_aadhar_entry_shg);
        cmb_member=findViewById(R.id.cmb_aadhar_entry_member);
        cmb_entry_mode=findViewById(R.id.cmb_aadhar_entry_mode);
        lin_aadhar_info_details=findViewById(R.id.lin_aadhar_entry);
        txt_aadhar_no=findViewById(R.id.txt_aadhar_entry_aadhar_no);
        txt_aadhar_name=findViewById(R.id.txt_aadhar_entry_aadhar_name);
        txt_aadhar_address=findViewById(R.id.txt_aadhar_entry_aadhar_address);
        lbl_aadhar_dob=findViewById(R.id.lbl_aadhar_entry_aadhar_dob);
        lbl_aadhar_dob_ymd=findViewById(R.id.lbl_aadhar_dob_ymd);
        rdo_aadhar_male=findViewById(R.id.rdo_aadhar_entry_male);
        rdo_aadhar_female=findViewById(R.id.rdo_aadhar_entry_female);
        img_dob=findViewById(R.id.img_aadhar_entry_aadhar_dob);
        btn_submit=findViewById(R.id.btn_aadhar_entry_submit);
        btn_scan_aadhar=findViewById(R.id.btn_aadhar_entry_scan_aadhar);
        // The scan button stays hidden until the entry-mode spinner selects QR scanning.
        btn_scan_aadhar.setVisibility(View.GONE);


        // user_info supplies the logged-in user's id and location names; its cm_id field also
        // filters the group list and fills Entry_By on save.
        lbl_user_details.setText(user_info.user_id+" , "+user_info.dist_nm+" , "+user_info.block_nm+" , "+user_info.vill_nm);
        // The group spinner is loaded first, because the member list and the entry mode both
        // depend on a group and a member being chosen.
        show_shg_list();

        Utility.msgdlg(aadhar_entry.this,"Jeevika","जिस सदस्य का आधार ईंन्ट्री करना है, उस सदस्य को पहले चूनें।").show();


        // The detail panel starts hidden and is shown only after a member and an entry mode are
        // chosen, or when a local record is loaded for the member.
        lin_aadhar_info_details.setVisibility(View.GONE);

        // Position 0 is a placeholder, 1 is typed entry and 2 is QR scanning; the listener below
        // and the is_qr_code_scan value in submit_aadhar_data both rely on these positions.
        ArrayList<String>al_entry_mode=new ArrayList<String>();
        al_entry_mode.add("---SELECT ENTRY MODE---");
        al_entry_mode.add("By Keyboard Typing");
        al_entry_mode.add("By QR Code Scanning");

        ArrayAdapter<String> da = new ArrayAdapter<String>(this,R.layout.spinner_item_large, al_entry_mode);
        da.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        //Setting the ArrayAdapter data on the Spinner
        cmb_entry_mode.setAdapter(da);

        cmb_entry_mode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {

                // An entry mode can only be picked after a member is chosen; with no member, the
                // spinner is forced back to the placeholder and entry_mode is cleared.
                if(mem_id.length()>0) {
                    if (pos == 0) {
                        lin_aadhar_info_details.setVisibility(View.GONE);
                        btn_scan_aadhar.setVisibility(View.GONE);

                        // Each mode change clears the fields, so values typed in one mode never
                        // carry over into the other.
                        txt_aadhar_no.setText("");
                        txt_aadhar_name.setText("");
                        txt_aadhar_address.setText("");
                        lbl_aadhar_dob.setText("");
                        lbl_show_entry_mode.setText("");
                    } else if (pos == 1) {
                        entry_mode = "Keyboard";
                        lin_aadhar_info_details.setVisibility(View.VISIBLE);
                        btn_scan_aadhar.setVisibility(View.GONE);

                        txt_aadhar_no.setText("");
                        txt_aadhar_name.setText("");
                        txt_aadhar_address.setText("");
                        lbl_aadhar_dob.setText("");
                        lbl_show_entry_mode.setText("Keyboard");

                        // Typed mode unlocks every input so the user can fill them by hand.
                        txt_aadhar_no.setEnabled(true);
                        txt_aadhar_name.setEnabled(true);
                        txt_aadhar_address.setEnabled(true);
                        lbl_aadhar_dob.setEnabled(true);
                        img_dob.setEnabled(true);
                        rdo_aadhar_male.setEnabled(true);
                        rdo_aadhar_female.setEnabled(true);


                    } else if (pos == 2) {
                        entry_mode = "Scan";
                        lin_aadhar_info_details.setVisibility(View.VISIBLE);
                        btn_scan_aadhar.setVisibility(View.VISIBLE);

                        txt_aadhar_no.setText("");
                        txt_aadhar_name.setText("");
                        txt_aadhar_address.setText("");
                        lbl_aadhar_dob.setText("");
                        lbl_show_entry_mode.setText("Scan");

                        // Scan mode locks every input, so the values can only come from
                        // process_scanned_aadhar after a QR scan.
                        txt_aadhar_no.setEnabled(false);
                        txt_aadhar_name.setEnabled(false);
                        txt_aadhar_address.setEnabled(false);
                        lbl_aadhar_dob.setEnabled(false);
                        img_dob.setEnabled(false);
                        rdo_aadhar_male.setEnabled(false);
                        rdo_aadhar_female.setEnabled(false);
                    }
                }
                else{
                    entry_mode="";
                    cmb_entry_mode.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        lbl_aadhar_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog opens at the last picked date and reports back through the dob
                // listener.
                dt=new DatePickerDialog(aadhar_entry.this,dob,myCalendar_dob.get(Calendar.YEAR),myCalendar_dob.get(Calendar.MONTH),myCalendar_dob.get(Calendar.DAY_OF_MONTH));

                // earliest selectable date: 27000 days back
                Calendar calendar_min = Calendar.getInstance();
                // 27000 days is about 73.9 years (27000 / 365.25), so no birth date older than
                // that can be picked.
                calendar_min.add(Calendar.DATE,-27000);
                Date newDate_min = calendar_min.getTime();
                long min_date = newDate_min.getTime();
                dt.getDatePicker().setMinDate(min_date);

                // latest selectable date: 3700 days back
                Calendar calendar_max = Calendar.getInstance();
                // 3700 days is about 10.1 years, so the latest allowed birth date makes the member
                // at least about ten years old.
                calendar_max.add(Calendar.DATE,-3700);
                Date newDate_max = calendar_max.getTime();
                long max_date = newDate_max.getTime();
                dt.getDatePicker().setMaxDate(max_date);

                dt.show();
            }
        });

        img_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same picker setup and date limits as the label's click handler, so tapping the
                // calendar icon behaves the same way.
                dt=new DatePickerDialog(aadhar_entry.this,dob,myCalendar_dob.get(Calendar.YEAR),myCalendar_dob.get(Calendar.MONTH),myCalendar_dob.get(Calendar.DAY_OF_MONTH));

                // earliest selectable date: 27000 days back
                Calendar calendar_min = Calendar.getInstance();
                calendar_min.add(Calendar.DATE,-27000);
                Date newDate_min = calendar_min.getTime();
                long min_date = newDate_min.getTime();
                dt.getDatePicker().setMinDate(min_date);

                // latest selectable date: 3700 days back
                Calendar calendar_max = Calendar.getInstance();
                calendar_max.add(Calendar.DATE,-3700);
                Date newDate_max = calendar_max.getTime();
                long max_date = newDate_max.getTime();
                dt.getDatePicker().setMaxDate(max_date);

                dt.show();
            }
        });

        btn_scan_aadhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // to scan qr code
                scan_qrcode();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The label on btn_submit decides between adding and correcting:
                // show_existing_aadhar_details sets the first label when the member has no local
                // row and switches to the second when one exists.
                if(validate()){

                    if(btn_submit.getText().equals("अपने मोबाईल में डाटा को सुरक्षित करें")){
                        // A first-time save is a plain insert; the member list is then rebuilt so
                        // its status column shows the newly captured number.
                        submit_aadhar_data();
                        show_shg_member_list();
                    }
                    else{
                        // The member's local row is removed first, so the insert below replaces it
                        // instead of adding a second row. Both run in one transaction, so a failed
                        // insert keeps the old row.
                        db.beginTransaction();
                        db.execSQL("delete from M_aadhar_Data where Member_ID=?",new Object[]{mem_id});
                        if(submit_aadhar_data()){
                            db.setTransactionSuccessful();
                        }
                        db.endTransaction();
                        show_shg_member_list();
                    }
                }
            }
        });
    }
    /**
     * Shows the picked date as dd/MM/yyyy and fills the hidden year-first label from that text;
     * submit_aadhar_data stores both labels.
     */
    private void updatedob() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        lbl_aadhar_dob.setText(sdf.format(myCalendar_dob.getTime()));
        lbl_aadhar_dob_ymd.setText(convert_date_dmy_to_ymd(""+lbl_aadhar_dob.getText()));
    }



    /**
     * Reorders a dd/MM/yyyy string into yyyy/MM/dd; any text that doesn't parse, the empty string
     * included, gives an empty result instead of an exception.
     */
    String convert_date_dmy_to_ymd(String srcdate){
        String target="";
        //changing date formate to YMD
        SimpleDateFormat originalFormat = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy/MM/dd");
        Date date = null;
        try {
            date = originalFormat.parse(srcdate);
            target=targetFormat.format(date);

        }catch (Exception c){}
        return target;
    }

    /**
     * Starts a QR or barcode scan with a fixed screen orientation; the result comes back through
     * onActivityResult.
     */
    void scan_qrcode(){
        IntentIntegrator intentIntegrator = new IntentIntegrator(this);
        intentIntegrator.setPrompt("Scan a barcode or QR Code");
        intentIntegrator.setOrientationLocked(true);
        intentIntegrator.initiateScan();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null when the result isn't from the scanner, and a result
        // with null contents when the scan was cancelled.
        IntentResult intentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (intentResult != null) {
            if(intentResult.getContents() == null){
                Toast.makeText(getBaseContext(),"Cancelled",Toast.LENGTH_SHORT).show();
            }else
            {
                // The text of the whole result object is passed on; process_scanned_aadhar only
                // looks for attribute markers inside it and does not need the exact layout.
                String res=intentResult.toString();
                process_scanned_aadhar(res);
            }
        }
        else{
            // Results that don't belong to the scanner go to the base class once more.
            super.onActivityResult(requestCode,resultCode,data);
        }

    }

    /**
     * Pulls the attribute values out of the scanned text and fills the form with them; if the
     * number is too short or any step throws, the form is reset and a message dialog is shown
     * instead.
     */
    void process_scanned_aadhar(String scan_data){
        try {
            // each value is cut out between its attribute name and the start of the next attribute
            String uid = get_result(scan_data,scan_data.indexOf("uid=")+5,scan_data.indexOf("\" name"));
            // Following the same rule, "name=" plus its quote is 6 characters and "gender=" plus
            // its quote is 8.
            String name = get_result(scan_data,scan_data.indexOf("name=")+6,scan_data.indexOf("\" gender"));
            String gen = get_result(scan_data,scan_data.indexOf("gender=")+8,scan_data.indexOf("\" yob"));

            yob=get_result(scan_data,scan_data.indexOf("yob=")+5,scan_data.indexOf("\" co"));

            // The attribute after co can be house, street, lm or loc, depending on which of them
            // the code holds. When a marker is missing, indexOf gives -1, get_result returns
            // empty, and the next possible marker is tried.
            String co = get_result(scan_data,scan_data.indexOf("co=")+4,scan_data.indexOf("\" house"));
            if(co.length()==0) {
                co = get_result(scan_data,scan_data.indexOf("co=")+4,scan_data.indexOf("\" street"));
                if(co.length()==0) {
                    co = get_result(scan_data,scan_data.indexOf("co=")+4,scan_data.indexOf("\" lm"));
                    if(co.length()==0){
                        co = get_result(scan_data,scan_data.indexOf("co=")+4,scan_data.indexOf("\" loc"));
                    }
                }
            }

            String house = get_result(scan_data,scan_data.indexOf("house=")+7,scan_data.indexOf("\" street"));
            String street = get_result(scan_data,scan_data.indexOf("street=")+8,scan_data.indexOf("\" lm"));
            String lm = get_result(scan_data,scan_data.indexOf("lm=")+4,scan_data.indexOf("\" loc"));
            String loc = get_result(scan_data,scan_data.indexOf("loc=")+5,scan_data.indexOf("\" vtc"));
            String vtc = get_result(scan_data,scan_data.indexOf("vtc=")+5,scan_data.indexOf("\" po"));
            // dist is followed by subdist when present; otherwise the value is cut at the state
            // marker.
            String dist = get_result(scan_data,scan_data.indexOf("dist=")+6,scan_data.indexOf("\" subdist"));
            if(dist.length()==0){
                dist = get_result(scan_data,scan_data.indexOf("dist=")+6,scan_data.indexOf("\" state"));
            }
            String state = get_result(scan_data,scan_data.indexOf("state=")+7,scan_data.indexOf("\" pc"));
            String pin = get_result(scan_data,scan_data.indexOf("pc=")+4,scan_data.indexOf("\" dob"));
            // dob is taken up to the closing tag; the year-first label is filled only if this text
            // parses as dd/MM/yyyy.
            String dob = get_result(scan_data,scan_data.indexOf("dob=")+5,scan_data.indexOf("\"/>"));


            txt_aadhar_no.setText(uid);
            txt_aadhar_name.setText(name);
            // The address is the available parts joined with single spaces; a missing part leaves
            // an empty slot, so the text can hold repeated spaces.
            txt_aadhar_address.setText(co+" "+house+" "+street+" "+lm+" "+loc+" "+vtc+" "+dist+" "+state+" "+pin);
            lbl_aadhar_dob.setText(dob);
            lbl_aadhar_dob_ymd.setText(convert_date_dmy_to_ymd(dob));
            // Only M or F checks a gender button; any other value leaves both buttons as they
            // were.
            if(gen.equalsIgnoreCase("M")){
                rdo_aadhar_male.setChecked(true);
            }
            else if(gen.equalsIgnoreCase("F")){
                rdo_aadhar_female.setChecked(true);
            }

            // A number shorter than 12 characters is treated as a failed read: the entry mode goes
            // back to the placeholder, the fields are cleared, and a message is shown.
            if(uid.length()<12){
                cmb_entry_mode.setSelection(0);
                lin_aadhar_info_details.setVisibility(View.GONE);
                txt_aadhar_no.setText("");
                txt_aadhar_name.setText("");
                txt_aadhar_address.setText("");
                lbl_aadhar_dob.setText("");
                yob="";
                Utility.msgdlg(aadhar_entry.this,"","आपका कैमरा QR कोड को स्कैन नहीं कर पा रहा है।").show();

            }


        }
        catch (Exception f){
            Utility.msgdlg(aadhar_entry.this,"","आपका कैमरा QR कोड को स्कैन नहीं कर पा रहा है।").show();
            cmb_entry_mode.setSelection(0);
            lin_aadhar_info_details.setVisibility(View.GONE);
            txt_aadhar_no.setText("");
            txt_aadhar_name.setText("");
            txt_aadhar_address.setText("");
            lbl_aadhar_dob.setText("");
            yob="";
        }
    }
    /**
     * Returns the text from "from" to "to", or empty when from is 20 or less or to is not
     * positive. For a missing attribute, from is -1 plus an offset of at most 8, so it can never
     * pass the check. If "to" comes before "from", substring throws, and process_scanned_aadhar's
     * catch resets the form.
     */
    String get_result(String scan_data,int from,int to){
        String res="";
        if(from>20 && to>0){
            res=scan_data.substring(from,to);
        }
        return res;
    }



    /**
     * Builds one M_aadhar_Data row from the form and the current selection, inserts it, and
     * returns whether the insert succeeded; the submit handler uses that result to commit or roll
     * back its transaction.
     */
    boolean submit_aadhar_data(){
         //getting current DMY to SQLITE DATABASE
         String cur_date=Utility.get_current_days()+"/"+(Utility.get_current_month()+1)+"/"+Utility.get_current_year();
         String gen="";
         // Female is stored whenever the male button is unchecked; validate has already made sure
         // one of the two is checked.
         if(rdo_aadhar_male.isChecked()){gen="Male";}else{gen="Female";}

         ContentValues cv=new ContentValues();
         cv.put("SHG_ID",shg_id);
         cv.put("Member_ID",mem_id);
         cv.put("Aadhar_No",""+txt_aadhar_no.getText());
         cv.put("Aadhar_Name",""+txt_aadhar_name.getText());
         cv.put("Aadhar_Gender",gen);
         cv.put("Aadhar_DOB",""+lbl_aadhar_dob.getText());
         cv.put("Aadhar_DOB_YMD",""+lbl_aadhar_dob_ymd.getText());
         cv.put("Aadhar_YOB",yob);
         cv.put("Aadhar_Address",""+txt_aadhar_address.getText());
         // The flag comes from the entry-mode spinner position: 2, QR scanning, stores "1", and
         // anything else stores "0".
         cv.put("is_qr_code_scan",cmb_entry_mode.getSelectedItemPosition()==2?"1":"0");
         cv.put("Entry_Date",cur_date);
         cv.put("Entry_By",user_info.cm_id);
         cv.put("Lat_val",Utility.getLat(this));
         cv.put("Long_Val",Utility.getLong(this));
         cv.put("Entry_location",Utility.getCurrentLocation(this));
         cv.put("Device_ID",Utility.getDeviceUniqueID(this));

         // SQLiteDatabase.insert returns -1 on failure, for example on a constraint violation, so
         // any row id not above zero counts as a failure.
         long  row_id=db.insert("M_aadhar_Data",null,cv);
         if(row_id>0){
             AlertDialog.Builder bldr=Utility.msgdlg(this,"Jeevika","Successfully Submittted Data.");

             bldr.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog, int id) {
                     // Resetting both spinners to their placeholders makes their listeners clear
                     // the member selection and the entry form, ready for the next member.
                     cmb_entry_mode.setSelection(0);
                     cmb_member.setSelection(0);
                     lin_aadhar_info_details.setVisibility(View.GONE);
                 }
             });
             bldr.show();
         }
         else{
             // A failed insert shows a message dialog, and the false return value makes the submit
             // handler's transaction roll back.
             Utility.msgdlg(aadhar_entry.this,"Jeevika","ये आधार संख्या पहले से ईंट्री हो चुका है |").show();
         }
         return row_id>0;
    }

    /**
     * Checks the fields in a fixed order and shows only the first failure: number length, then
     * AadharValidator's check, name length of at least 3, a non-empty birth date, a chosen gender,
     * and a non-blank address.
     */
    boolean validate(){
        boolean flag=true;
        String msg="";
        if(txt_aadhar_no.getText().length()<12){ flag=false; msg="कृप्या 12 अंकों का आधार संख्या लिखें |";  }
        else if(!AadharValidator.validateAadharNumber(txt_aadhar_no.getText().toString())){ flag=false; msg="आधार संख्या गलत है, कृप्या 12 अंकों का सही आधार संख्या लिखें |";}
        else if(txt_aadhar_name.getText().length()<3){ flag=false; msg="कृप्या सही नाम लिखें जो आधार कार्ड पर है |";}
        else if(lbl_aadhar_dob.getText().length()==0){ flag=false; msg="कृप्या सही DOB चूनें जो आधार कार्ड पर है |";}
        else if(!rdo_aadhar_male.isChecked() && !rdo_aadhar_female.isChecked()){ flag=false; msg="कृप्या सही Gender चूनें जो आधार कार्ड पर है |";}
        else if(txt_aadhar_address.getText().toString().trim().length()==0){ flag=false; msg="कृप्या पता लिखें जो आधार कार्ड पर है |";}

        if(!flag){
           Utility.msgdlg(aadhar_entry.this,"Jeevika" ,msg).show();
        }

        return flag;
    }


    /**
     * Loads the user's groups, sorted by name, into the group spinner and sets the listener that
     * loads members for the chosen group.
     */
    void show_shg_list(){
        ArrayList<String> al_shg_id=new ArrayList<String>();
        ArrayList<String> al_shg_nm=new ArrayList<String>();
        Cursor rs=db.rawQuery("select CBO_ID,CBO_Name,Formation_Date from M_CBO where CM_ID=? order by CBO_Name",new String[]{""+user_info.cm_id});
        // Position 0 in both lists is the placeholder, so a spinner position indexes straight into
        // al_shg_id.
        al_shg_id.add(0,"0");
        // The placeholder splits on "__" into three parts like a real row; its first part is a
        // single space, so the adapter leaves the headings and colons blank for it.
        al_shg_nm.add(0," __---SELECT SHG---__ __");

        while( rs.moveToNext())
        {
            String shg_id=rs.getString(0);
            String shg_nm=rs.getString(1);
            String shg_fdate=rs.getString(2);
            al_shg_id.add(shg_id);
            // Each row is joined as id__name__formation date; CustomAdapterSHG splits on "__" to
            // lay out the three columns.
            al_shg_nm.add(shg_id+"__"+shg_nm+"__"+shg_fdate);
        }
        rs.close();
        CustomAdapterSHG da=new CustomAdapterSHG(getApplicationContext(), al_shg_nm);
        cmb_shg.setAdapter(da);

        cmb_shg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                int pos= cmb_shg.getSelectedItemPosition();
                // A real group stores its id and display text and loads its members; the
                // placeholder empties the member spinner and clears all selection fields.
                if(pos>0){
                    shg_id=al_shg_id.get(pos);
                    shg_nm=al_shg_nm.get(pos);
                    show_shg_member_list();
                }
                else{
                    cmb_member.setAdapter(null);
                    shg_id="";
                    shg_nm="";
                    mem_id="";
                    mem_nm="";
                    hus_fat_nm="";
                    vill_id="";
                    vill_nm="";
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Rebuilds the member spinner for shg_id and marks each member's Aadhar status; it is called
     * again after every save so the status column stays current.
     */
    void show_shg_member_list(){


        ArrayList<String> al_mem_id=new ArrayList<String>();
        ArrayList<String> al_mem_nm=new ArrayList<String>();
        ArrayList<String> al_vill_id=new ArrayList<String>();
        ArrayList<String> al_vill_nm=new ArrayList<String>();
        // Both left joins fall back to 0 through IFNULL, so a member with no local or server
        // Aadhar row gets "0" in that column, which the adapter can tell apart from a real number
        // by its length.
        Cursor rs = db.rawQuery("select t1.Member_ID,t1.Name,ifnull(Husband_Name,'.') as husband_name,t2.village_id,t2.village_name,IFNULL(t3.Aadhar_No,0) as aadhar_captured ,IFNULL(t4.Aadhar_No,0) as aadhar_captured_and_synced " +
        " from M_CBO_Member t1 " +
        " join m_village t2 on t1.Village_ID=t2.village_id " +
        " left join M_aadhar_Data t3 on t1.Member_ID=t3.Member_ID " +
        " left join M_aadhar_Data_on_Server t4 on t1.Member_ID=t4.Member_ID  "+
        " where t1.CBO_ID=? order by t1.Name",new String[]{""+shg_id});

        al_mem_id.add(0,"0");
        // The placeholder splits on "__" into seven parts, so the adapter's indexes up to 6 exist
        // for it too; every part is at most one character, so no headings or highlight are drawn.
        al_mem_nm.add(0," __---SELECT Member---__ __ __ __ __ __");
        al_vill_id.add(0,"0");
        al_vill_nm.add(0,"0");

        while( rs.moveToNext())
        {
            String mem_id=rs.getString(0);
            String mem_nm=rs.getString(1);
            String hus_nm=rs.getString(2);
            String vill_id=""+rs.getString(3);
            String vill_nm=""+rs.getString(4);
            String ac=""+rs.getString(5);
            String ac_and_sync=""+rs.getString(6);

            al_mem_id.add(mem_id);
            al_vill_id.add(vill_id);
            // Field order is id, name, husband name, village id, village name, local Aadhar
            // number, server Aadhar number; CustomAdapterMember reads these parts by position.
            al_mem_nm.add(mem_id+"__"+mem_nm+"__"+hus_nm+"__"+vill_id+"__"+vill_nm+"__"+ac+"__"+ac_and_sync);
        }
        rs.close();
        CustomAdapterMember da=new CustomAdapterMember(getApplicationContext(), al_mem_nm);
        cmb_member.setAdapter(da);
        cmb_member.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                int pos= cmb_member.getSelectedItemPosition();
                // Choosing a real member sets mem_id and loads that member's existing Aadhar data;
                // the placeholder clears the member fields, which also makes the entry-mode
                // spinner refuse any choice.
                if(pos>0){
                    mem_id=al_mem_id.get(pos);
                    mem_nm=al_mem_nm.get(pos);
                    show_existing_aadhar_details(mem_id);
                }
                else{
                    mem_id="";
                    mem_nm="";
                    hus_fat_nm="" ;
                    vill_id="";
                    vill_nm="";
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
    /**
     * Resets the form for the member named by the parameter, which shadows the field of the same
     * name, and then fills it from the server-synced table or from the local table. A synced
     * number blocks editing: the entry mode is disabled and the fields stay empty. A local row
     * shows the panel, switches the submit label to its correction form, and fills the fields.
     * With neither, every field is cleared.
     */
    void show_existing_aadhar_details(String mem_id){
       String aadhar_no="",aadhar_nm="",aadhar_gen="",aadhar_dob="",aadhar_address="",entry_mode="",synced_aadhar_no="";
        lin_aadhar_info_details.setVisibility(View.GONE);
        cmb_entry_mode.setEnabled(true);
        yob="";
        // The default label means a first-time insert; the submit handler compares against this
        // exact text.
        btn_submit.setText("अपने मोबाईल में डाटा को सुरक्षित करें");
        Cursor rs1 = db.rawQuery("select Aadhar_No  from M_aadhar_Data_on_Server where Member_ID=?", new String[]{""+mem_id});
        if (rs1.moveToNext()) {
            synced_aadhar_no=rs1.getString(0);
        }
        rs1.close();
        // A stored number longer than one character counts as synced, and the member's data is
        // then shown as final.
        if(synced_aadhar_no.length()>1){
            cmb_entry_mode.setEnabled(false);
            Utility.msgdlg(aadhar_entry.this,"Jeevika","इस सदस्य का आधार ईन्ट्री हो चुका है, जो कि सर्वर पे सुरक्षित भी हो गया है, अतः इस डाटा को आप बदल नही सकते हैं।").show();
        }
        else {
            Cursor rs = db.rawQuery("select is_qr_code_scan,Aadhar_No,Aadhar_Name,Aadhar_Gender,Aadhar_DOB,Aadhar_Address,Aadhar_YOB  from M_aadhar_Data where Member_ID=?", new String[]{""+mem_id});
            if (rs.moveToNext()) {
                btn_submit.setText("अपने मोबाईल में डाटा को सुधारें");
                String is_qr_scan = rs.getString(0);
                lin_aadhar_info_details.setVisibility(View.VISIBLE);
                // The local entry_mode declared above shadows the field; here it only feeds the
                // mode label shown to the user.
                if (is_qr_scan.equalsIgnoreCase("1")) {
                    entry_mode = "Scan";
                } else {
                    entry_mode = "Keyboard";
                }
                aadhar_no = rs.getString(1);
                aadhar_nm = rs.getString(2);
                aadhar_gen = rs.getString(3);
                aadhar_dob = rs.getString(4);
                aadhar_address = rs.getString(5);
                yob = rs.getString(6);
            }
            rs.close();
        }
        lbl_show_entry_mode.setText(entry_mode);
        txt_aadhar_no.setText(aadhar_no);
        txt_aadhar_name.setText(aadhar_nm);
        lbl_aadhar_dob.setText(aadhar_dob);
        lbl_aadhar_dob_ymd.setText(convert_date_dmy_to_ymd(aadhar_dob));
        // Any value other than Male, including the empty string when no row was found, checks the
        // female button.
        if(aadhar_gen.equalsIgnoreCase("Male")){
            rdo_aadhar_male.setChecked(true);
        }
        else{
            rdo_aadhar_female.setChecked(true);
        }
        txt_aadhar_address.setText(aadhar_address);


    }




    /**
     * Lays out group rows split on "__" into id, name and formation date; the listeners read
     * selections by spinner position, so getItem and getItemId return no real data.
     */
    public class CustomAdapterSHG extends BaseAdapter {
        Context context;
        ArrayList<String> items;
        LayoutInflater inflter;
        public CustomAdapterSHG(Context applicationContext, ArrayList<String> items) {
            this.context = applicationContext;
            this.items=items;
            inflter = (LayoutInflater.from(applicationContext));
        }
        @Override
        public int getCount() {
            return items.size();
        }
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Each call inflates a new row view and fills it from the split display string.
            String cols[]=items.get(i).split("__");
            view = inflter.inflate(R.layout.template_spinner, null);
            TextView lbl_title1=view.findViewById(R.id.lbl_template_spinner_title1);
            TextView lbl_title2=view.findViewById(R.id.lbl_template_spinner_title2);
            TextView lbl_title3=view.findViewById(R.id.lbl_template_spinner_title3);

            TextView lbl_colone1=view.findViewById(R.id.lbl_template_spinner_colone1);
            TextView lbl_colone2=view.findViewById(R.id.lbl_template_spinner_colone2);
            TextView lbl_colone3=view.findViewById(R.id.lbl_template_spinner_colone3);

            TextView lbl_item1=view.findViewById(R.id.lbl_template_spinner_item1);
            TextView lbl_item2=view.findViewById(R.id.lbl_template_spinner_item2);
            TextView lbl_item3=view.findViewById(R.id.lbl_template_spinner_item3);

            if(cols.length>=3) {

                // Headings and colons appear only when the id part is longer than one character,
                // which leaves the placeholder row plain.
                if(cols[0].length()>1) {
                    lbl_title1.setText("समूह का आई.डी.");
                    lbl_title2.setText("समूह का नाम");
                    lbl_title3.setText("Formation Date ");


                    lbl_colone1.setText(cols[0].length() > 0 ? ":" : "");
                    lbl_colone2.setText(cols[1].length() > 0 ? ":" : "");
                    lbl_colone3.setText(cols[2].length() > 0 ? ":" : "");

                }



                lbl_item1.setText(cols[0]);
                lbl_item2.setText(cols[1]);
                lbl_item3.setText(cols[2]);
            }
            return view;
        }
    }
    /**
     * Lays out member rows built by show_shg_member_list, showing id, name, husband name, village
     * name and Aadhar status from split parts 0, 1, 2, 4 and 5; part 3, the village id, is not
     * shown.
     */
    public class CustomAdapterMember extends BaseAdapter {
        Context context;
        ArrayList<String> items;
        LayoutInflater inflter;
        public CustomAdapterMember(Context applicationContext, ArrayList<String> items) {
            this.context = applicationContext;
            this.items=items;
            inflter = (LayoutInflater.from(applicationContext));
        }
        @Override
        public int getCount() {
            return items.size();
        }
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Member display strings always split into at least seven parts, placeholder included,
            // so the indexes up to 6 below exist.
            String cols[]=items.get(i).split("__");
            view = inflter.inflate(R.layout.template_spinner_member, null);
            TextView lbl_title1=view.findViewById(R.id.lbl_template_spinner_member_title1);
            TextView lbl_title2=view.findViewById(R.id.lbl_template_spinner_member_title2);
            TextView lbl_title3=view.findViewById(R.id.lbl_template_spinner_member_title3);
            TextView lbl_title4=view.findViewById(R.id.lbl_template_spinner_member_title4);
            TextView lbl_title5=view.findViewById(R.id.lbl_template_spinner_member_title5);

            TextView lbl_colone1=view.findViewById(R.id.lbl_template_spinner_member_colone1);
            TextView lbl_colone2=view.findViewById(R.id.lbl_template_spinner_member_colone2);
            TextView lbl_colone3=view.findViewById(R.id.lbl_template_spinner_member_colone3);
            TextView lbl_colone4=view.findViewById(R.id.lbl_template_spinner_member_colone4);
            TextView lbl_colone5=view.findViewById(R.id.lbl_template_spinner_member_colone5);


            TextView lbl_item1=view.findViewById(R.id.lbl_template_spinner_member_item1);
            TextView lbl_item2=view.findViewById(R.id.lbl_template_spinner_member_item2);
            TextView lbl_item3=view.findViewById(R.id.lbl_template_spinner_member_item3);
            TextView lbl_item4=view.findViewById(R.id.lbl_template_spinner_member_item4);
            TextView lbl_item5=view.findViewById(R.id.lbl_template_spinner_member_item5);


            if(cols.length>=3) {

                if(cols[0].length()>1) {
                    lbl_title1.setText("सदस्य का आई. डी. ");
                    lbl_title2.setText("सदस्य का नाम ");
                    lbl_title3.setText("पिता/पति का नाम ");
                    lbl_title4.setText("गाँव का नाम ");
                    lbl_title5.setText("Aadhar Status");

                    lbl_colone1.setText(cols[0].length() > 0 ? ":" : "");
                    lbl_colone2.setText(cols[1].length() > 0 ? ":" : "");
                    lbl_colone3.setText(cols[2].length() > 0 ? ":" : "");
                    lbl_colone4.setText(cols[4].length() > 0 ? ":" : "");
                    lbl_colone5.setText(cols[5].length() > 0 ? ":" : "");

                }



                lbl_item1.setText(cols[0]);
                lbl_item2.setText(cols[1]);
                lbl_item3.setText(cols[2]);
                lbl_item4.setText(cols[4]);
                // Part 5 is the local Aadhar number, or "0" when none was captured on this phone.
                lbl_item5.setText(cols[5]);

                //checking if Member's Aadhar_no is synced to Server or not.
                if(cols[6].length()>1){
                    // A synced number replaces the status with eight asterisks and characters 8 to
                    // 11, the last four digits of a 12-digit number; substring needs at least 12
                    // characters here.
                    lbl_item5.setText("********"+cols[6].substring(8,12));
                    lbl_item5.setBackgroundColor(Color.YELLOW);
                    // 0xFF000088 is an opaque ARGB colour, a dark blue, used on the yellow
                    // background for both the synced and the captured-only states.
                    lbl_item5.setTextColor(0xFF000088);
                }
                //checking if Member's aadhar_no is not in Server but Phone has Aadhar_no Captured
                else if(cols[5].length()>1){
                    // A number captured on the phone but not yet on the server gets the same
                    // highlight, but its full number stays visible.
                    lbl_item5.setBackgroundColor(Color.YELLOW);
                    lbl_item5.setTextColor(0xFF000088);
                }
            }


            return view;
        }
    }
















}
