// Stands in for the app's backend, which can't be had: an HTTP server on 127.0.0.1 (the JDK's HttpServer) answering the app's API paths.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * POST (or GET) form fields, or multipart with the part "file" for v1.upload/upload; the token comes as the header
 * or the form field "token". Replies {"code","msg","data"}; uploaded files are served back under /uploads/.
 * Run: java -Dserver.port=8080 server.ApiServer; SMS codes are printed ("code for +86 13800000000: 123456").
 */
public final class ApiServer {

    private final Backend backend = new Backend();
    private HttpServer http;
    private ExecutorService pool;
    private File files;

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer();
        server.start(Integer.getInteger("server.port", 8080));
        System.out.println("server at " + server.url());
    }

    /** Starts on 127.0.0.1 at the port (0 takes any free one) and returns the port bound. */
    public synchronized int start(int port) throws IOException {
        files = Files.createTempDirectory("server-uploads").toFile();
        BufferedImage avatar = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64 * 64; i++) avatar.setRGB(i % 64, i / 64, 0x9A1E2E);
        ImageIO.write(avatar, "png", new File(files, "avatar.png"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        backend.base = url();
        backend.files = files;
        return port();
    }

    public synchronized void stop() {
        http.stop(0);
        pool.shutdownNow();
        File[] stored = files.listFiles();
        for (File f : stored == null ? new File[0] : stored) f.delete();
        files.delete();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL the app's RequestServer takes (-Ddravovia.api.url), ending with "/". */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The last SMS code made for the mobile, or null. */
    public String lastCode(String mobile) {
        return backend.lastCode(mobile);
    }

    /** Back to the seed state. */
    public void reset() {
        backend.reset();
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            if (path.startsWith("uploads/")) {
                File file = new File(files, path.substring(8));
                if (path.substring(8).matches("[\\w.-]+") && file.isFile()) {
                    out = Files.readAllBytes(file.toPath());
                    String guess = URLConnection.guessContentTypeFromName(file.getName());
                    type = guess == null ? "application/octet-stream" : guess;
                } else {
                    status = 404;
                    out = "not found".getBytes(StandardCharsets.UTF_8);
                    type = "text/plain";
                }
            } else {
                Map<String, String> form = new HashMap<>();
                parse(exchange.getRequestURI().getRawQuery(), form);
                byte[] body = exchange.getRequestBody().readAllBytes();
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                Backend.Upload file = null;
                if (contentType != null && contentType.startsWith("multipart/")) {
                    file = multipart(body, contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), form);
                } else {
                    parse(new String(body, StandardCharsets.UTF_8), form);
                }
                String token = exchange.getRequestHeaders().getFirst("token");
                if (token != null && !token.isEmpty() && (form.get("token") == null || form.get("token").isEmpty())) form.put("token", token);
                String reply = backend.call(path, form, file);
                if (reply == null) {
                    status = 404;
                    reply = "{\"code\":0,\"msg\":\"接口不存在\"}";
                }
                out = reply.getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = "{\"code\":0,\"msg\":\"服务器错误\"}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    /** application/x-www-form-urlencoded (also the query string). */
    private static void parse(String text, Map<String, String> form) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: text parts become form fields; the part "file" is the upload. */
    private static Backend.Upload multipart(byte[] body, String boundary, Map<String, String> form) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Backend.Upload file = null;
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            int headEnd = indexOf(body, blank, start);
            int next = headEnd < 0 ? -1 : indexOf(body, delimiter, headEnd);
            if (next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + blank.length, Math.max(headEnd + blank.length, next - 2));
            String name = param(head, "name"), fileName = param(head, "filename");
            if (fileName != null) {
                if ("file".equals(name)) file = new Backend.Upload(fileName, content);
            } else if (name != null) {
                form.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
        return file;
    }

    private static String param(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
