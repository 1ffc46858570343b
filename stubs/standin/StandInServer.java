package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the servers the app talks to, none of which can be reached from here: one small
 * HTTP server on this machine (the JDK's own), serving a folder it is given and answering
 * requests concurrently, as a host does.
 * <ul>
 * <li>/customsearch/v1 answers the image searches of the app (setting search.url): it searches the
 * folder's image file names for the keyword q, pages by start (from 1) and num, and points the
 * thumbnail and image URLs back at itself;</li>
 * <li>/coupons answers the coupon validation (setting coupons.url): it refuses every coupon;</li>
 * <li>any other path is a file of the folder, e.g. the HD pack (setting hd.url).</li>
 * </ul>
 * Run: java -cp target/classes standin.StandInServer FOLDER [PORT]
 */
public class StandInServer {
    private final HttpServer server;
    private final File folder;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public StandInServer(File folder, int port) throws IOException {
        this.folder = folder.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/customsearch/v1", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
                send(exchange, 200, "application/json", search(query.get("q"),
                        Integer.parseInt(query.get("start")), Integer.parseInt(query.get("num"))));
            }
        });
        server.createContext("/coupons", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String code = parseForm(new String(readAll(exchange.getRequestBody()), "UTF-8")).get("code");
                send(exchange, 200, "application/json",
                        "{\"status\":\"1\",\"msg\":\"" + json("The coupon " + code + " is not valid") + "\"}");
            }
        });
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(folder, URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8"))
                        .getCanonicalFile();
                if (file.isFile() && file.getPath().startsWith(StandInServer.this.folder.getPath() + File.separator)) {
                    send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "text/plain", "Not found");
                }
            }
        });
    }

    public void start() {
        server.setExecutor(executor);
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** http://localhost:PORT */
    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    /**
     * A Custom Search answer: the image files whose name holds the keyword, sorted by name, from
     * the start-th one (no "items" when there are none); a next page while more are left.
     */
    String search(String keyword, int start, int num) {
        List<String> found = new ArrayList<String>();
        String[] names = folder.list();
        Arrays.sort(names);
        for (String name : names) {
            if (name.toLowerCase().matches(".*\\.(jpg|jpeg|png|gif)") && name.toLowerCase().contains(keyword.toLowerCase())) {
                found.add(name);
            }
        }
        StringBuilder answer = new StringBuilder("{");
        int end = Math.min(found.size(), start - 1 + num);
        for (int i = start - 1; i < end; i++) {
            String url = json(getUrl() + "/" + found.get(i));
            answer.append(i > start - 1 ? "," : "\"items\":[").append("{\"link\":\"").append(url)
                    .append("\",\"pagemap\":{\"cse_image\":[{\"src\":\"").append(url)
                    .append("\"}],\"cse_thumbnail\":[{\"src\":\"").append(url).append("\"}]}}");
        }
        answer.append(end > start - 1 ? "]," : "").append("\"queries\":{");
        if (end < found.size()) {
            answer.append("\"nextPage\":[{\"startIndex\":").append(end + 1).append("}]");
        }
        return answer.append("}}").toString();
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> values = new HashMap<String, String>();
        if (form != null) {
            for (String pair : form.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                            URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return values;
    }

    private static String json(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type + "; charset=utf-8", body.getBytes("UTF-8"));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        server.start();
        System.out.println("Serving " + args[0] + " at " + server.getUrl());
    }
}
