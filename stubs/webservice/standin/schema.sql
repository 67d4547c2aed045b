-- The stand-in web service's server tables (see WebService.java), in their plainest form:
-- the tables and columns that the app's queries name.
create table version_table(version varchar(20), message nvarchar(200));
create table M_District(DISTRICT_ID varchar(20), DISTRICT_NAME nvarchar(100));
create table M_Block(BLOCK_ID varchar(20), DISTRICT_ID varchar(20), BLOCK_NAME nvarchar(100));
create table M_Village(BLOCK_ID varchar(20), VILLAGE_ID varchar(20), VILLAGE_NAME nvarchar(100));
create table M_Login(District_ID varchar(20), Block_ID varchar(20), cm_village_id varchar(20), User_Role varchar(20),
    cm_id varchar(20), User_ID varchar(50) primary key, user_NAME nvarchar(100), password varchar(50), activate varchar(1));
create table M_Device_Registration(device_id varchar(100), user_id varchar(50), name nvarchar(100), mobile varchar(10),
    lat_val varchar(30), long_val varchar(30), registration_date datetime, Address nvarchar(500));
create table M_CBO(CBO_ID varchar(20), CBO_Name nvarchar(100), Formation_Date date, District_ID varchar(20),
    Block_ID varchar(20), Village_ID varchar(20), CBO_TYPE_ID int, TOLA_MOHALLA_NAME nvarchar(100));
create table MP_SHG_CM(CBO_ID varchar(20), CM_ID varchar(20));
create table M_CBO_MEMBER(MEMBER_ID varchar(20), Name nvarchar(100), Husband_Name nvarchar(100), DOB date,
    Gender varchar(10), District_ID varchar(20), Block_ID varchar(20), Village_ID varchar(20), Record_status int);
create table MP_CBO_MEMBER(ID varchar(20), MEMBER_ID varchar(20), CBO_ID varchar(20), DESIGNATION_ID int, Record_status int);
create table MP_Member_Aadhar_Details(SHG_ID varchar(20), Member_ID varchar(20) unique, Aadhar_number varchar(12) unique,
    Aadhar_name nvarchar(100), Gender varchar(10), DOB_DMY varchar(10), DOB varchar(10), YOB varchar(4),
    Address nvarchar(500), Is_QR_Code_Scan varchar(1), Entry_by varchar(20), Entry_date varchar(10), Sync_Date datetime,
    Lat_Val varchar(30), Long_Val varchar(30), Entry_location nvarchar(500), Device_ID varchar(100));
