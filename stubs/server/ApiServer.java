// Stand-in for the app's content API (and the other HTTP servers the app's settings point at), which
// can't be reached here. It holds no content of its own: it serves the JSON files of a folder.
//   java stubs/server/ApiServer.java DIR PORT
// GET /a/b?q answers DIR/a/b?q.json, else DIR/a/b.json, else 404. Any other method appends the request
// (method, path, Authorization header, body) to DIR/requests.log and answers DIR/METHOD/a/b.json, else 201 {}.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

public class ApiServer {

    public static HttpServer start(Path dir, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> answer(dir, exchange));
        server.start();
        return server;
    }

    private static void answer(Path dir, HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        Path file;
        if (method.equals("GET")) {
            file = query != null && Files.isRegularFile(dir.resolve(rel(path + "?" + query)))
                    ? dir.resolve(rel(path + "?" + query)) : dir.resolve(rel(path));
        } else {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String line = method + " " + exchange.getRequestURI() + " Authorization: " + auth + "\n" + body + "\n";
            Files.writeString(dir.resolve("requests.log"), line, StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            file = dir.resolve(method).resolve(rel(path));
        }
        byte[] out;
        int status;
        if (Files.isRegularFile(file) && file.normalize().startsWith(dir.normalize())) {
            out = Files.readAllBytes(file);
            status = 200;
        } else if (method.equals("GET")) {
            out = "{}".getBytes(StandardCharsets.UTF_8);
            status = 404;
        } else {
            out = "{}".getBytes(StandardCharsets.UTF_8);
            status = 201;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static String rel(String path) {
        return path.replaceFirst("^/+", "") + ".json";
    }

    public static void main(String[] args) throws IOException {
        Path dir = Paths.get(args[0]).toAbsolutePath();
        int port = Integer.parseInt(args[1]);
        start(dir, port);
        System.out.println("ApiServer: serving " + dir + " on http://127.0.0.1:" + port + "/");
    }
}
