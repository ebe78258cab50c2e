/*
 * Calls the election SOAP services through ksoap2. Each method builds a request named after the
 * remote operation, wraps it in a SOAP 1.1 envelope in .NET mode, posts it with HttpTransportSE
 * and returns the reply as text. Errors never propagate: the exception's toString is returned in
 * place of a reply, so callers must tell failure from data by reading the string. Most operations
 * go to SOAP_ADDRESS, which is read once per instance, while FRSVTR uses its own namespace and
 * endpoint. Several methods read the user ID from the application session at call time.
 */
package ser.dhanu.nge2022.webservice;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import ser.dhanu.nge2022.SECApp;

public class callWebService {
    /**
     * Each SOAP action is this prefix followed by the operation name, matching the namespace used
     * for the request.
     */
    public final String SOAP_ACTION = "http://tempuri.org/";
    public final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";

    // The system properties nge.soap_address and nge.vtr_address (FRSVTR) point the calls elsewhere.
    public final String SOAP_ADDRESS = System.getProperty("nge.soap_address", "https://sec2021.bihar.gov.in/webservice/npp1.asmx");

    /**
     * Sends UserID and Password as given to the LoginFRS operation.
     */
    public String LoginAuthentication(String UserID, String Password) {
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, "LoginFRS");
        request.addProperty("UserID", UserID);
        request.addProperty("Password", Password);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // dotNet makes ksoap2 qualify parameter elements with the namespace, as ASP.NET services
        // expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(
                SOAP_ADDRESS);

        Object response;
        try {
            androidHttpTransport.call(SOAP_ACTION + "LoginFRS", envelope);
            response = envelope.getResponse();
        } catch (Exception exception) {
            // Any transport, fault or parsing error is turned into its toString, so a network
            // failure returns the exception class and message in place of a reply.
            response = exception.toString();
        }
        // For simple results getResponse usually yields a SoapPrimitive, whose toString is the
        // returned text.
        return response.toString();

    }

    /**
     * UserID is taken from the session at call time rather than passed in, and is sent together
     * with the device ID.
     */
    public String FRSXMLDownload(String DevID) {
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, "FRSXMLDownload");
        request.addProperty("UserID", SECApp.getSession().getUserID());
        request.addProperty("DevID", DevID);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(
                SOAP_ADDRESS);

        Object response;
        try {
            androidHttpTransport.call(SOAP_ACTION + "FRSXMLDownload", envelope);
            response = envelope.getResponse();
        } catch (Exception exception) {
            response = exception.toString();
        }
        return response.toString();

    }
    /**
     * Sends only the session user ID.
     */
    public String FRSPollEnd() {
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, "FRSPollEnd");
        request.addProperty("UserID", SECApp.getSession().getUserID());

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(
                SOAP_ADDRESS);

        Object response;
        try {
            androidHttpTransport.call(SOAP_ACTION + "FRSPollEnd", envelope);
            response = envelope.getResponse();
        } catch (Exception exception) {
            response = exception.toString();
        }
        return response.toString();

    }


    /**
     * The AutoID argument is sent under the property name someText, together with the session user
     * ID.
     */
    public String FRSFileRMRec(String AutoID) {
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, "FRSFileRMRec");
        request.addProperty("someText", AutoID);
        request.addProperty("UserID", SECApp.getSession().getUserID());

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(
                SOAP_ADDRESS);

        Object response;
        try {
            androidHttpTransport.call(SOAP_ACTION + "FRSFileRMRec", envelope);
            response = envelope.getResponse();
        } catch (Exception exception) {
            response = exception.toString();
        }
        return response.toString();

    }

    /**
     * Sends only the session user ID.
     */
    public String FRSFileRMSend() {
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, "FRSFileRMSend");
        request.addProperty("UserID", SECApp.getSession().getUserID());

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(
                SOAP_ADDRESS);

        Object response;
        try {
            androidHttpTransport.call(SOAP_ACTION + "FRSFileRMSend", envelope);
            response = envelope.getResponse();
        } catch (Exception exception) {
            response = exception.toString();
        }
        return response.toString();

    }


    /**
     * The Java method name differs from the remote operation checkVersion, which receives the
     * fixed app name DPS.
     */
    public String CheckUpdate() {
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, "checkVersion");
        request.addProperty("AppName", "DPS");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(
                SOAP_ADDRESS);

        Object response;
        try {
            androidHttpTransport.call(SOAP_ACTION + "checkVersion", envelope);
            response = envelope.getResponse();
        } catch (Exception exception) {
            response = exception.toString();
        }
        return response.toString();

    }


    /**
     * Sends one turnout summary with the gender counts, the total and eight age-band counts, all
     * as strings, plus a fixed Ver of 2.1.
     */
    public String FRSVTR(String NPID, String WARD_NO,String BoothNo, String Male, String Female, String Other,
                         String Total, String A_18, String A_21, String A_30, String A_40, String A_50, String A_60, String A_80, String A_99) {
        // This operation uses its own namespace for both the request and the SOAP action, so
        // SOAP_ACTION does not apply here.
        String VTR_TARGET_NAMESPACE = "http://microsoft.com/webservices/";
        SoapObject request = new SoapObject(VTR_TARGET_NAMESPACE, "FRSVTR");
        request.addProperty("NPID", NPID);
        request.addProperty("WARD_NO", WARD_NO);
        request.addProperty("BoothNo", BoothNo);
        request.addProperty("Male", Male);
        request.addProperty("Female", Female);
        request.addProperty("Other", Other);
        request.addProperty("Total", Total);
        request.addProperty("A_18", A_18);
        request.addProperty("A_21", A_21);
        request.addProperty("A_30", A_30);
        request.addProperty("A_40", A_40);
        request.addProperty("A_50", A_50);
        request.addProperty("A_60", A_60);
        request.addProperty("A_80", A_80);
        request.addProperty("A_99", A_99);
        request.addProperty("Ver", "2.1");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // Targets an endpoint separate from SOAP_ADDRESS, and the system property is read again on
        // every call instead of once per instance.
        HttpTransportSE androidHttpTransport = new HttpTransportSE(System.getProperty("nge.vtr_address", "https://sec.bihar.gov.in/ForPublic/NP.ASMX"));

        Object response;
        try {
            androidHttpTransport.call(VTR_TARGET_NAMESPACE + "FRSVTR", envelope);
            response = envelope.getResponse();
        } catch (Exception exception) {
            response = exception.toString();
        }
        return response.toString();

    }

    /**
     * Takes the district and NP IDs as arguments instead of from the session, and returns the
     * GetNagarpalikaWard reply as text.
     */
    public String GetNagarpalikaWard(String District, String NPID){
    SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, "GetNagarpalikaWard");
        request.addProperty("District", District);
        request.addProperty("NPID", NPID);

    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

    HttpTransportSE androidHttpTransport = new HttpTransportSE(
                SOAP_ADDRESS);

        Object response;
        try {
            androidHttpTransport.call(SOAP_ACTION + "GetNagarpalikaWard", envelope);
            response = envelope.getResponse();
        } catch (Exception exception) {
            response = exception.toString();
        }
        return response.toString();

    }

}
