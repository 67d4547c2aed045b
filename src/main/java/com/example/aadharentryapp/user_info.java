/*
 * Holds user and location values in static fields that any class can read.
 */
package com.example.aadharentryapp;

public class user_info
{
    public  static String vill_id,vill_nm,dist_code,dist_nm,user_id,user_nm,user_role,
            cm_id,block_code,block_nm;
}
