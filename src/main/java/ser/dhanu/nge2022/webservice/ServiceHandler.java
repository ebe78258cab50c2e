/*
 * Builds one form-encoded string from the name-value pairs and sends it either as a POST body or
 * as the query of the URL, then reads the whole answer as UTF-8 text. Timeouts come from
 * MyWebService's constants. A non-2xx status or any exception gives null, and the connection is
 * disconnected in finally on every path.
 */
package ser.dhanu.nge2022.webservice;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Plain HTTP calls. Method 2 POSTs the pairs form-encoded; any other method GETs them as the query.
 */
public class ServiceHandler {
    public static final int POST = 2;

    /**
     * Returns the answer's body, or null when the call fails.
     */
    public String makeServiceCall(String url, int method, List<NameValuePair> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            // A null list sends no parameters; a null value is sent empty, as name=.
            if (params != null) {
                for (NameValuePair p : params) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    // Names and values are URL-encoded, so a space becomes + and an ampersand %26;
                    // pairs a=1 and b=x y give a=1&b=x+y.
                    form.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
                }
            }
            // Every method other than POST puts the form in the URL; an empty form adds no
            // question mark at all.
            String query = method != POST && form.length() > 0 ? "?" + form : "";
            conn = (HttpURLConnection) new URL(url + query).openConnection();
            conn.setConnectTimeout(MyWebService.CONNECTION_TIMEOUT);
            conn.setReadTimeout(MyWebService.READ_TIMEOUT);
            if (method == POST) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream os = conn.getOutputStream();
                os.write(form.toString().getBytes("UTF-8"));
                os.close();
            }
            // Integer division keeps only the status class: 200 and 204 give 2 and go on, while
            // 301 gives 3 and 500 gives 5, both returning null.
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            is.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
