// Stand-in for the game's update server (Constant.CHECK_DOWNLOAD_URL), not the real one: an HTTP server on 127.0.0.1.
// Given the newest package's versionCode, its bytes and an is_update flag, it answers each version check from
// the asker's versionCode (type 1 with package_url and package_size when it is older, else type 0) and serves the package.
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateServer {
    private final HttpServer server;
    public final List<String> asked = new ArrayList<>();
    public String packageUrl;

    public UpdateServer(final int newestVersionCode, final byte[] apk, final int isUpdate) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/versioncheck", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            asked.add(query);
            Matcher m = Pattern.compile("versionCode=(\\d+)").matcher(query == null ? "" : query);
            String answer = m.find() && Integer.parseInt(m.group(1)) < newestVersionCode
                    ? "{\"type\":1,\"is_update\":" + isUpdate + ",\"package_url\":\"" + packageUrl
                    + "\",\"package_size\":\"" + apk.length + "B\"}"
                    : "{\"type\":0,\"is_update\":" + isUpdate + "}";
            send(exchange, answer.getBytes("UTF-8"));
        });
        server.createContext("/package.apk", exchange -> send(exchange, apk));
        server.start();
        packageUrl = url("/package.apk");
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }
}
