// Stand-in for ksoap2-android (org.ksoap2, not served by any registry): base SOAP 1.1 envelope
// holding the outgoing body (bodyOut) and the parsed reply body (bodyIn).
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public final int version;
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
