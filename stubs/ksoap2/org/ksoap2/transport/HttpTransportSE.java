/*
 * Stand-in for ksoap2-android's org.ksoap2.transport.HttpTransportSE, which no registry here
 * serves: POSTs the envelope to the url with the SOAPAction header and reads the answer into it.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        // Only a SoapSerializationEnvelope is accepted here, since any other envelope fails this
        // cast, while ksoap2 takes any SoapEnvelope.
        SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
        byte[] request = env.write().getBytes("UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            OutputStream os = conn.getOutputStream();
            os.write(request);
            os.close();
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in == null) {
                throw new IOException("HTTP " + code);
            }
            try {
                env.parse(in);
            } finally {
                in.close();
            }
            if (code >= 400) {
                throw new IOException("HTTP " + code);
            }
        } finally {
            conn.disconnect();
        }
    }
}
