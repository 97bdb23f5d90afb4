package stubbackend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's servers (feed-service, media-service and their mirrors, the murphy SDK's
 * server, the Ximalaya content, the report URLs), which can't be had. A JDK HttpServer bound to
 * 127.0.0.1; the app reaches it through http.proxyHost/http.proxyPort, so a request arrives in
 * absolute form and is answered by its path. Data lives in small JSON files in stubs/backend/data.
 * Each area registers its routes in its own class (see the constructor).
 * <p>
 * https to the sign-in servers (TLS_HOSTS) reaches the same routes: https.proxyHost/https.proxyPort
 * point at a CONNECT tunnel to the backend's own HTTPS server, whose self-signed certificate (made by
 * the JDK's keytool, kept under target/) the JVM is told to trust.
 */
public class StubBackend {

    /** One request as a route sees it. */
    public static class Request {
        public String method;
        public String host;
        public String path;
        public Map<String, String> query = new LinkedHashMap<>();
        public String body = "";

        /** The body parsed as a JSON object, or an empty object. */
        public JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(body);
                return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (Exception e) {
                return new JsonObject();
            }
        }

        /** The standard body's "data" object (phoenix's buildParams), or an empty object. */
        public JsonObject data() {
            JsonObject o = json();
            return o.has("data") && o.get("data").isJsonObject() ? o.getAsJsonObject("data") : new JsonObject();
        }
    }

    /** A raw answer: status, content type and bytes. */
    public static class Response {
        public final int status;
        public final String contentType;
        public final byte[] bytes;

        public Response(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        public static Response json(Object o) {
            return new Response(200, "application/json; charset=utf-8",
                    GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A route answers a request with a Response, or with any other object sent as JSON. */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** The hosts answered over https, through the tunnel (SignInRoutes). */
    static final List<String> TLS_HOSTS = Arrays.asList("api.weibo.com", "api.weixin.qq.com");
    private static final String STORE_PASSWORD = "stub-backend";

    private final HttpServer server;
    private final HttpsServer tls;
    private final ServerSocket tunnel;
    private final ExecutorService tunnelThreads = Executors.newCachedThreadPool();
    private final Path dataDir;
    private final Map<String, Route> exact = new ConcurrentHashMap<>();
    private final Map<String, Route> prefixes = new ConcurrentHashMap<>();
    private final Map<String, List<Request>> received = new ConcurrentHashMap<>();
    private final Map<String, JsonElement> dataOverrides = new ConcurrentHashMap<>();

    /** The phoenix app's server: its codes issued, feedback kept (see PhoenixRoutes). */
    public final PhoenixRoutes phoenix;

    public StubBackend(int port) throws IOException {
        dataDir = Paths.get(System.getProperty("backend.data", "stubs/backend/data"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::serve);
        tls = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        tls.setExecutor(Executors.newFixedThreadPool(2));
        tls.createContext("/", this::serve);
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Images.register(this);
        phoenix = new PhoenixRoutes(this);
        MurphyRoutes.register(this);
        XimalayaRoutes.register(this);
        SignInRoutes.register(this);
    }

    /** The keystore of the HTTPS server's certificate, for TLS_HOSTS; made once by keytool. */
    private static synchronized Path keyStore() throws IOException {
        Path store = Paths.get("target", "stub-backend-tls.p12").toAbsolutePath();
        if (!Files.exists(store)) {
            Files.createDirectories(store.getParent());
            Path made = store.resolveSibling("stub-backend-tls." + ProcessHandle.current().pid() + ".p12");
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "stub-backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=stub-backend", "-ext", "SAN=dns:" + String.join(",dns:", TLS_HOSTS),
                    "-storetype", "PKCS12", "-keystore", made.toString(),
                    "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD).inheritIO().start();
            try {
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            Files.move(made, store, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
        }
        return store;
    }

    private static SSLContext sslContext() throws IOException {
        try (InputStream in = Files.newInputStream(keyStore())) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, STORE_PASSWORD.toCharArray());
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, STORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Answers CONNECT to a TLS host with a tunnel to the HTTPS server; any other with 403. */
    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                tunnelThreads.execute(() -> connect(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void connect(Socket client) {
        try (Socket in = client) {
            // the request line and headers, up to the empty line
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            InputStream from = in.getInputStream();
            for (int b; !head.toString("ISO-8859-1").endsWith("\r\n\r\n") && (b = from.read()) >= 0; ) {
                head.write(b);
            }
            String[] line = head.toString("ISO-8859-1").split("\r\n")[0].split(" ");
            String host = line.length > 1 ? line[1].replaceFirst(":\\d+$", "") : "";
            log("CONNECT " + host);
            OutputStream to = in.getOutputStream();
            if (!"CONNECT".equals(line[0]) || !TLS_HOSTS.contains(host)) {
                to.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            try (Socket out = new Socket(InetAddress.getLoopbackAddress(), tls.getAddress().getPort())) {
                to.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                tunnelThreads.execute(() -> pipe(out, in));
                pipe(in, out);
            }
        } catch (IOException e) {
            // the client or the server closed the tunnel
        }
    }

    /** Copies from one socket to the other until the first ends, then ends the other's output. */
    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // closed
        }
    }

    private static StubBackend shared;

    /**
     * The one backend of a test JVM, set as its proxy. One only: HTTP clients keep pooled
     * connections to the proxy they used first.
     */
    public static synchronized StubBackend shared() throws IOException {
        if (shared == null) {
            shared = start();
        }
        return shared.useAsProxy();
    }

    /** Starts a backend on a free loopback port. */
    public static StubBackend start() throws IOException {
        return start(0);
    }

    public static StubBackend start(int port) throws IOException {
        StubBackend backend = new StubBackend(port);
        backend.server.start();
        backend.tls.start();
        backend.tunnelThreads.execute(backend::acceptTunnels);
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * Points this JVM's HTTP clients (OkHttp, HttpURLConnection) at the backend: http to it, https
     * to its tunnel, with its certificate as the trusted one.
     */
    public StubBackend useAsProxy() throws IOException {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("http.nonProxyHosts", "");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        System.setProperty("javax.net.ssl.trustStore", keyStore().toString());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return this;
    }

    public void stop() {
        server.stop(0);
        tls.stop(0);
        try {
            tunnel.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** Routes a path; returns the route it replaces, if any. */
    public Route route(String path, Route route) {
        return exact.put(path, route);
    }

    /** A route for every path that starts with the prefix (the longest prefix wins). */
    public void routePrefix(String prefix, Route route) {
        prefixes.put(prefix, route);
    }

    /** The requests received on a path, oldest first. */
    public List<Request> received(String path) {
        List<Request> list = received.get(path);
        return list == null ? Collections.<Request>emptyList() : new ArrayList<>(list);
    }

    /** A JSON data file of stubs/backend/data, parsed (a fresh copy each call). */
    public JsonElement data(String name) {
        JsonElement override = dataOverrides.get(name);
        if (override != null) {
            return override.deepCopy();
        }
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("backend data " + name, e);
        }
    }

    /** Replaces a data file's content in memory for this backend, e.g. from a test. */
    public void setData(String name, JsonElement content) {
        dataOverrides.put(name, content);
    }

    /** The envelope the app reads (phoenix Messages.RespInfo). */
    public static Map<String, Object> envelope(int code, String message, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        long now = System.currentTimeMillis();
        map.put("code", code);
        map.put("message", message);
        map.put("data", data);
        map.put("requestStartTime", now);
        map.put("requestEndTime", now);
        return map;
    }

    public static Map<String, Object> ok(Object data) {
        return envelope(10000, "success", data);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = read(exchange);
            received.computeIfAbsent(request.path, k -> Collections.synchronizedList(new ArrayList<>())).add(request);
            log(request.method + " " + request.host + request.path + " " + request.body);
            Route route = find(request.path);
            if (route == null) {
                response = new Response(404, "text/plain", ("no route for " + request.path).getBytes(StandardCharsets.UTF_8));
            } else {
                Object answer = route.handle(request);
                response = answer instanceof Response ? (Response) answer : Response.json(answer);
            }
        } catch (Exception e) {
            e.printStackTrace();
            response = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.bytes.length == 0 ? -1 : response.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.bytes);
        }
    }

    private Route find(String path) {
        Route route = exact.get(path);
        if (route != null) {
            return route;
        }
        String best = null;
        for (String prefix : prefixes.keySet()) {
            if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return best == null ? null : prefixes.get(best);
    }

    private static Request read(HttpExchange exchange) throws IOException {
        Request request = new Request();
        URI uri = exchange.getRequestURI();
        request.method = exchange.getRequestMethod();
        request.path = uri.getPath();
        request.host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                request.query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        request.body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        return request;
    }

    static void log(String line) {
        System.out.println("[backend] " + line);
    }

    /** Runs the backend alone: {@code StubBackend <port>}. */
    public static void main(String[] args) throws Exception {
        StubBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        log("listening on 127.0.0.1:" + backend.port() + ", https tunnel on 127.0.0.1:" + backend.tunnel.getLocalPort()
                + ", certificate " + keyStore());
    }
}
