/*
 * Lets a field user pick a self-help group and one of its members from a local SQLite database,
 * then store that member's Aadhaar number, name, gender, date of birth and address, typed by hand
 * or read from a scanned QR code. Choosing a group fills the member spinner, and choosing a member
 * loads any stored M_aadhar_Data row and sets the submit button label that later picks insert or
 * update. The entry-mode spinner only responds once a member id is shown, and it unlocks or locks
 * the inputs. Scan results arrive in onActivityResult and are split into fields by
 * process_scanned_aadhar. The submit handler validates, then inserts, or deletes and re-inserts
 * inside a transaction, using the selection fields the listeners share.
 */
package com.example.aadharentryapp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

public class select_member_for_aadhar_entry extends AppCompatActivity {
    /**
     * Writable handle opened in onCreate and used by every query, insert and transaction in this
     * activity.
     */
    SQLiteDatabase db;
    TextView lbl_user_details, lbl_mem_id, lbl_fat_hus_nm, lbl_vill_nm,lbl_show_entry_mode;
    Spinner cmb_shg, cmb_member,cmb_entry_mode;
    LinearLayout lin_aadhar_info_details;
    Button btn_submit,btn_scan_aadhar;
    EditText txt_aadhar_no, txt_aadhar_name,txt_aadhar_address;
    TextView lbl_aadhar_dob,lbl_aadhar_dob_ymd;
    RadioButton rdo_aadhar_male,rdo_aadhar_female;
    ImageView img_dob;
    /**
     * Holds the last date picked, starting at today; each DOB dialog opens on it, and onDateSet
     * writes the chosen day back before formatting.
     */
    Calendar myCalendar_dob = Calendar.getInstance();
    DatePickerDialog dt;
    /**
     * Selection state written by the spinner listeners and read when saving; empty strings mean
     * nothing is chosen. The saved scan flag comes from the spinner position, not from entry_mode.
     */
    String shg_id = "", shg_nm = "", mem_id = "", mem_nm = "", hus_fat_nm = "", vill_id = "", vill_nm = "",entry_mode="";
    /**
     * Year of birth is only filled from a QR scan or a stored row, so typed entries save whatever
     * the last member load left here, which is empty for a member with no stored row.
     */
    String yob="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_member_for_aadhar_entry);
        dbclass dbc = new dbclass(this);
        // The database must be open before show_shg_list runs its query a few lines below.
        db = dbc.getWritableDatabase();
        lbl_user_details = findViewById(R.id.lbl_select_mem_for_aadhar_entry_user_details);
        lbl_mem_id = findViewById(R.id.lbl_select_mem_for_aadhar_entry_mem_id);
        lbl_fat_hus_nm = findViewById(R.id.lbl_select_mem_for_aadhar_entry_hus_fat_nm);
        lbl_vill_nm = findViewById(R.id.lbl_select_mem_for_aadhar_entry_vill);
        lbl_show_entry_mode=findViewById(R.id.lbl_select_mem_for_aadhar_show_entry_mode);
        cmb_shg = findViewById(R.id.cmb_select_mem_for_aadhar_entry_shg);
        cmb_member = findViewById(R.id.cmb_select_mem_for_aadhar_entry_member);
        cmb_entry_mode=findViewById(R.id.cmb_select_mem_for_aadhar_entry_mode);
        lin_aadhar_info_details = findViewById(R.id.lin_select_mem_for_aadhar_entry);
        txt_aadhar_no = findViewById(R.id.txt_select_mem_for_aadhar_entry_aadhar_no);
        txt_aadhar_name = findViewById(R.id.txt_select_mem_for_aadhar_entry_aadhar_name);
        txt_aadhar_address=findViewById(R.id.txt_select_mem_for_aadhar_entry_aadhar_address);
        lbl_aadhar_dob = findViewById(R.id.lbl_select_mem_for_aadhar_entry_aadhar_dob);
        lbl_aadhar_dob_ymd = findViewById(R.id.lbl_select_member_for_aadhar_dob_ymd);
        rdo_aadhar_male = findViewById(R.id.rdo_select_mem_for_aadhar_entry_male);
        rdo_aadhar_female = findViewById(R.id.rdo_select_mem_for_aadhar_entry_female);
        img_dob = findViewById(R.id.img_select_mem_for_aadhar_entry_aadhar_dob);
        btn_submit=findViewById(R.id.btn_select_mem_for_aadhar_entry_submit);
        btn_scan_aadhar=findViewById(R.id.btn_select_mem_for_aadhar_entry_scan_aadhar);
        // Scan button stays hidden until the entry-mode spinner picks the scan option.
        btn_scan_aadhar.setVisibility(View.GONE);
        // Header text is read from user_info's static fields.
        lbl_user_details.setText(user_info.user_id + " , " + user_info.dist_nm + " , " + user_info.block_nm + " , " + user_info.vill_nm);
        show_shg_list();
        Utility.msgdlg(this, "Jeevika", "जिस सदस्य का आधार ईंन्ट्री करना है, उस सदस्य को पहले चूनें।").show();
        // The detail panel stays hidden until a member is chosen and either a stored row exists or
        // an entry mode is picked.
        lin_aadhar_info_details.setVisibility(View.GONE);
        // Positions matter: 0 is the placeholder, 1 is keyboard and 2 is scan, and
        // submit_aadhar_data reads position 2 to set the scan flag.
        final ArrayList<String> al_entry_mode=new ArrayList<>();
        al_entry_mode.add("---SELECT ENTRY MODE---");
        al_entry_mode.add("By Keyboard Typing");
        al_entry_mode.add("By QR Code Scanning");
        ArrayAdapter<String> da=new ArrayAdapter<>(this,R.layout.spinner_item_large,al_entry_mode);
        da.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        cmb_entry_mode.setAdapter(da);
        cmb_entry_mode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // lbl_mem_id is written last by the member spinner listener, so an empty label
                // means no member is chosen; then the mode is cleared and the spinner forced back
                // to the placeholder.
                if(lbl_mem_id.getText().length()>0){
                // The placeholder hides the panel and clears the typed values but leaves
                // entry_mode at its previous value.
                if (pos==0){
                    lin_aadhar_info_details.setVisibility(View.GONE);
                    btn_scan_aadhar.setVisibility(View.GONE);
                    txt_aadhar_no.setText("");
                    txt_aadhar_name.setText("");
                    txt_aadhar_address.setText("");
                    lbl_aadhar_dob.setText("");
                    lbl_show_entry_mode.setText("");
                }else if (pos==1){
                    entry_mode="Keyboard";
                    lin_aadhar_info_details.setVisibility(View.VISIBLE);
                    btn_scan_aadhar.setVisibility(View.GONE);
                    txt_aadhar_no.setText("");
                    txt_aadhar_name.setText("");
                    txt_aadhar_address.setText("");
                    lbl_aadhar_dob.setText("");
                    lbl_show_entry_mode.setText("Keyboard");
                    // Keyboard mode unlocks every input, including the DOB label and icon that
                    // open the date picker.
                    txt_aadhar_no.setEnabled(true);
                    txt_aadhar_name.setEnabled(true);
                    txt_aadhar_address.setEnabled(true);
                    lbl_aadhar_dob.setEnabled(true);
                    img_dob.setEnabled(true);
                    rdo_aadhar_male.setEnabled(true);
                    rdo_aadhar_female.setEnabled(true);
                }else if (pos==2){
                    entry_mode="Scan";
                    lin_aadhar_info_details.setVisibility(View.VISIBLE);
                    btn_scan_aadhar.setVisibility(View.VISIBLE);
                    txt_aadhar_no.setText("");
                    txt_aadhar_name.setText("");
                    txt_aadhar_address.setText("");
                    lbl_aadhar_dob.setText("");
                    lbl_show_entry_mode.setText("Scan");
                    // Scan mode locks every input, so values can only arrive through
                    // process_scanned_aadhar after the scan button is used.
                    txt_aadhar_no.setEnabled(false);
                    txt_aadhar_name.setEnabled(false);
                    txt_aadhar_address.setEnabled(false);
                    lbl_aadhar_dob.setEnabled(false);
                    img_dob.setEnabled(false);
                    rdo_aadhar_male.setEnabled(false);
                    rdo_aadhar_female.setEnabled(false);
                }
                }else{
                    entry_mode="";
                    cmb_entry_mode.setSelection(0);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btn_scan_aadhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scan_qrcode();
            }
        });

        lbl_aadhar_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both DOB controls build the same dialog, opened on the last chosen date; the
                // listener dob formats the pick into both DOB labels.
                dt = new DatePickerDialog(select_member_for_aadhar_entry.this, dob, myCalendar_dob.get(Calendar.YEAR), myCalendar_dob.get(Calendar.MONTH), myCalendar_dob.get(Calendar.DAY_OF_MONTH));
                Calendar c1 = Calendar.getInstance();
                // Earliest selectable date is 27000 days before today, roughly 73.9 years back.
                c1.add(Calendar.DAY_OF_MONTH, -27000);
                long minDate = c1.getTime().getTime();
                dt.getDatePicker().setMinDate(minDate);

                Calendar c2 = Calendar.getInstance();
                // Latest selectable date is 3700 days before today, about 10.1 years back, so
                // anyone born more recently than that cannot be picked.
                c2.add(Calendar.DAY_OF_MONTH, -3700);
                long maxDate = c2.getTime().getTime();
                dt.getDatePicker().setMaxDate(maxDate);
                dt.show();
            }
        });

        img_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same limits as the DOB label handler above; the two handlers must be changed
                // together.
                dt = new DatePickerDialog(select_member_for_aadhar_entry.this, dob, myCalendar_dob.get(Calendar.YEAR), myCalendar_dob.get(Calendar.MONTH), myCalendar_dob.get(Calendar.DAY_OF_MONTH));
                Calendar c1 = Calendar.getInstance();
                c1.add(Calendar.DAY_OF_MONTH, -27000);
                long minDate = c1.getTime().getTime();
                dt.getDatePicker().setMinDate(minDate);

                Calendar c2 = Calendar.getInstance();
                c2.add(Calendar.DAY_OF_MONTH, -3700);
                long maxDate = c2.getTime().getTime();
                dt.getDatePicker().setMaxDate(maxDate);
                dt.show();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate shows its own dialog on failure, so nothing more happens here when it
                // returns false.
                if(validate()){
                    // The label set by show_existing_aadhar_details decides the path: its insert
                    // label means the member has no stored row, and any other label means one
                    // exists and is replaced.
                    if(btn_submit.getText().equals("अपने मोबाईल में डाटा को सुरक्षित करें")){
                        //insert_aadhar_details
                        submit_aadhar_data();
                    }else{
                        //update_aadhar_details, in one transaction so a failed insert keeps the old row
                        db.beginTransaction();
                        // Removing the member's stored row first lets the new insert take its
                        // place; only a positive row id from submit_aadhar_data marks the
                        // transaction successful before endTransaction.
                        db.execSQL("delete from M_aadhar_Data where Member_ID=?", new Object[]{String.valueOf(mem_id)});
                        if(submit_aadhar_data()){
                            db.setTransactionSuccessful();
                        }
                        db.endTransaction();
                    }
                }
            }
        });

    }
    /**
     * Builds one M_aadhar_Data row from the form and the shared selection fields, inserts it,
     * shows the result dialog and returns whether SQLite gave back a positive row id; the update
     * path in the submit handler relies on that return value alone.
     */
    boolean submit_aadhar_data(){
        String gen="";
        // Entry date is day, month and year joined with slashes, adding one to the month value,
        // with no zero padding applied here.
        String cur_date=Utility.get_current_days()+"/"+(Utility.get_current_month()+1)+"/"+Utility.get_current_year();
        // validate has already required one gender button to be checked, so the else branch stands
        // for female.
        if(rdo_aadhar_male.isChecked()){
            gen="Male";
        }else{
            gen="Female";
        }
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
        // The scan flag follows the spinner position, and show_existing_aadhar_details reads it
        // back to label the mode as Scan or Keyboard.
        if(cmb_entry_mode.getSelectedItemPosition()==2){
            //scan from QR Code
            cv.put("is_qr_code_scan","1");
        }else{
            //keyboard typing
            cv.put("is_qr_code_scan","0");
        }
        cv.put("Entry_Date",cur_date);
        cv.put("Entry_By", user_info.user_id);
        // Location and device fields are taken from Utility helpers at the moment of saving.
        cv.put("Lat_val",Utility.getLat(this));
        cv.put("Long_Val", Utility.getLong(this));
        cv.put("Entry_location",Utility.getCurrentLocation(this));
        cv.put("Device_ID",Utility.getDeviceUniqueID(this));
        // SQLiteDatabase.insert returns -1 when the row is rejected, for example by a table
        // constraint, which lands in the else branch below.
        long inserted_row = db.insert("M_aadhar_Data", null, cv);
        if(inserted_row>0) {
            AlertDialog.Builder bldr = Utility.msgdlg(this, "Jeevika", "Successfully Submittted Data.");
            bldr.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Returning the member spinner to its placeholder clears mem_id and the member
                    // label through its listener, and resetting the mode readies the form for the
                    // next member.
                    cmb_entry_mode.setSelection(0);
                    cmb_member.setSelection(0);
                    lin_aadhar_info_details.setVisibility(View.GONE);
                }
            });
            bldr.show();
        }else {
            // Any failed insert, whatever the cause, shows this same dialog.
            Utility.msgdlg(this, "Jeevika", "ये आधार संख्या पहले से ईंट्री हो चुका है |").show();
        }
        return inserted_row>0;
    }

    /**
     * Checks run in a fixed order and only the first failure is shown; an 11-digit number with an
     * empty name reports only the number length message.
     */
    boolean validate(){
        boolean flag=true;
        String msg="";
        // Only length under 12 is tested here; longer or non-digit input is left to
        // AadharValidator in the next branch.
        if(txt_aadhar_no.getText().length()<12){
            flag=false;
            msg="कृप्या 12 अंकों का आधार संख्या लिखें |";
        }else if(!AadharValidator.validateAadharNumber(txt_aadhar_no.getText().toString())){
            flag=false;
            msg="आधार संख्या गलत है, कृप्या 12 अंकों का सही आधार संख्या लिखें |";
        }
        else if(txt_aadhar_name.getText().length()<3){
            flag=false;
            msg="कृप्या सही नाम लिखें जो आधार कार्ड पर है |";
        }else if (lbl_aadhar_dob.getText().length()==0){
            flag=false;
            msg="कृप्या सही DOB चूनें जो आधार कार्ड पर है |";
        }else if(!rdo_aadhar_male.isChecked() && !rdo_aadhar_female.isChecked()){
            flag=false;
            msg="कृप्या सही Gender चूनें जो आधार कार्ड पर है |";
        }else if (txt_aadhar_address.getText().toString().trim().length()==0){
            flag=false;
            msg="कृप्या पता लिखें जो आधार कार्ड पर है |";
        }
        if(flag==false){
            Utility.msgdlg(this, "Jeevika", msg).show();
        }
        return flag;
    }

    /**
     * Kept in a field so both DOB click handlers can pass it to the dialog; DatePicker gives a
     * zero-based month, which is the same base Calendar.MONTH uses.
     */
    DatePickerDialog.OnDateSetListener dob = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            myCalendar_dob.set(Calendar.YEAR, year);
            myCalendar_dob.set(Calendar.MONTH, month);
            myCalendar_dob.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updatedob();
        }
    };

    private void updatedob() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        // Locale.US keeps Western digits, so convert_date_dmy_to_ymd can parse the label text
        // back.
        lbl_aadhar_dob.setText(sdf.format(myCalendar_dob.getTime()));
        // The hidden year-first copy is what gets saved as Aadhar_DOB_YMD.
        lbl_aadhar_dob_ymd.setText(convert_date_dmy_to_ymd(""+lbl_aadhar_dob.getText()));

    }

    /**
     * Loads the groups for user_info.cm_id into cmb_shg through parallel id and label lists, with
     * a placeholder at index 0 so list positions match spinner positions.
     */
    void show_shg_list() {
        final ArrayList<String> al_shg_id = new ArrayList<>();
        final ArrayList<String> al_shg_nm = new ArrayList<>();
        Cursor rs = db.rawQuery("select CBO_ID,CBO_Name,Formation_Date from M_CBO where CM_ID=? order by CBO_Name", new String[]{String.valueOf(user_info.cm_id)});
        al_shg_id.add(0, "0");
        al_shg_nm.add(0, "---SELECT SHG---");
        while (rs.moveToNext()) {
            String shg_id = rs.getString(0);
            String shg_nm = rs.getString(1);
            String shg_fdate = rs.getString(2);
            al_shg_id.add(shg_id);
            // The label shows name, formation date and id, so groups sharing a name can still be
            // told apart.
            al_shg_nm.add(shg_nm + " (" + shg_fdate + ") - " + shg_id);
        }
        rs.close();
        ArrayAdapter<String> da = new ArrayAdapter<>(this, R.layout.spinner_item_large, al_shg_nm);
        da.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        cmb_shg.setAdapter(da);
        cmb_shg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                int pos = cmb_shg.getSelectedItemPosition();
                // A real group loads its members; the placeholder clears the member adapter and
                // every selection field.
                if(pos>0){
                    shg_id = al_shg_id.get(pos);
                    shg_nm = al_shg_nm.get(pos);
                    show_shg_member_list();
                }else{
                    cmb_member.setAdapter(null);
                    shg_id = "";
                    shg_nm = "";
                    mem_id = "";
                    mem_nm = "";
                    hus_fat_nm = "";
                    vill_id = "";
                    vill_nm = "";
                    lbl_vill_nm.setText(vill_nm);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Loads the members of shg_id, joined to their village, into four parallel lists, each seeded
     * with a placeholder at index 0 so one spinner position indexes all four.
     */
    void show_shg_member_list() {
        final ArrayList<String> al_mem_id = new ArrayList<>();
        final ArrayList<String> al_mem_nm = new ArrayList<>();
        final ArrayList<String> al_vill_id = new ArrayList<>();
        final ArrayList<String> al_vill_nm = new ArrayList<>();
        // The inner join leaves out members whose Village_ID has no m_village row.
        Cursor rs = db.rawQuery("select Member_ID,Name,Husband_Name,t2.village_id,t2.village_name  from M_CBO_Member t1 join m_village t2 on t1.Village_ID=t2.village_id where CBO_ID=? order by Name", new String[]{String.valueOf(shg_id)});
        al_mem_id.add(0, "0");
        al_mem_nm.add(0, "---SELECT Member---");
        al_vill_id.add(0, "0");
        al_vill_nm.add(0, "0");

        while (rs.moveToNext()) {
            String mem_id = rs.getString(0);
            String mem_nm = rs.getString(1);
            String hus_nm = rs.getString(2);
            String vill_id = rs.getString(3);
            String vill_nm = rs.getString(4);
            al_mem_id.add(mem_id);
            al_mem_nm.add(mem_nm + " (" + hus_nm + ")");
            al_vill_id.add(vill_id);
            al_vill_nm.add(vill_nm);
        }
        rs.close();
        ArrayAdapter<String> da = new ArrayAdapter<>(this, R.layout.spinner_item_large, al_mem_nm);
        da.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        cmb_member.setAdapter(da);
        cmb_member.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                int pos = cmb_member.getSelectedItemPosition();
                // A real member sets id and village from the lists, then re-reads name and husband
                // name from M_CBO_Member and loads any stored Aadhaar row; if that lookup finds
                // nothing, the form is left as it was.
                if(pos>0){
                    mem_id = al_mem_id.get(pos);
                    vill_id = al_vill_id.get(pos);
                    vill_nm = al_vill_nm.get(pos);
                    lbl_vill_nm.setText(vill_nm);
                    hus_fat_nm="";
                    Cursor rs=db.rawQuery("select Name,Husband_Name  from M_CBO_Member where Member_ID=?",new String[]{String.valueOf(mem_id)});
                    if(rs.moveToNext()){
                        mem_nm=rs.getString(0);
                        hus_fat_nm=rs.getString(1);
                        show_existing_aadhar_details(mem_id);
                    }
                    rs.close();
                }else{
                    mem_id = "";
                    mem_nm = "";
                    vill_id = "";
                    vill_nm = "";
                    hus_fat_nm="";
                    lbl_vill_nm.setText(vill_nm);
                }
                // Written after both branches, so the entry-mode listener sees an empty id
                // whenever the placeholder is chosen.
                lbl_mem_id.setText(mem_id);
                lbl_fat_hus_nm.setText(hus_fat_nm);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Fills the form from the stored row for mem_id, or clears it when there is none, and sets the
     * submit label that the submit handler uses to choose insert or update. The parameter and the
     * local entry_mode hide the fields of the same names, so the activity's entry_mode is
     * untouched.
     */
    void show_existing_aadhar_details(String mem_id){
        String is_qr_code_scan="";// 0/1
        String entry_mode="";// Keyboard / Scan
        String aadhar_no="";
        String aadhar_nm="";
        String aadhar_gen="";
        String aadhar_dob="";
        String aadhar_address="";
        // Defaults before the lookup are a hidden panel, a cleared yob and the insert label; only
        // a found row reverses them.
        lin_aadhar_info_details.setVisibility(View.GONE);
        yob="";
        btn_submit.setText("अपने मोबाईल में डाटा को सुरक्षित करें");
        Cursor rs=db.rawQuery("select is_qr_code_scan,Aadhar_No,Aadhar_Name,Aadhar_Gender,Aadhar_DOB,Aadhar_Address,Aadhar_YOB  from M_aadhar_Data where Member_ID=?",new String[]{String.valueOf(mem_id)});
        if(rs.moveToNext()){
            btn_submit.setText("अपने मोबाईल में डाटा को सुधारें");
            is_qr_code_scan=rs.getString(0);
            lin_aadhar_info_details.setVisibility(View.VISIBLE);
            // A stored flag of "1" shows Scan and any other value shows Keyboard, matching the two
            // values submit_aadhar_data writes.
            if(is_qr_code_scan.equalsIgnoreCase("1")){
                entry_mode="Scan";
            }else{
                entry_mode="Keyboard";
            }
            aadhar_no=rs.getString(1);
            aadhar_nm=rs.getString(2);
            aadhar_gen=rs.getString(3);
            aadhar_dob=rs.getString(4);
            aadhar_address=rs.getString(5);
            yob=rs.getString(6);
        }
        rs.close();
        lbl_show_entry_mode.setText(entry_mode);
        txt_aadhar_no.setText(aadhar_no);
        txt_aadhar_name.setText(aadhar_nm);
        lbl_aadhar_dob.setText(aadhar_dob);
        // An empty or unparsable stored DOB gives an empty year-first label.
        lbl_aadhar_dob_ymd.setText(convert_date_dmy_to_ymd(aadhar_dob));
        // Comparison ignores case and matches the "Male" and "Female" strings written on submit.
        if(aadhar_gen.equalsIgnoreCase("Male")){
            rdo_aadhar_male.setChecked(true);
        }else {
            rdo_aadhar_female.setChecked(true);
        }
        txt_aadhar_address.setText(aadhar_address);

    }

    /**
     * Cuts each attribute out of the scanned text, taking the span from just after the opening
     * quote of its key to the quote before the next expected key. It then fills the form, and
     * clears it with a message when the number is short or parsing throws.
     */
    void process_scanned_aadhar(String scan_data) {
        try {
            String uid="",name="",gen="",co="",house="",street="",lm="",loc="",vtc="",dist="",pc="",dob="";
            // The offset is the key length plus one for the opening quote: "uid=" is 4 characters,
            // so +5 starts at the first digit, and the span ends at the quote before " name".
            uid = get_result(scan_data, scan_data.indexOf("uid=") + 5, scan_data.indexOf("\" name"));
            name = get_result(scan_data, scan_data.indexOf("name=") + 6, scan_data.indexOf("\" gender"));
            gen = get_result(scan_data, scan_data.indexOf("gender=") + 8, scan_data.indexOf("\" yob"));
            yob = get_result(scan_data, scan_data.indexOf("yob=") + 5, scan_data.indexOf("\" co"));
            co = get_result(scan_data, scan_data.indexOf("co=") + 4, scan_data.indexOf("\" house"));
            // When the house attribute is absent its end marker is not found and get_result gives
            // "", so the following keys are tried in turn as the end: street, then lm, then loc.
            if(co.length()==0){
                co = get_result(scan_data, scan_data.indexOf("co=") + 4, scan_data.indexOf("\" street"));
                if(co.length()==0){
                    co = get_result(scan_data, scan_data.indexOf("co=") + 4, scan_data.indexOf("\" lm"));
                    if(co.length()==0) {
                        co = get_result(scan_data, scan_data.indexOf("co=") + 4, scan_data.indexOf("\" loc"));
                    }
                }
            }
            house = get_result(scan_data, scan_data.indexOf("house=") + 7, scan_data.indexOf("\" street"));
            street = get_result(scan_data, scan_data.indexOf("street=") + 8, scan_data.indexOf("\" lm"));
            lm = get_result(scan_data, scan_data.indexOf("lm=") + 4, scan_data.indexOf("\" loc"));
            loc = get_result(scan_data, scan_data.indexOf("loc=") + 5, scan_data.indexOf("\" vtc"));
            vtc = get_result(scan_data, scan_data.indexOf("vtc=") + 5, scan_data.indexOf("\" po"));
            dist = get_result(scan_data, scan_data.indexOf("dist=") + 6, scan_data.indexOf("\" subdist"));
            // Same fallback for dist: when subdist is absent, the span ends at state instead.
            if(dist.length()==0){
                dist = get_result(scan_data, scan_data.indexOf("dist=") + 6, scan_data.indexOf("\" state"));
            }
            String state = get_result(scan_data, scan_data.indexOf("state=") + 7, scan_data.indexOf("\" pc"));
            pc = get_result(scan_data, scan_data.indexOf("pc=") + 4, scan_data.indexOf("\" dob"));
            dob = get_result(scan_data, scan_data.indexOf("dob=") + 5, scan_data.indexOf("\"/>"));

            txt_aadhar_no.setText(uid);
            txt_aadhar_name.setText(name);
            // Parts are joined with single spaces, so absent parts leave extra spaces in the
            // address.
            txt_aadhar_address.setText(co+" "+house+" "+street+" "+lm+" "+loc+" "+vtc+" "+dist+" "+state+" "+pc);
            lbl_aadhar_dob.setText(dob);
            lbl_aadhar_dob_ymd.setText(convert_date_dmy_to_ymd(dob));
            // Only "M" or "F" sets a button; any other value leaves the previous gender choice in
            // place.
            if(gen.equalsIgnoreCase("M")){
                rdo_aadhar_male.setChecked(true);
            }else if(gen.equalsIgnoreCase("F")){
                rdo_aadhar_female.setChecked(true);
            }
            // A uid shorter than 12 characters, including the empty result when the uid key is
            // missing, discards the whole scan and returns the mode to the placeholder.
            if(uid.length()<12){
                cmb_entry_mode.setSelection(0);
                lin_aadhar_info_details.setVisibility(View.GONE);
                txt_aadhar_no.setText("");
                txt_aadhar_name.setText("");
                txt_aadhar_address.setText("");
                lbl_aadhar_dob.setText("");
                yob="";
                Utility.msgdlg(this, "", "आपका कैमरा QR कोड को स्कैन नहीं कर पा रहा है।").show();
            }
        } catch (Exception e) {
            // Any exception, such as a span whose end comes before its start, shows the same
            // camera message and resets the form as above.
            Utility.msgdlg(this, "", "आपका कैमरा QR कोड को स्कैन नहीं कर पा रहा है।").show();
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
     * Returns the substring only when the start is past index 20 and the end marker was found;
     * indexOf gives -1 for a missing key, so "uid=" yields a start of 4 and the result is "". A
     * span that ends before it starts still throws, which the caller catches.
     */
    String get_result(String scan_data, int from, int to) {
        String res = "";
        if (from > 20 && to > 0) {
            res = scan_data.substring(from, to);
        }
        return res;
    }

    /**
     * Reorders day/month/year to year/month/day by parsing and reformatting, so "31/01/1990"
     * becomes "1990/01/31"; empty or malformed input makes parse throw, and the method returns "".
     */
    String convert_date_dmy_to_ymd(String srcdate){
        String target="";
        SimpleDateFormat originalFormat = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy/MM/dd");
        try {
            Date date = originalFormat.parse(srcdate);
            target = targetFormat.format(date);
        }catch(Exception ex){}
        return target;
    }

    /**
     * Starts the ZXing scanner activity with a locked orientation; its result comes back through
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
        // parseActivityResult returns null for results that did not come from the scanner, and
        // null contents mean the user backed out of the scan.
        IntentResult intentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (intentResult != null) {
            if (intentResult.getContents() == null) {
                Toast.makeText(getBaseContext(), "Cancelled", Toast.LENGTH_SHORT).show();
            } else {
                // The full toString text of the result is what process_scanned_aadhar searches for
                // its keys.
                final String res = intentResult.toString();
                process_scanned_aadhar(res);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
