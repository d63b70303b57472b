// Stand-in for the vendor's signoSign server, not the real product:
// a small JDK HTTP server on loopback for tests and the README's start.
package vendor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves a small HTTP API on the loopback address with the JDK's HttpServer, sending every request
 * through handle, which reads the body, runs route while holding this instance's lock and writes
 * the reply. A POST of form credentials issues a random session token; later REST calls must carry
 * it as a Bearer header to read or patch the viewer configuration, upload a multipart document or
 * ask for an access URL, and the access URL gives 404 until an upload has set the session's
 * document. Other GET paths return a viewer page whose download link leads to the stored document,
 * a file from filesDir, or a home page. The list and map getters return copies of the logged
 * requests and stored state.
 */
public class VendorServer {

    public static final String DEMO_USER = "demo@vendor.example";
    public static final String DEMO_PASSWORD = "demo";

    private record Reply(int status, String type, byte[] body, String disposition) {}

    private record Document(String name, byte[] bytes) {}

    /** State of one instance token: its viewer configuration (string values) and current document. */
    private static class Session {
        final Map<String, String> config = new LinkedHashMap<>();
        String documentId;

        Session() {
            config.put("documentSharing", "true");
            config.put("autosaveMode", "SIGNATURE_FINISHED");
            config.put("saveImportedDocuments", "true");
        }
    }

    private static final Pattern VIEWER_PATH = Pattern.compile(".*/viewer/([^/]+)/action=viewer");

    private final int port;
    private final String version;
    private final File filesDir;
    private final Map<String, String> users = new ConcurrentHashMap<>();
    // everything below is guarded by this
    private final List<String> log = new ArrayList<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Document> documents = new HashMap<>();
    private final List<String> documentNames = new ArrayList<>();
    private Map<String, String> lastConfiguration = new LinkedHashMap<>();
    private int trackCount;
    private String lastTrackUserAgent;
    private HttpServer server;
    private ExecutorService executor;

    public VendorServer(int port, String version, File filesDir) {
        this.port = port;
        this.version = version;
        this.filesDir = filesDir;
        users.put(DEMO_USER, DEMO_PASSWORD);
    }

    public void addUser(String user, String password) {
        users.put(user, password);
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
        }
    }

    public synchronized int getPort() {
        return server == null ? port : server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public synchronized List<String> requests() {
        return new ArrayList<>(log);
    }

    public synchronized Map<String, String> lastConfiguration() {
        return new LinkedHashMap<>(lastConfiguration);
    }

    public synchronized List<String> documentNames() {
        return new ArrayList<>(documentNames);
    }

    public synchronized boolean hasSession(String token) {
        return sessions.containsKey(token);
    }

    public synchronized int trackCount() {
        return trackCount;
    }

    public synchronized String lastTrackUserAgent() {
        return lastTrackUserAgent;
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            byte[] body = ex.getRequestBody().readAllBytes();
            Reply reply;
            synchronized (this) {
                reply = route(ex, body);
            }
            if (reply.type() != null) {
                ex.getResponseHeaders().set("Content-Type", reply.type());
            }
            if (reply.disposition() != null) {
                ex.getResponseHeaders().set("Content-Disposition", reply.disposition());
            }
            byte[] out = reply.body() == null ? new byte[0] : reply.body();
            ex.sendResponseHeaders(reply.status(), out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
        }
    }

    /** Called with the lock held. */
    private Reply route(HttpExchange ex, byte[] body) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        String rawQuery = ex.getRequestURI().getRawQuery();
        log.add(method + " " + ex.getRequestURI().getRawPath() + (rawQuery == null ? "" : "?" + rawQuery));
        Map<String, String> query = parseForm(rawQuery);
        String[] segments = path.split("/");
        String segment = segments.length > 1 ? segments[1] : "";

        if (path.contains("/rest/")) {
            if (path.endsWith("/rest/instancetoken") && method.equals("POST")) {
                Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
                String password = users.get(String.valueOf(form.get("username")));
                if (password == null || !password.equals(form.get("password"))) {
                    return status(401);
                }
                String token = UUID.randomUUID().toString();
                sessions.put(token, new Session());
                return text(200, "text/plain", token);
            }
            if (path.endsWith("/rest/version") && method.equals("GET")) {
                return text(200, "application/json", "{\"version\": " + jsonString(version) + "}");
            }
            if (path.endsWith("/rest/track") && method.equals("GET")) {
                trackCount++;
                lastTrackUserAgent = ex.getRequestHeaders().getFirst("User-Agent");
                return text(200, "text/plain", "ok");
            }
            String token = bearer(ex);
            Session session = token == null ? null : sessions.get(token);
            if (session == null) {
                return status(401);
            }
            if (path.endsWith("/rest/instancetoken") && method.equals("DELETE")) {
                sessions.remove(token);
                return status(200);
            }
            if (path.endsWith("/rest/viewer/configuration") && method.equals("GET")) {
                return text(200, "application/json", toJson(session.config));
            }
            if (path.endsWith("/rest/viewer/configuration") && method.equals("PATCH")) {
                session.config.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
                lastConfiguration = new LinkedHashMap<>(session.config);
                return text(200, "application/json", toJson(session.config));
            }
            if (path.endsWith("/rest/viewer/document") && method.equals("POST")) {
                return upload(ex, body, session);
            }
            if (path.endsWith("/rest/viewer/accessurl") && method.equals("POST")) {
                if (session.documentId == null) {
                    return status(404);
                }
                // no query: the app appends its own "?..." parameters and looks for "action=viewer"
                return text(200, "text/plain", baseUrl() + "/" + segment
                        + "/viewer/" + session.documentId + "/action=viewer");
            }
            return status(404);
        }
        if (!method.equals("GET")) {
            return status(404);
        }
        Matcher viewerPath = VIEWER_PATH.matcher(path);
        if (viewerPath.matches() || "viewer".equals(query.get("action"))) {
            String id = viewerPath.matches() ? viewerPath.group(1) : query.getOrDefault("documentid", "");
            return text(200, "text/html", "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">\n"
                    + "<meta name=\"de.melrobex.signosignmobile.webapplication\" content=\"true\">\n"
                    + "<title>signoSign viewer</title>\n<script>\n"
                    + "function getDownloadUrl() { return '" + baseUrl() + "/" + segment
                    + "/download?documentid=" + encode(id) + "'; }\n"
                    + "</script></head>\n<body><p>Document viewer</p></body></html>\n");
        }
        if (path.endsWith("/download")) {
            Document doc = documents.get(query.get("documentid"));
            if (doc == null) {
                return status(404);
            }
            return new Reply(200, "application/pdf", doc.bytes(), attachment(doc.name()));
        }
        int files = path.indexOf("/files/");
        if (files >= 0) {
            String name = path.substring(files + "/files/".length());
            File file = new File(filesDir, name);
            if (name.isEmpty() || !file.isFile()) {
                return status(404);
            }
            String type = name.toLowerCase().endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
            return new Reply(200, type, Files.readAllBytes(file.toPath()), attachment(name));
        }
        return text(200, "text/html", "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<title>signoSign home</title></head>\n<body><h1>signoSign home</h1></body></html>\n");
    }

    private Reply upload(HttpExchange ex, byte[] body, Session session) {
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher m = Pattern.compile("boundary=(\"([^\"]*)\"|[^;\\s]+)").matcher(contentType);
        if (!m.find()) {
            return status(400);
        }
        String boundary = m.group(2) != null ? m.group(2) : m.group(1);
        byte[] bytes = null;
        String partFileName = null;
        String fileName = null;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int end = indexOf(body, next, start);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (end < 0 || headerEnd < 0 || headerEnd > end) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, end);
            String name = headerParam(headers, "name");
            if ("document".equals(name)) {
                bytes = content;
                partFileName = headerParam(headers, "filename");
            } else if ("fileName".equals(name)) {
                fileName = new String(content, StandardCharsets.UTF_8);
            }
            pos = end + 2;
        }
        if (bytes == null) {
            return status(400);
        }
        String name = fileName != null && !fileName.isEmpty() ? fileName : partFileName;
        String id = UUID.randomUUID().toString();
        documents.put(id, new Document(name, bytes));
        documentNames.add(name);
        session.documentId = id;
        return text(200, "application/json", "{}");
    }

    private static String headerParam(String headers, String param) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + param + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String bearer(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        return auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> result = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return result;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            result.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return result;
    }

    private static String toJson(Map<String, String> map) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (sb.length() > 1) {
                sb.append(", ");
            }
            String v = e.getValue();
            sb.append(jsonString(e.getKey())).append(": ");
            if (v.equals("true") || v.equals("false")) {
                sb.append(v);
            } else if (v.matches("[0-9]+")) {
                sb.append(new BigInteger(v));
            } else {
                sb.append(jsonString(v));
            }
        }
        return sb.append("}").toString();
    }

    private static String jsonString(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"' -> sb.append("\\\"");
                case '\\' -> sb.append("\\\\");
                default -> sb.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
        }
        return sb.append('"').toString();
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String attachment(String name) {
        return "attachment; filename=\"" + name + "\"";
    }

    private static Reply text(int status, String type, String body) {
        return new Reply(status, type, body.getBytes(StandardCharsets.UTF_8), null);
    }

    private static Reply status(int status) {
        return new Reply(status, null, null, null);
    }

    public static void main(String[] args) throws Exception {
        VendorServer server = new VendorServer(Integer.parseInt(args[0]), args[1], new File(args[2]));
        for (int i = 3; i < args.length; i++) {
            int colon = args[i].indexOf(':');
            server.addUser(args[i].substring(0, colon), args[i].substring(colon + 1));
        }
        server.start();
        System.out.println("VendorServer listening on " + server.baseUrl());
    }
}
