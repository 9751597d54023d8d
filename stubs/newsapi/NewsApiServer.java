// Stand-in for the news API server that the app calls (see README, "stubs/"). It listens on
// 127.0.0.1 and is reached through the JVM's proxy settings (useAsProxy), so the hosts written in
// the code stay as they are: plain requests arrive with absolute URIs and are routed on their path
// whatever the host; a CONNECT (the https upload URL) is answered and its TLS ended here with the
// key in newsapi.p12. The API itself, its state and its data are in NewsApi and newsapi-data.json;
// images are plain solid-colour placeholders made here.
package newsapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Accepts raw connections on a loopback port and pipes each one to an inner com.sun HttpServer
 * bound to a random loopback port. For a CONNECT it first replies itself and then wraps the socket
 * in server-side TLS, so the decrypted request reaches the same inner server. The inner server's
 * single handler answers image paths with generated pictures and /n/ paths with HTML pages, and
 * turns everything else into a NewsApi.Request whose reply is sent back as JSON. One instance at a
 * time lives in the static current field, which start, stop, requests and verificationCode reach
 * under the class lock. start always calls stop first, so each start rebuilds the state from the
 * data file.
 */
public final class NewsApiServer {

    /** The folder of the data file and the key store, relative to the working directory. */
    static final File DIR = new File(System.getProperty("newsapi.dir", "stubs/newsapi"));
    private static final String STORE_PASSWORD = "newsapi";
    private static final Pattern SIZE = Pattern.compile("(\\d{2,4})x(\\d{1,4})");

    private static NewsApiServer current;

    final NewsApi api;
    private final ServerSocket front;
    private final HttpServer inner;
    private final ExecutorService pool;
    private final SSLSocketFactory tls;
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();

    private NewsApiServer(int port) throws Exception {
        api = new NewsApi(NewsApi.loadData(new File(DIR, "newsapi-data.json")));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "newsapi");
            t.setDaemon(true);
            return t;
        });
        tls = loadTls();
        inner = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 50);
        inner.createContext("/", this::serve);
        inner.setExecutor(pool);
        inner.start();
        front = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        pool.execute(this::acceptLoop);
    }

    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("newsapi listening on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    /** Starts a fresh stand-in (new state from the data file); returns the port it listens on. */
    public static synchronized int start(int port) throws Exception {
        stop();
        current = new NewsApiServer(port);
        return current.front.getLocalPort();
    }

    public static synchronized void stop() {
        if (current != null) {
            try {
                current.front.close();
            } catch (IOException e) {
                // already closed
            }
            for (Socket s : current.open) {
                closeQuietly(s);
            }
            current.inner.stop(0);
            current.pool.shutdownNow();
            current = null;
        }
    }

    /** Points this JVM's http and https traffic at the stand-in on the given port. */
    public static void useAsProxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port));
        System.setProperty("javax.net.ssl.trustStore", new File(DIR, "newsapi.p12").getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
    }

    /** The requests received on an API path (e.g. "interact/dislike-news"), oldest first. */
    public static synchronized List<Map<String, String>> requests(String path) {
        return current == null ? Collections.emptyList() : current.api.recorded(path);
    }

    /** The verification code last sent to a mobile number or user name, or null. */
    public static synchronized String verificationCode(String username) {
        return current == null ? null : current.api.codes.get(username);
    }

    private SSLSocketFactory loadTls() throws Exception {
        File file = new File(DIR, "newsapi.p12");
        if (!file.exists()) {
            return null;
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context.getSocketFactory();
    }

    private void acceptLoop() {
        while (!front.isClosed()) {
            try {
                Socket s = front.accept();
                pool.execute(() -> tunnel(s));
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    /**
     * Each connection is piped to the inner HTTP server. A CONNECT is answered first and its TLS
     * is ended here, so the request inside reaches the same server.
     */
    private void tunnel(Socket s) {
        open.add(s);
        Socket up = null;
        try {
            InputStream in = s.getInputStream();
            String line = readLine(in);
            // readLine has already taken the request line off the stream, so it is sent on ahead
            // of the rest of the bytes. A CONNECT clears this prefix, because the real request
            // line follows inside the TLS session.
            byte[] prefix = (escape(line) + "\r\n").getBytes(StandardCharsets.ISO_8859_1);
            Socket client = s;
            if (line.startsWith("CONNECT ")) {
                while (!readLine(in).isEmpty()) {
                    // skip the CONNECT headers
                }
                OutputStream out = s.getOutputStream();
                if (tls == null) {
                    out.write("HTTP/1.1 502 No TLS key\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    return;
                }
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                SSLSocket secure = (SSLSocket) tls.createSocket(s, "127.0.0.1", s.getPort(), true);
                secure.setUseClientMode(false);
                client = secure;
                prefix = new byte[0];
            }
            up = new Socket(InetAddress.getLoopbackAddress(), inner.getAddress().getPort());
            open.add(up);
            up.getOutputStream().write(prefix);
            Socket from = client;
            Socket to = up;
            pool.execute(() -> pipe(from, to));
            pipe(up, client);
        } catch (IOException e) {
            // the client went away
        } finally {
            closeQuietly(s);
            closeQuietly(up);
            open.remove(s);
            if (up != null) {
                open.remove(up);
            }
        }
    }

    private static void pipe(Socket from, Socket to) {
        byte[] buf = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // one side closed
        } finally {
            closeQuietly(from);
            closeQuietly(to);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                sb.append((char) b);
            }
        }
        if (b == -1 && sb.length() == 0) {
            throw new IOException("closed");
        }
        return sb.toString();
    }

    /** Percent-encodes the bytes of a request line that a URI may not hold, as the client sent them. */
    private static String escape(String line) {
        StringBuilder sb = new StringBuilder();
        for (char c : line.toCharArray()) {
            sb.append(c > 0x7e || "\"<>\\^`{|}".indexOf(c) >= 0 ? String.format("%%%02X", (int) c) : String.valueOf(c));
        }
        return sb.toString();
    }

    private static void closeQuietly(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            byte[] body = readAll(ex.getRequestBody());
            NewsApi.Request req = new NewsApi.Request();
            parseForm(query, req.params);
            String lower = path.toLowerCase();
            if (lower.endsWith("image.php") || lower.matches(".*\\.(jpg|jpeg|png|gif|webp)$")) {
                image(ex, req.params.getOrDefault("url", path), query);
                return;
            }
            if (path.startsWith("/n/")) {
                send(ex, 200, "text/html; charset=utf-8", api.page(path.substring(3)));
                return;
            }
            int at = path.indexOf("/Website/");
            req.path = at >= 0 ? path.substring(at + "/Website/".length()) : path.substring(1);
            req.session = session(ex.getRequestHeaders().getFirst("Cookie"));
            readBody(body, ex.getRequestHeaders().getFirst("Content-Type"), req);
            Object reply = api.handle(req);
            send(ex, 200, "application/json; charset=utf-8", Json.write(reply));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private static String session(String cookie) {
        if (cookie == null) {
            return null;
        }
        for (String part : cookie.split(";")) {
            part = part.trim();
            if (part.startsWith("JSESSIONID=")) {
                return part.substring("JSESSIONID=".length());
            }
        }
        return null;
    }

    /** Bodies come gzipped or plain, as JSON, as a form, or as multipart/form-data. */
    private static void readBody(byte[] body, String type, NewsApi.Request req) throws IOException {
        if (body.length > 1 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b) {
            body = readAll(new GZIPInputStream(new java.io.ByteArrayInputStream(body)));
        }
        if (body.length == 0) {
            return;
        }
        if (type != null && type.startsWith("multipart/form-data")) {
            readMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()), req);
            return;
        }
        req.body = new String(body, StandardCharsets.UTF_8);
        String trimmed = req.body.trim();
        if (!trimmed.startsWith("{") && !trimmed.startsWith("[")) {
            parseForm(req.body, req.params);
        }
    }

    private static void readMultipart(byte[] body, String boundary, NewsApi.Request req) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String marker = "--" + boundary;
        for (String part : text.split(Pattern.quote(marker))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            if (head.contains("filename=")) {
                req.file = value.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                req.params.put(name.group(1),
                        new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    /** The first value of each name wins; values are URL-decoded once. */
    private static void parseForm(String text, Map<String, String> into) {
        if (text == null) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (IllegalArgumentException | IOException e) {
                // not URL-encoded: kept as sent
            }
            if (!key.isEmpty()) {
                into.putIfAbsent(key, value);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // Each answer ends its connection: answers on connections kept alive through the tunnel
        // were seen to stall for seconds.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * An uploaded picture comes back as it was sent; any other image is a plain placeholder in a
     * colour taken from its URL, a GIF of two colours for a .gif, else a PNG of the size asked.
     */
    private void image(HttpExchange ex, String url, String query) throws IOException {
        byte[] uploaded = api.uploads.get(url.substring(url.lastIndexOf('/') + 1));
        if (uploaded != null) {
            send(ex, 200, "image/png", uploaded);
            return;
        }
        int hash = url.hashCode();
        // The 0x3f mask and the one-bit shift never carry across bytes, so each channel runs from
        // 0x40 to 0x7e. For example, a URL whose hash is 0 gets the grey 0x404040.
        int colour = 0x404040 | (hash & 0x3f3f3f) << 1;
        if (url.toLowerCase().endsWith(".gif")) {
            send(ex, 200, "image/gif", gif(48, 48, colour, colour ^ 0xffffff));
            return;
        }
        int width = 160;
        int height = 120;
        Matcher m = SIZE.matcher(query == null ? "" : query);
        if (m.find()) {
            width = Math.min(640, Integer.parseInt(m.group(1)));
            int h = Integer.parseInt(m.group(2));
            // The first number is capped at 640 and a height of zero keeps a 3:2 shape. For
            // example, a query holding "300x0" gives a 300 by 200 image, and one holding "1000x50"
            // gives 640 by 50.
            height = h > 0 ? Math.min(640, h) : width * 2 / 3;
        }
        send(ex, 200, "image/png", png(width, height, colour));
    }

    static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            byte[] row = new byte[1 + 3 * width];
            for (int x = 0; x < width; x++) {
                row[1 + 3 * x] = (byte) (rgb >> 16);
                row[2 + 3 * x] = (byte) (rgb >> 8);
                row[3 + 3 * x] = (byte) rgb;
            }
            for (int y = 0; y < height; y++) {
                z.write(row);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 137, 'P', 'N', 'G', '\r', '\n', 26, '\n'});
        byte[] header = {0, 0, (byte) (width >> 8), (byte) width, 0, 0, (byte) (height >> 8), (byte) height,
                8, 2, 0, 0, 0};
        chunk(out, "IHDR", header);
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(int32(data.length));
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.write(int32((int) crc.getValue()));
    }

    private static byte[] int32(int v) {
        return new byte[] {(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    /**
     * An animated GIF of two frames, one solid colour each. Its LZW data sends a clear code after
     * every two pixels, so the code width stays at three bits.
     */
    static byte[] gif(int width, int height, int first, int second) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("GIF89a".getBytes(StandardCharsets.ISO_8859_1));
        out.writeBytes(new byte[] {(byte) width, (byte) (width >> 8), (byte) height, (byte) (height >> 8),
                (byte) 0x91, 0, 0});
        for (int c : new int[] {first, second, 0, 0xffffff}) {
            out.writeBytes(new byte[] {(byte) (c >> 16), (byte) (c >> 8), (byte) c});
        }
        out.writeBytes(new byte[] {0x21, (byte) 0xff, 11});
        out.writeBytes("NETSCAPE2.0".getBytes(StandardCharsets.ISO_8859_1));
        out.writeBytes(new byte[] {3, 1, 0, 0, 0});
        for (int index = 0; index < 2; index++) {
            // This is a graphic control extension with a delay of 50 hundredths, so each frame
            // shows for half a second before the loop block above repeats the animation.
            out.writeBytes(new byte[] {0x21, (byte) 0xf9, 4, 0, 50, 0, 0, 0});
            out.writeBytes(new byte[] {0x2c, 0, 0, 0, 0, (byte) width, (byte) (width >> 8), (byte) height,
                    (byte) (height >> 8), 0, 2});
            ByteArrayOutputStream codes = new ByteArrayOutputStream();
            int bits = 0;
            int count = 0;
            int pixels = width * height;
            // The minimum code size of 2 makes 4 the clear code and 5 the end code. A clear code
            // goes before every pair of pixels, and the loop runs one step past the last pixel to
            // write the end code. Codes are packed least significant bit first; a 2 by 1 frame of
            // index 0 writes codes 4, 0, 0, 5, which is 12 bits packed into two bytes.
            for (int p = 0; p <= pixels; p++) {
                int code = p == pixels ? 5 : index;
                if (p % 2 == 0 && p < pixels) {
                    bits |= 4 << count;
                    count += 3;
                }
                bits |= code << count;
                count += 3;
                while (count >= 8) {
                    codes.write(bits & 0xff);
                    bits >>>= 8;
                    count -= 8;
                }
            }
            if (count > 0) {
                codes.write(bits & 0xff);
            }
            byte[] data = codes.toByteArray();
            for (int i = 0; i < data.length; i += 255) {
                int n = Math.min(255, data.length - i);
                out.write(n);
                out.write(data, i, n);
            }
            out.write(0);
        }
        out.write(0x3b);
        return out.toByteArray();
    }
}
