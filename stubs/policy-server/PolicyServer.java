// Stand-in for the remote policy service: a local HTTP server answering POST api/getPolicyInfo with the page path
// kept for the posted `umengid` in pages.properties. Run: java stubs/policy-server/PolicyServer.java [port] [data file]
package policyserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

public class PolicyServer {
    public static Path data = Paths.get("stubs/policy-server/pages.properties");

    public static HttpServer start(int port) throws IOException {
        Properties pages = new Properties();
        try (Reader in = Files.newBufferedReader(data, StandardCharsets.UTF_8)) {
            pages.load(in);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/getPolicyInfo", exchange -> {
            String umengid = null;
            try (InputStream in = exchange.getRequestBody()) {
                for (String field : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                    String[] kv = field.split("=", 2);
                    if (kv.length == 2 && URLDecoder.decode(kv[0], "UTF-8").equals("umengid")) umengid = URLDecoder.decode(kv[1], "UTF-8");
                }
            }
            String page = umengid == null ? null : pages.getProperty(umengid);
            String json = page == null ? "{\"code\":404,\"msg\":\"no page\",\"obj\":null}"
                    : "{\"code\":200,\"msg\":\"ok\",\"obj\":{\"pageUrl\":\"" + page.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}}";
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        if (args.length > 1) data = Paths.get(args[1]);
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("Policy server on http://127.0.0.1:" + port + "/");
    }
}
