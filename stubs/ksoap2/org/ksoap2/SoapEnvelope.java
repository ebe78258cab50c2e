/*
 * Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope, which no registry here serves. Only what
 * the app's callWebService uses: the SOAP 1.1 version constant (the only version written) and
 * the envelope's body.
 */
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** The request written into the body. */
    public Object bodyOut;
    /** The text of the answer's result element, once a call has returned. */
    public Object bodyIn;

    /**
     * The version is ignored here; ksoap2 stores it and chooses its namespaces from it.
     */
    public SoapEnvelope(int version) {
    }
}
