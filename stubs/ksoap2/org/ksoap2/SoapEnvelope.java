// Stand-in for the ksoap2 SOAP client library, which no registry serves: only the members that
// Connectivity calls, written from those calls (README.md names it).
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    // only SOAP 1.1 (VER11), the version Connectivity asks for, is written
    public SoapEnvelope(int version) {
    }
}
