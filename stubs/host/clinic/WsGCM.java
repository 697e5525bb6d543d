/*
 * Stand-in for the clinic's wsGCM.asmx SOAP service, which can't be had: a small SOAP 1.1 server on
 * 127.0.0.1 for registerClientGCM. It answers true and keeps the registration when usuarioA and
 * clave are the credentials it was started with, false otherwise.
 */
package clinic;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WsGCM {
    private static final String PATH = "/WebServices/wsGCM.asmx";

    /** Each accepted registration: the token, under "perfil/usuario". */
    public final Map<String, String> registrations = new ConcurrentHashMap<>();
    private final String user;
    private final String password;
    private final HttpServer server;

    public WsGCM(String user, String password) throws IOException {
        this.user = user;
        this.password = password;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, this::answer);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!request.contains("<registerClientGCM ")) {
            exchange.sendResponseHeaders(500, -1);
            return;
        }
        boolean ok = user.equals(value(request, "usuarioA")) && password.equals(value(request, "clave"));
        if (ok) {
            registrations.put(value(request, "perfil") + "/" + value(request, "usuario"), value(request, "gcmId"));
        }
        byte[] answer = ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><registerClientGCMResponse xmlns=\"https://www.sample-clinic.example/\"><registerClientGCMResult>"
                + ok + "</registerClientGCMResult></registerClientGCMResponse></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static String value(String xml, String element) {
        Matcher m = Pattern.compile("<" + element + ">([^<]*)<").matcher(xml);
        return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&") : null;
    }
}
