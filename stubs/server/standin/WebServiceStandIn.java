/*
 * Stand-in for the app's web service (not part of the app; the real service can't be had).
 * A plain SOAP 1.1 server, JDK only, on 127.0.0.1: it answers the methods that SoapObjectUtils and
 * RemoteData call (WebServiceMethods) from the data of stubs/server/seed.txt, keeps in memory what the
 * app posts, and under /media/ serves the files that listening and dictation subjects and videos name
 * and the app's package (generated placeholders). The app finds it through its setting (defaultsettings.db:
 * SERVICE_URL = http://127.0.0.1:PORT/service, HTTP_URL = http://127.0.0.1:PORT/media/).
 *
 * Start it from the project folder (after mvn test-compile):
 *     java -cp target/test-classes standin.WebServiceStandIn [port]
 * The port defaults to the one of SERVICE_URL in src/main/sql/defaultsettings.sql. Tests call
 * WebServiceStandIn.start(0) (a free port) and point the setting at port().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WebServiceStandIn {
    public static final String SEED = "stubs/server/seed.txt";
    static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";

    /** One service method: the call's parameters in, the rows of its answer out; null answers with a fault. */
    public interface Method {
        List<Map<String, Object>> call(Map<String, String> p);
    }

    /** Tables by name: rows of column -> Integer or String (null for none). */
    final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private final Map<String, Method> methods = new HashMap<>();
    private final Map<String, Integer> lastIds = new HashMap<>();
    private final HttpServer http;

    private WebServiceStandIn(int port) throws IOException {
        load();
        WebServiceMethods.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/service", this::soap);
        http.createContext("/media/", this::media);
        SignInStandIn.register(this, http);
        http.start();
    }

    public static WebServiceStandIn start(int port) throws IOException {
        return new WebServiceStandIn(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** A table's rows as held now, for tests that check what the app posted where no query returns it. */
    public List<Map<String, Object>> rows(String table) {
        return table(table);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : settingPort();
        System.out.println("web service stand-in: http://127.0.0.1:" + start(port).port() + "/service");
    }

    private static int settingPort() throws IOException {
        String sql = Files.readString(Paths.get("src/main/sql/defaultsettings.sql"));
        Matcher m = Pattern.compile("'SERVICE_URL', *'http://[^:/]+:(\\d+)").matcher(sql);
        return m.find() ? Integer.parseInt(m.group(1)) : 18080;
    }

    // ---- methods and tables, for WebServiceMethods

    void on(String name, Method method) {
        methods.put(name, method);
    }

    List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Rows of a table whose columns equal the given values (compared as text): col1, value1, col2, value2... */
    List<Map<String, Object>> select(String table, Object... colValues) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> row : table(table)) {
            boolean match = true;
            for (int i = 0; i < colValues.length; i += 2) {
                match &= String.valueOf(row.get((String) colValues[i])).equals(String.valueOf(colValues[i + 1]));
            }
            if (match) {
                found.add(row);
            }
        }
        return found;
    }

    Map<String, Object> insert(String table, Map<String, Object> row) {
        table(table).add(row);
        return row;
    }

    /** Next id of a table's id column: one more than the largest given so far or held. */
    int nextId(String table, String col) {
        int last = lastIds.getOrDefault(table + "." + col, 0);
        for (Map<String, Object> row : table(table)) {
            Object v = row.get(col);
            if (v != null) {
                last = Math.max(last, Integer.parseInt(v.toString()));
            }
        }
        lastIds.put(table + "." + col, last + 1);
        return last + 1;
    }

    // ---- seed: "[table] col|col:int|..." then one row a line, fields split by '|', empty = null

    private void load() throws IOException {
        List<Map<String, Object>> table = null;
        String[] cols = null;
        for (String line : Files.readAllLines(Paths.get(SEED), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[")) {
                table = table(line.substring(1, line.indexOf(']')));
                cols = line.substring(line.indexOf(']') + 1).trim().split("\\|");
                continue;
            }
            String[] fields = line.split("\\|", -1);
            Map<String, Object> row = new LinkedHashMap<>();
            for (int i = 0; i < cols.length; i++) {
                String[] col = cols[i].split(":");
                String v = i < fields.length ? fields[i] : "";
                row.put(col[0], v.isEmpty() ? null : col.length > 1 ? (Object) Integer.valueOf(v) : v);
            }
            table.add(row);
        }
    }

    // ---- SOAP: the method is the element in Body, its child elements the parameters. A single
    // "Records" parameter (SoapObjectUtils.setSoapList) is a batch "{K=V,...}@&{...}": the method
    // runs once per record and the answer has one row isFlag (1 stored, 0 not) per record.

    private void soap(HttpExchange ex) throws IOException {
        String name = null;
        List<Map<String, Object>> rows = null;
        String fault = null;
        try {
            var factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Node body = factory.newDocumentBuilder().parse(ex.getRequestBody())
                    .getElementsByTagNameNS(SOAP_NS, "Body").item(0);
            Element call = firstElement(body.getFirstChild());
            name = call.getLocalName();
            Map<String, String> params = new LinkedHashMap<>();
            for (Element e = firstElement(call.getFirstChild()); e != null; e = firstElement(e.getNextSibling())) {
                params.put(e.getLocalName(), "true".equals(e.getAttributeNS(XSI_NS, "nil")) ? null : e.getTextContent());
            }
            Method method = methods.get(name);
            if (method == null) {
                fault = "no method " + name;
            } else {
                synchronized (this) {
                    rows = params.size() == 1 && params.containsKey("Records")
                            ? batch(method, params.get("Records")) : method.call(params);
                }
                if (rows == null) {
                    fault = name + " refused";
                }
            }
        } catch (Exception e) {
            fault = e.toString();
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"")
                .append(SOAP_NS).append("\" xmlns:xsi=\"").append(XSI_NS)
                .append("\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>");
        if (fault != null) {
            xml.append("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>").append(escape(fault))
                    .append("</faultstring></soap:Fault>");
        } else {
            xml.append("<m:").append(name).append("Response xmlns:m=\"urn:cn.com.y2m\">");
            for (Map<String, Object> row : rows) {
                xml.append("<row>");
                for (Map.Entry<String, Object> col : row.entrySet()) {
                    Object v = col.getValue();
                    String type = v == null ? null : v instanceof Integer ? "xsd:int" : v instanceof Double ? "xsd:double" : "xsd:string";
                    xml.append('<').append(col.getKey()).append(type == null ? " xsi:nil=\"true\"/>"
                            : " xsi:type=\"" + type + "\">" + escape(v.toString()) + "</" + col.getKey() + ">");
                }
                xml.append("</row>");
            }
            xml.append("</m:").append(name).append("Response>");
        }
        xml.append("</soap:Body></soap:Envelope>");
        send(ex, fault == null ? 200 : 500, "text/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static List<Map<String, Object>> batch(Method method, String records) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String record : records.split("@&")) {
            if (record.isBlank()) {
                continue;
            }
            Map<String, String> params = new LinkedHashMap<>();
            for (String pair : record.trim().replaceAll("^\\{|\\}$", "").split(",")) {
                int eq = pair.indexOf('=');
                params.put(pair.substring(0, eq).trim(), pair.substring(eq + 1));
            }
            rows.add(WebServiceMethods.row("isFlag", method.call(params) == null ? 0 : 1));
        }
        return rows;
    }

    private static Element firstElement(Node n) {
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- media: the audio that listening and dictation subjects name (".mp3", as the app's data
    // names it; a tenth of a second of silence, WAV), the videos (256 KB of placeholder text) and
    // the app's package (a few placeholder bytes); "Range: bytes=N-" gets the rest from N, as a
    // download continued

    private void media(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/media/".length());
        Set<String> named;
        synchronized (this) {
            named = WebServiceMethods.mediaNames(this);
        }
        if (!named.contains(name)) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String line = "placeholder " + name + "\n";
        byte[] body = name.endsWith(".mp3") ? silentWav()
                : (name.endsWith(".mp4") ? line.repeat(256 * 1024 / line.length() + 1) : line).getBytes(StandardCharsets.UTF_8);
        String type = name.endsWith(".mp3") ? "audio/wav" : "application/octet-stream";
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null) {
            send(ex, 200, type, body);
        } else {
            int from = Integer.parseInt(range.substring("bytes=".length(), range.indexOf('-')));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
            send(ex, 206, type, Arrays.copyOfRange(body, from, body.length));
        }
    }

    private static byte[] silentWav() {
        int n = 800; // 8 kHz, 8 bit, mono
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(n);
        while (b.hasRemaining()) {
            b.put((byte) 0x80);
        }
        return b.array();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
