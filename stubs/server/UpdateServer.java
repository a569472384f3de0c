/*
 * Stand-in for the app's update server, http://app-server.example:93, which isn't here. Started with a
 * version and an APK file: /api/get_version answers code 200 with that version and the file's url, and
 * that url serves the file. Run it with `java stubs/server/UpdateServer.java <version> <apk>`; the hosts
 * file beside it points app-server.example at this machine.
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class UpdateServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Path.of(args[1]));
    }

    public static HttpServer start(int version, Path apk) throws IOException {
        String name = apk.getFileName().toString();
        String answer = "{\"code\":200,\"data\":{\"version\":" + version + ",\"url\":\"http://app-server.example:93/" + name + "\"}}";
        HttpServer server = HttpServer.create(new InetSocketAddress(93), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.equals("/api/get_version") ? answer.getBytes(StandardCharsets.UTF_8)
                    : path.equals("/" + name) ? Files.readAllBytes(apk) : null;
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }
}
