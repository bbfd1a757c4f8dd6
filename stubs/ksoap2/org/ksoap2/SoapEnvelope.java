// Small stand-in for the ksoap2 API used by the app (no registry here serves ksoap2).
package org.ksoap2;

/** A SOAP envelope: what goes out (bodyOut) and the body's first element that came back (bodyIn). */
public class SoapEnvelope {
    public static final int VER11 = 110;

    public final int version;
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
