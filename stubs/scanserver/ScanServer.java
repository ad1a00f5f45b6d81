/*
 * Stand-in for the scan server that R.string.xvlnw_api_server names (the real one can't be had
 * here). It listens on 127.0.0.1, takes the form that SFragment.getReport posts (app_name,
 * resource, filename), looks the SHA-256 in "resource" up in a signature list of
 * "<sha256> <virus name>" lines and answers {"virus":"<name>"} for a listed hash, {"virus":null}
 * for any other.
 *
 * Run: java -cp target/classes scanserver.ScanServer [port] [signature file]
 * (defaults: 8099 and stubs/scanserver/signatures.txt).
 */
package scanserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class ScanServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        File list = new File(args.length > 1 ? args[1] : "stubs/scanserver/signatures.txt");
        start(port, list);
        System.out.println("Scan server on http://127.0.0.1:" + port + "/scan with " + list);
    }

    public static HttpServer start(int port, File signatureList) throws IOException {
        final Map<String, String> signatures = new HashMap<String, String>();
        for (String line : Files.readAllLines(signatureList.toPath(), StandardCharsets.UTF_8)) {
            String[] parts = line.trim().split("\\s+", 2);
            if (parts.length == 2 && !parts[0].startsWith("#")) {
                signatures.put(parts[0].toLowerCase(), parts[1]);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/scan", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String resource = form(read(exchange.getRequestBody())).get("resource");
                String virus = resource == null ? null : signatures.get(resource.toLowerCase());
                String body = "{\"virus\":" + (virus == null ? "null"
                        : "\"" + virus.replace("\\", "\\\\").replace("\"", "\\\"") + "\"") + "}";
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        return server;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }
}
