/*
 * SQLiteOpenHelper for the local database at schema version 3. onCreate builds the login, CBO,
 * member and village tables and two Aadhar tables. M_aadhar_Data holds entries made on the device,
 * with location and device fields, and M_aadhar_Data_on_Server holds rows downloaded from the
 * server. onUpgrade does nothing, so raising the version number alone leaves existing tables
 * unchanged.
 */
package com.example.aadharentryapp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class dbclass extends SQLiteOpenHelper {
    public dbclass(Context cntx) {

        // The name identifies the database file; onCreate runs only when that file does not yet
        // exist.
        super(cntx, "Aadhar_Entry_DB1", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table M_Login(DISTRICT_ID text,DISTRICT_NAME text,BLOCK_ID text,BLOCK_NAME text,Village_ID text,Village_Name text,User_Role text,CM_ID text,User_ID text primary key,User_Name text," +
                "Password text,Activate text)");

        db.execSQL("create table M_CBO(CBO_ID text primary Key,CBO_Name text,Formation_Date date,District_ID text,Block_ID text,Village_ID text,CM_ID text," +
                "CBO_Type_ID int,Tola_Mohalla_Name text,Record_Status int)");

        db.execSQL("create table M_CBO_Member(CBO_ID text,Member_ID text primary key,Name text,Husband_Name text,DOB date,Gender text,Address text,DOJ date," +
                "Record_Status int,District_ID text,Block_ID text,Village_ID text)");

        db.execSQL("create table MP_CBO_Member(Member_ID text,CBO_ID text,Designation_ID int,Record_Status int,ID text primary key)");

        db.execSQL("create table M_Village(Block_ID text,village_id text primary key,village_name text)");

        // Member_ID is unique and Aadhar_No is the primary key, so each member has one Aadhar and
        // each Aadhar one member; a second insert for either fails.
        db.execSQL("create table M_aadhar_Data(SHG_ID text,Member_ID text unique,Aadhar_No text primary key,Aadhar_Name text,Aadhar_Gender text,Aadhar_DOB text,Aadhar_DOB_YMD text,Aadhar_YOB text,Aadhar_Address text,is_qr_code_scan text" +
                ",Entry_Date text,Entry_By text,Lat_val text,Long_Val text,Entry_location text,Device_ID text)");
        // Uses the same keys as M_aadhar_Data but has no location, device or date columns;
        // after_login_page fills it from the server.
        db.execSQL("create table M_aadhar_Data_on_Server(SHG_ID text,Member_ID text unique,Aadhar_No text primary key,Aadhar_Name text,Aadhar_Gender text,Aadhar_DOB text,Aadhar_Address text,Entry_By text)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
