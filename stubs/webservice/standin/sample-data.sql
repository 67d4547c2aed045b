-- Sample data for the start (see WebService.java): one district, block and village, one CM user
-- (user ID cm101, password pass123), the app's version row, two SHGs with their members.
insert into version_table values('ver 12.0', 'Please install the new version of the app.');
insert into M_District values('1', 'Patna');
insert into M_Block values('11', '1', 'Danapur');
insert into M_Village values('11', '111', 'Rampur');
insert into M_Login values('1', '11', '111', 'CM', 'CM101', 'cm101', 'Sita Devi', 'pass123', '1');
insert into M_CBO values('SHG1', 'Laxmi SHG', '2018-04-10', '1', '11', '111', 1, 'Tola 1'),
    ('SHG2', 'Durga SHG', '2019-06-21', '1', '11', '111', 1, null);
insert into MP_SHG_CM values('SHG1', 'CM101'), ('SHG2', 'CM101');
insert into M_CBO_MEMBER values('M1', 'Geeta Devi', 'Ram Prasad', '1985-01-15', 'Female', '1', '11', '111', 1),
    ('M2', 'Rita Kumari', 'Mohan Das', '1990-07-02', 'Female', '1', '11', '111', 1),
    ('M3', 'Sunita Devi', 'Hari Ram', '1982-03-30', 'Female', '1', '11', '111', 1);
insert into MP_CBO_MEMBER values('1', 'M1', 'SHG1', 12, 1), ('2', 'M2', 'SHG1', 12, 1), ('3', 'M3', 'SHG2', 12, 1);
