// Stand-in for the app's SOAP web service (ws_apkt.asmx), for runs and tests on this machine:
// the HTTP server on 127.0.0.1 that speaks SOAP 1.1 and serves the update file.
package wsstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Answers POSTs of SOAP 1.1 envelopes at /webservice/ws_apkt.asmx: the operation is the first
 * element in soap:Body, its child elements are the parameters, and {@link ServiceState} computes
 * the result. The reply is {@code <OpResponse><OpResult>text</OpResult></OpResponse>} with the
 * text escaped like an ASMX string result. Unknown operations and bad envelopes get a SOAP fault
 * (HTTP 500). GET /appstore/mapkt/app/APKTMob.apk returns a small placeholder package.
 * Run: {@code java -cp <classes> wsstub.WebServiceStandIn <port>} from the project root.
 */
public final class WebServiceStandIn {
    public static final String SOAP_PATH = "/webservice/ws_apkt.asmx";
    public static final String APK_PATH = "/appstore/mapkt/app/APKTMob.apk";

    private final HttpServer server;
    private final ServiceState state = ServiceState.fromSeed();
    private final byte[] apk = placeholderApk();

    private WebServiceStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(SOAP_PATH, this::handleSoap);
        server.createContext(APK_PATH, this::handleApk);
    }

    public static void main(String[] args) {
        if (args.length != 1) {
            System.err.println("usage: java wsstub.WebServiceStandIn <port>");
            System.exit(2);
        }
        WebServiceStandIn standIn = start(Integer.parseInt(args[0]));
        System.out.println("Web service stand-in on http://127.0.0.1:" + standIn.port() + SOAP_PATH);
    }

    /** Starts a stand-in with fresh seed data on port (0 = any free port). */
    public static WebServiceStandIn start(int port) {
        try {
            WebServiceStandIn standIn = new WebServiceStandIn(port);
            standIn.server.start();
            return standIn;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The data behind the answers, for tests that check what the app sent. */
    public ServiceState state() {
        return state;
    }

    private void handleSoap(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("POST")) {
            byte[] text = "POST a SOAP 1.1 envelope".getBytes(StandardCharsets.UTF_8);
            send(exchange, 405, "text/plain; charset=utf-8", text, "-");
            return;
        }
        String operation = "?";
        try {
            // The operation is taken from the first element in soap:Body and matched by local name
            // only, so its namespace is never checked. The SOAPAction header is never read,
            // whereas an ASMX service by default routes a request by that header.
            Element call = firstChildElement(bodyOf(exchange.getRequestBody().readAllBytes()));
            if (call == null) {
                throw new IllegalArgumentException("empty soap:Body");
            }
            operation = localName(call);
            Map<String, String> params = new LinkedHashMap<>();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() == Node.ELEMENT_NODE) {
                    // Every parameter reaches ServiceState as raw element text. Nothing converts
                    // it to a type or checks it against a method signature, as ASMX does when it
                    // deserializes arguments.
                    params.put(localName(n), n.getTextContent());
                }
            }
            String result = state.answer(operation, params);
            if (result == null) {
                fault(exchange, operation, "Server did not recognize the operation " + operation + ".");
                return;
            }
            String xml = "<" + operation + "Response xmlns=\"http://tempuri.org/\"><" + operation + "Result>"
                    + ServiceState.esc(result) + "</" + operation + "Result></" + operation + "Response>";
            send(exchange, 200, "text/xml; charset=utf-8", envelope(xml).getBytes(StandardCharsets.UTF_8),
                    operation + " " + result);
        } catch (Exception e) {
            fault(exchange, operation, "Bad request: " + e.getMessage());
        }
    }

    private void handleApk(HttpExchange exchange) throws IOException {
        send(exchange, 200, "application/vnd.android.package-archive", apk, apk.length + " bytes");
    }

    private void fault(HttpExchange exchange, String operation, String message) throws IOException {
        String xml = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + ServiceState.esc(message)
                + "</faultstring></soap:Fault>";
        send(exchange, 500, "text/xml; charset=utf-8", envelope(xml).getBytes(StandardCharsets.UTF_8),
                operation + " fault: " + message);
    }

    /** Sends the reply and logs one line: method, path, status and what was answered. */
    private static void send(HttpExchange exchange, int status, String type, byte[] body, String what)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        String line = what.length() > 160 ? what.substring(0, 160) + "..." : what;
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + status
                + " " + line);
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope"
                + " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    private static Element bodyOf(byte[] request) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(request));
        for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && localName(n).equals("Body")) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("no soap:Body");
    }

    private static Element firstChildElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String localName(Node node) {
        return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
    }

    /** A zip (as an APK is) holding one text entry. */
    private static byte[] placeholderApk() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write("APKT Mobile update placeholder.\n".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }
}
