/*
 * Sends SQL text to a remote SOAP 1.1 web service and returns the service's reply as a string. The
 * four string-returning methods differ only in the SOAP action and operation name they call. Each
 * one builds a request with a single "qry" property and posts it through ksoap2's HttpTransportSE
 * to URL. It then returns the primitive response's text, the literal "Null Response" when the
 * envelope holds no result, or the exception's text when the call throws. check_db_connectivity
 * sends a fixed count query to the one-record operation and returns a numeric status instead.
 */
package com.example.aadharentryapp;

import android.os.Build;
import android.os.StrictMode;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Connectivity {
    /**
     * Endpoint used by every call in this class; it is public static and not final, so other code
     * may reassign it, and all later calls then go to the new address.
     */
    public static String URL = "http://203.0.113.10/aadhar_entry_app_webservice/webservice.asmx";
    /**
     * Namespace for each SoapObject request; every SOAP_ACTION string repeats it as its prefix, so
     * the two must change together.
     */
    public static String NAMESPACE = "http://service.example/";

    public static String get_records_sql(String qry) {
        String SOAP_ACTION = "http://service.example/get_all_records_sql";
        String METHOD_NAME = "get_all_records_sql";
        String res = "";
        // Relaxes the StrictMode thread policy on the calling thread so the blocking HTTP call
        // below does not throw when it runs on the main thread; SDK_INT > 9 limits this to
        // platform versions that have StrictMode.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        // The whole query travels as one string parameter named "qry", so the server operation
        // must expect exactly that name.
        request.addProperty("qry", qry);
        SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // dotNet = true makes ksoap2 serialize parameters in the form an ASP.NET .asmx service
        // expects.
        env.dotNet = true;
        env.setOutputSoapObject(request);
        HttpTransportSE trans = new HttpTransportSE(URL);
        try {
            trans.call(SOAP_ACTION, env);
            // The cast assumes the operation returns one simple value; a complex response raises
            // ClassCastException, which the catch turns into the exception text.
            SoapPrimitive response = (SoapPrimitive) env.getResponse();
            if (response == null) {

                res = "Null Response";
            } else {
                res = response.toString();
            }
        } catch (Exception ex) {

            // Errors come back as text, such as "java.net.SocketTimeoutException: ...", rather
            // than being thrown, so callers can only tell them from data by inspecting the
            // content.
            res = "" + ex;
        }

        return res;
    }

    /**
     * Same request flow as get_records_sql, but against the save_record_sql operation.
     */
    public static String save_record_sql(String qry) {
        String SOAP_ACTION = "http://service.example/save_record_sql";
        String METHOD_NAME = "save_record_sql";
        String res = "";
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        request.addProperty("qry", qry);
        SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        env.dotNet = true;
        env.setOutputSoapObject(request);
        HttpTransportSE trans = new HttpTransportSE(URL);
        try {
            trans.call(SOAP_ACTION, env);
            SoapPrimitive response = (SoapPrimitive) env.getResponse();
            if (response == null) {

                res = "Null Response";
            } else {
                res = response.toString();
            }
        } catch (Exception ex) {

            res = "" + ex;
        }
        return res;
    }

    /**
     * Calls get_one_record_sql, the same operation that check_db_connectivity uses for its probe.
     */
    public static String find_one_record_sql(String qry) {
        String res = "";
        String SOAP_ACTION = "http://service.example/get_one_record_sql";
        String METHOD_NAME = "get_one_record_sql";
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        request.addProperty("qry", qry);
        SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        env.dotNet = true;
        env.setOutputSoapObject(request);
        HttpTransportSE trans = new HttpTransportSE(URL);
        try {
            trans.call(SOAP_ACTION, env);
            SoapPrimitive response = (SoapPrimitive) env.getResponse();
            if (response == null) {

                res = "Null Response";
            } else {
                res = response.toString();
            }
        } catch (Exception ex) {

            res = "" + ex;
        }
        return res;
    }

    /**
     * Calls get_one_row_sql; check_version splits this reply on "__" to read a version and a
     * message.
     */
    public static String get_one_row_sql(String qry) {

        String SOAP_ACTION = "http://service.example/get_one_row_sql";
        String METHOD_NAME = "get_one_row_sql";
        String res = "";
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        request.addProperty("qry", qry);

        SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        env.dotNet = true;
        env.setOutputSoapObject(request);
        HttpTransportSE trans = new HttpTransportSE(URL);
        try {
            trans.call(SOAP_ACTION, env);
            SoapPrimitive response = (SoapPrimitive) env.getResponse();
            if (response == null) {

                res = "Null Response";
            } else {
                res = response.toString();
            }
        } catch (Exception ex) {

            res = "" + ex;
        }
        return res;
    }

    // 0 = call failed, 1 = server answered, 2 = server answered with no result
    public static int check_db_connectivity(){
        int status=0;
        try {
            String SOAP_ACTION = "http://service.example/get_one_record_sql";
            String METHOD_NAME = "get_one_record_sql";
            if (android.os.Build.VERSION.SDK_INT > 9) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            // Fixed probe query whose result content is ignored; only whether a response arrived
            // matters.
            request.addProperty("qry","select count(*) 'cnt' from version_table");
            SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            env.dotNet = true;
            env.setOutputSoapObject(request);
            HttpTransportSE trans = new HttpTransportSE(URL);

            trans.call(SOAP_ACTION, env);
            SoapPrimitive response = (SoapPrimitive) env.getResponse();
            if (response == null) {
                status=2;
            } else {
                status=1;
            }
        }catch (Exception ex){

        }
        // Any exception, whether from the network or the cast, skips both assignments and leaves
        // status at 0.
        return status;
    }
}
