// Stand-in for the app-list server http://apps.example (reached through the JVM's proxy settings): answers
// POST /api/AppList by pages of stubs/apps.txt (newest first), and GET /icons/* with a PNG.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListServer {

    static final int PAGE = 12;

    public static HttpServer start(int port) throws IOException {
        List<String> names = Files.readAllLines(Paths.get("stubs/apps.txt"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/AppList", exchange -> {
            try {
                JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes()));
                reply(exchange, page(names, request.getJSONObject("apps").getInt("index")).toString().getBytes());
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        server.createContext("/icons/", exchange -> {
            BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.getHSBColor(exchange.getRequestURI().getPath().hashCode() / 256f, 0.7f, 0.8f));
            g.fillOval(4, 4, 40, 40);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            reply(exchange, png.toByteArray());
        });
        server.start();
        return server;
    }

    static JSONObject page(List<String> names, int index) throws JSONException {
        JSONObject apps = new JSONObject().put("response", "Success");
        JSONArray list = new JSONArray();
        for (int i = index * PAGE; i < Math.min((index + 1) * PAGE, names.size()); i++) {
            String id = "com.example." + names.get(i).toLowerCase();
            list.put(new JSONObject().put("categoryId", "" + (names.size() - i)).put("appName", names.get(i))
                    .put("playStoreLink", "https://play.google.com/store/apps/details?id=" + id)
                    .put("appIcon", "http://apps.example/icons/" + id + ".png"));
        }
        if (list.length() == 0) {
            apps.put("response", "Fail").put("message", "No more apps");
        }
        return new JSONObject().put("apps", apps.put("appList", list));
    }

    static void reply(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
