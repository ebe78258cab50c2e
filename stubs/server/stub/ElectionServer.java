/*
 * Stand-in for the election office's web service, which cannot be had here. One small HTTP server
 * on loopback that answers what the app sends:
 *   POST /npp1.asmx and /NP.ASMX  SOAP 1.1 (LoginFRS, FRSXMLDownload, GetNagarpalikaWard,
 *                                 FRSFileRMRec, FRSFileRMSend, FRSVTR, checkVersion, FRSPollEnd)
 *   POST /vote                    one recorded vote, form-encoded
 *   GET  /roll/<NP>_<ward>_<booth>.xml  that booth's roll, as a .NET DataSet XML
 * Its data lies in the files beside it (data/): users, rolls, wards and app versions. What it keeps
 * it also prints, one line each. Run it alone with: java stubs/server/stub/ElectionServer.java [port]
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

public class ElectionServer {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    private final File data;
    private final HttpServer http;
    private final Map<String, String[]> users = new LinkedHashMap<String, String[]>();
    private final Map<String, String> wards = new LinkedHashMap<String, String>();
    private final Map<String, String> versions = new LinkedHashMap<String, String>();

    /** What arrived, kept in memory: the device of each user, the AUTO_IDs each user sent, ... */
    public final Map<String, String> devices = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    public final Map<String, Set<String>> sentIds = Collections.synchronizedMap(new LinkedHashMap<String, Set<String>>());
    public final List<Map<String, String>> vtrs = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<Map<String, String>> votes = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final Set<String> pollEnded = Collections.synchronizedSet(new LinkedHashSet<String>());

    public ElectionServer(int port, File data) throws IOException {
        this.data = data;
        for (String[] row : rows("users.txt", ",")) {
            users.put(row[0], row);
        }
        for (String[] row : rows("wards.txt", ":")) {
            wards.put(row[0], row[1]);
        }
        for (String[] row : rows("versions.txt", "=")) {
            versions.put(row[0], row[1]);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 8080);
        ElectionServer server = new ElectionServer(port, new File("stubs/server/data"));
        System.out.println("Stand-in server on " + server.base());
    }

    public String base() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private List<String[]> rows(String file, String separator) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : Files.readAllLines(new File(data, file).toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                rows.add(line.trim().split(separator));
            }
        }
        return rows;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String body = read(exchange.getRequestBody());
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/roll/")) {
                File roll = new File(data, "roll_" + path.substring(6));
                if (path.indexOf('/', 6) < 0 && roll.isFile()) {
                    reply(exchange, 200, "text/xml", new String(Files.readAllBytes(roll.toPath()), StandardCharsets.UTF_8));
                } else {
                    reply(exchange, 404, "text/plain", "No such roll");
                }
            } else if ("POST".equals(exchange.getRequestMethod()) && path.equals("/vote")) {
                Map<String, String> vote = form(body);
                String status = vote.containsKey("votter_id") && !vote.get("votter_id").isEmpty() ? "OK" : "ERROR";
                if (status.equals("OK")) {
                    votes.add(vote);
                    System.out.println("vote " + vote);
                }
                reply(exchange, 200, "application/json", "{\"status\":\"" + status + "\"}");
            } else if ("POST".equals(exchange.getRequestMethod())) {
                soap(exchange, body);
            } else {
                reply(exchange, 404, "text/plain", "Not found");
            }
        } catch (Exception e) {
            reply(exchange, 500, "text/plain", e.toString());
        }
    }

    private void soap(HttpExchange exchange, String body) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element envelopeBody = (Element) factory.newDocumentBuilder()
                .parse(new java.io.ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)))
                .getElementsByTagNameNS(ENV, "Body").item(0);
        Element operation = firstElement(envelopeBody.getFirstChild());
        Map<String, String> in = new LinkedHashMap<String, String>();
        for (Element p = firstElement(operation.getFirstChild()); p != null; p = firstElement(p.getNextSibling())) {
            in.put(p.getLocalName(), p.getTextContent());
        }
        String name = operation.getLocalName();
        String result = answer(name, in);
        if (result == null) {
            reply(exchange, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Client</faultcode>"
                    + "<faultstring>Unknown operation " + escape(name) + "</faultstring></soap:Fault>"));
        } else {
            reply(exchange, 200, "text/xml; charset=utf-8", envelope("<" + name + "Response xmlns=\""
                    + escape(operation.getNamespaceURI()) + "\"><" + name + "Result>" + escape(result)
                    + "</" + name + "Result></" + name + "Response>"));
        }
    }

    /** The text of the operation's result, or null for an operation it does not know. */
    private String answer(String operation, Map<String, String> in) {
        String userID = in.get("UserID");
        String[] user = users.get(userID);
        if (operation.equals("LoginFRS")) {
            if (user == null || !user[1].equals(in.get("Password"))) {
                return "0";
            }
            return "[{\"DIST\":\"" + user[2] + "\",\"NP\":\"" + user[3] + "\",\"WARD\":\"" + user[4]
                    + "\",\"BOOTH\":\"" + user[5] + "\",\"URL\":\"" + base() + "/vote\",\"DATA_URL\":\""
                    + base() + "/roll/" + user[3] + "_" + user[4] + "_" + user[5] + ".xml\"}]";
        } else if (operation.equals("FRSXMLDownload")) {
            if (user == null) {
                return "0";
            }
            devices.put(userID, in.get("DevID"));
            System.out.println("device " + userID + " " + in.get("DevID"));
            return "1";
        } else if (operation.equals("GetNagarpalikaWard")) {
            StringBuilder json = new StringBuilder("[");
            String list = wards.get(in.get("NPID"));
            for (String ward : list == null ? new String[0] : list.split(",")) {
                json.append(json.length() > 1 ? "," : "").append("{\"Ward\":\"").append(ward.trim()).append("\"}");
            }
            return json.append("]").toString();
        } else if (operation.equals("FRSFileRMRec")) {
            Set<String> ids = sentIds.get(userID);
            if (ids == null) {
                ids = Collections.synchronizedSet(new LinkedHashSet<String>());
                sentIds.put(userID, ids);
            }
            for (String id : String.valueOf(in.get("someText")).split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
            System.out.println("sent " + userID + " " + ids);
            return "1";
        } else if (operation.equals("FRSFileRMSend")) {
            Set<String> ids = sentIds.get(userID);
            return ids == null ? "" : String.join(",", ids);
        } else if (operation.equals("FRSVTR")) {
            vtrs.add(in);
            System.out.println("vtr " + in);
            return "1";
        } else if (operation.equals("checkVersion")) {
            String version = versions.get(in.get("AppName"));
            return version == null ? "" : version;
        } else if (operation.equals("FRSPollEnd")) {
            if (user == null) {
                return "0";
            }
            pollEnded.add(userID);
            System.out.println("poll end " + userID);
            return "1";
        }
        return null;
    }

    private static Element firstElement(Node n) {
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> pairs = new LinkedHashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                pairs.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return pairs;
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void reply(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
