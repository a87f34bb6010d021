// Stand-in for the game's login server (LOG_URL), which can't be had here: a small HTTP server on
// 127.0.0.1. For a request with a sid it answers {"data":{"accountId":...}} with an id computed
// from the sid; without a sid it answers {"error":"no sid"}, with no data.
package loginserver;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class LoginServer {
    private final HttpServer server;

    /** Starts on a free port of 127.0.0.1. */
    public LoginServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String sid = null;
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("sid=")) {
                    sid = URLDecoder.decode(pair.substring(4), "utf-8");
                }
            }
            byte[] body = (sid == null || sid.isEmpty() ? "{\"error\":\"no sid\"}"
                    : "{\"data\":{\"accountId\":\"" + accountId(sid) + "\"}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The LOG_URL to give the game: the query follows it directly. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/login?";
    }

    public void stop() {
        server.stop(0);
    }

    /** The account of a session: the first 16 hex digits of the sid's SHA-256. */
    public static String accountId(String sid) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(sid.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.substring(0, 16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
