// Stand-in for the app's backend (the api, www, h5 and oss hosts of core/EnvironmentManager), which can't be had here:
// a local HTTPS server that answers each request from data the run or test gives it and keeps every request it gets.
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendStandIn {

    /** One request as the stand-in got it. */
    public static final class Request {
        public final String host;
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, String> headers;
        public final byte[] body;

        Request(String host, String method, String path, String query, Map<String, String> headers, byte[] body) {
            this.host = host;
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        @Override
        public String toString() {
            return method + " " + host + path + (query == null ? "" : "?" + query) + " " + bodyText();
        }
    }

    private static final class Answer {
        final int status;
        final String contentType;
        final byte[] body;

        Answer(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private final Map<String, Deque<Answer>> answers = new HashMap<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private final HttpsServer server;
    private File log;

    private BackendStandIn(HttpsServer server) {
        this.server = server;
    }

    /** Starts the server on the port (443 for the app's https hosts) with the key store that names those hosts. */
    public static BackendStandIn start(int port, File keyStore, String password) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        BackendStandIn backend = new BackendStandIn(server);
        server.createContext("/", backend::handle);
        server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    /** Answers method + path with these JSON bodies in turn; the last one stays. */
    public synchronized BackendStandIn answer(String method, String path, String... jsonBodies) {
        Deque<Answer> queue = new ArrayDeque<>();
        for (String body : jsonBodies) {
            queue.add(new Answer(200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8)));
        }
        answers.put(key(method, path), queue);
        return this;
    }

    /** Answers method + path with a status and bytes (a file, an error page ...). */
    public synchronized BackendStandIn answerBytes(String method, String path, int status, String contentType, byte[] body) {
        Deque<Answer> queue = new ArrayDeque<>();
        queue.add(new Answer(status, contentType, body));
        answers.put(key(method, path), queue);
        return this;
    }

    /**
     * Loads a data folder: each file METHOD/some/path answers that method and path; files
     * METHOD/some/path.1, .2 ... answer in turn.
     */
    public synchronized BackendStandIn load(File dir) throws IOException {
        File[] methods = dir.listFiles(File::isDirectory);
        if (methods == null) return this;
        for (File m : methods) {
            Map<String, Map<Integer, File>> byPath = new LinkedHashMap<>();
            collect(m, "", byPath);
            for (Map.Entry<String, Map<Integer, File>> e : byPath.entrySet()) {
                Deque<Answer> queue = new ArrayDeque<>();
                for (int i : new java.util.TreeSet<>(e.getValue().keySet())) {
                    File f = e.getValue().get(i);
                    byte[] bytes = Files.readAllBytes(f.toPath());
                    queue.add(new Answer(200, contentType(f.getName(), bytes), bytes));
                }
                answers.put(key(m.getName(), e.getKey()), queue);
            }
        }
        return this;
    }

    private static void collect(File dir, String prefix, Map<String, Map<Integer, File>> byPath) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, prefix + "/" + f.getName(), byPath);
                continue;
            }
            String name = f.getName();
            int order = 0;
            int dot = name.lastIndexOf('.');
            if (dot > 0 && name.substring(dot + 1).matches("\\d+")) {
                order = Integer.parseInt(name.substring(dot + 1));
                name = name.substring(0, dot);
            }
            byPath.computeIfAbsent(prefix + "/" + name, k -> new HashMap<>()).put(order, f);
        }
    }

    /** Appends each request as a JSON line to this file. */
    public BackendStandIn logTo(File file) {
        this.log = file;
        return this;
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The requests whose path is this one. */
    public List<Request> requests(String path) {
        List<Request> out = new ArrayList<>();
        for (Request r : requests()) {
            if (r.path.equals(normalize(path))) out.add(r);
        }
        return out;
    }

    /** Forgets the answers and the requests of an earlier run. */
    public synchronized void reset() {
        answers.clear();
        requests.clear();
    }

    private static String normalize(String path) {
        return path.startsWith("/") ? path : "/" + path;
    }

    private static String key(String method, String path) {
        return method.toUpperCase() + " " + normalize(path);
    }

    private static String contentType(String name, byte[] bytes) {
        String text = new String(bytes, 0, Math.min(bytes.length, 1), StandardCharsets.UTF_8);
        if (name.endsWith(".json") || text.equals("{") || text.equals("[")) return "application/json; charset=utf-8";
        String guess = URLConnection.guessContentTypeFromName(name);
        return guess != null ? guess : "application/octet-stream";
    }

    private void handle(HttpExchange ex) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            in.transferTo(body);
        }
        Map<String, String> headers = new LinkedHashMap<>();
        ex.getRequestHeaders().forEach((k, v) -> headers.put(k, String.join(",", v)));
        String host = ex.getRequestHeaders().getFirst("Host");
        Request request = new Request(host, ex.getRequestMethod(), ex.getRequestURI().getPath(),
                ex.getRequestURI().getRawQuery(), headers, body.toByteArray());
        requests.add(request);
        if (log != null) {
            synchronized (this) {
                try (FileWriter w = new FileWriter(log, true)) {
                    Map<String, Object> line = new LinkedHashMap<>();
                    line.put("host", request.host);
                    line.put("method", request.method);
                    line.put("path", request.path);
                    line.put("query", request.query);
                    line.put("body", request.bodyText());
                    w.write(new Gson().toJson(line) + "\n");
                }
            }
        }
        Answer answer;
        synchronized (this) {
            Deque<Answer> queue = answers.get(key(request.method, request.path));
            answer = queue == null || queue.isEmpty() ? null : (queue.size() > 1 ? queue.poll() : queue.peek());
        }
        if (answer == null) {
            String msg = "{\"status\":404,\"msg\":\"no answer for " + request.method + " " + request.path + "\",\"data\":null}";
            answer = new Answer(404, "application/json; charset=utf-8", msg.getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", answer.contentType);
        ex.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer.body);
        }
    }

    /** java backend.BackendStandIn DATA_DIR [LOG_FILE]: serves the app's hosts on port 443 until stopped. */
    public static void main(String[] args) throws Exception {
        File base = new File(System.getProperty("backend.dir", "stubs/backend"));
        BackendStandIn backend = start(443, new File(base, "keystore.p12"), "changeit");
        if (args.length > 0) backend.load(new File(args[0]));
        if (args.length > 1) backend.logTo(new File(args[1]));
        System.out.println("backend stand-in on https://127.0.0.1:443");
        Thread.currentThread().join();
    }
}
