// Stand-in for the app's backend API and the Qiniu upload service (the real servers can't be had).
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend API (all six API hosts) and for the Qiniu upload service, on the JDK's
 * com.sun.net.httpserver, bound to 127.0.0.1 only. Every reply is computed from the in-memory {@link Store},
 * which starts from seed.json.
 *
 * <p>Test support: start it in-process on a free port and point the app at it through the one setting.
 * <pre>
 *     int port = ApiServer.start();
 *     System.setProperty("app.server", "http://127.0.0.1:" + port);
 *     ...
 *     ApiServer.store()   // what the server now holds (users, posts, orders, ...), for assertions
 *     ApiServer.stop();   // the next start() begins again from the seed
 * </pre>
 * A test can log a user in without the SMS screen through {@code ApiServer.store().login(phone)} (returns the token).
 * SMS codes are printed on the console as {@code SMS code for <phone>: <code>} and can be read with
 * {@code ApiServer.store().smsCode(phone)}.
 *
 * <p>Run alone: {@code java -cp fastjson-1.2.83.jar:<classes> standin.ApiServer [port]} (0 or none = a free port);
 * it prints the bound port.
 *
 * <p>Protocol: form-encoded POST to the API paths (hosts ignored), reply {@code {"code","remark","data"}} with HTTP 200.
 * Paths containing /anon/ need no token; the others answer UNAUTHORIZED without a known {@code token} header.
 * Unknown paths answer HTTP 404. Qiniu form upload is a multipart POST to "/" (fields token, key, file); uploads are
 * kept in memory and served by GET /files/&lt;key&gt;; an unknown file is answered with a small generated PNG.
 * GET /pages/&lt;name&gt;.html answers a plain page (the link targets of the seed's banners and rights).
 */
public final class ApiServer {

    /** Error reply of a handler: a non-SUCCESS code with a remark. */
    public static class ApiError extends RuntimeException {
        final String code;

        public ApiError(String code, String remark) {
            super(remark);
            this.code = code;
        }
    }

    /** One API path. Returns the reply's data (null for none). */
    public interface Handler {
        Object handle(Req req);
    }

    /** One request: its form fields, the caller (null on an anonymous path without a token). */
    public static class Req {
        public final Map<String, String> params;
        public final JSONObject user;
        /** A handler that logs someone in sets the token sent back in the "token" header. */
        String replyToken;

        Req(Map<String, String> params, JSONObject user) {
            this.params = params;
            this.user = user;
        }

        /** A form field, null when absent or blank. */
        public String p(String name) {
            String v = params.get(name);
            return v == null || v.trim().isEmpty() ? null : v.trim();
        }

        /** A form field that must be present. */
        public String need(String name) {
            String v = p(name);
            if (v == null) {
                throw new ApiError("PARAM_ERROR", "参数错误: " + name);
            }
            return v;
        }

        public int num(String name, int def) {
            try {
                return p(name) == null ? def : Integer.parseInt(p(name));
            } catch (NumberFormatException e) {
                throw new ApiError("PARAM_ERROR", "参数错误: " + name);
            }
        }

        /** The caller's id, or null when anonymous. */
        public String uid() {
            return user == null ? null : user.getString("id");
        }

        /** The caller; only for paths that need a login. */
        public JSONObject me() {
            if (user == null) {
                throw new ApiError("UNAUTHORIZED", "请先登录");
            }
            return user;
        }

        public void setReplyToken(String token) {
            this.replyToken = token;
        }
    }

    private static HttpServer server;
    private static ExecutorService executor;
    private static Store store;
    private static int port;
    private static final Map<String, Handler> routes = new HashMap<>();

    private ApiServer() {
    }

    /** Starts on a free loopback port (once; a second call returns the same port). */
    public static int start() {
        return start(0);
    }

    public static synchronized int start(int wantedPort) {
        if (server != null) {
            return port;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), wantedPort), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server cannot bind port " + wantedPort, e);
        }
        port = server.getAddress().getPort();
        store = new Store("http://127.0.0.1:" + port);
        routes.clear();
        Routes.register(routes, store);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", ApiServer::exchange);
        server.start();
        return port;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            store = null;
        }
    }

    /** What the running server holds. */
    public static Store store() {
        return store;
    }

    public static void main(String[] args) {
        int p = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in API server on http://127.0.0.1:" + p);
        System.out.println(p);
        // the HTTP threads are daemons: keep the process alive
        Object forever = new Object();
        synchronized (forever) {
            try {
                forever.wait();
            } catch (InterruptedException ignored) {
            }
        }
    }

    // ------------------------------------------------------------------ HTTP

    private static void exchange(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if ("GET".equals(method) && path.startsWith("/files/")) {
                String key = URLDecoder.decode(path.substring("/files/".length()), "UTF-8");
                byte[] file;
                String type;
                synchronized (store) {
                    file = store.file(key);
                    type = store.fileType(key);
                }
                if (file == null) {
                    file = Png.generate(key);
                    type = "image/png";
                }
                send(ex, 200, type, file);
                return;
            }
            if ("GET".equals(method) && path.startsWith("/pages/")) {
                // the H5 pages that banners and rights link to: a plain page with its name
                String name = path.substring("/pages/".length()).replace(".html", "");
                send(ex, 200, "text/html; charset=utf-8", ("<html><head><title>" + name + "</title></head><body><h3>"
                        + name + "</h3></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            if ("GET".equals(method) && "/sns/oauth2/access_token".equals(path)) {
                // WeChat's sign-in service (a plain stand-in): the code's WeChat account, without the envelope
                Map<String, String> query = new HashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), query);
                JSONObject wx;
                synchronized (store) {
                    wx = UserRoutes.wechatAccount(store, query.getOrDefault("code", ""));
                }
                JSONObject token = new JSONObject(true);
                token.put("access_token", "at-" + wx.getString("openId"));
                token.put("openid", wx.getString("openId"));
                token.put("unionid", wx.getString("unionId"));
                send(ex, 200, "application/json; charset=utf-8", token.toJSONString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if ("POST".equals(method) && "/".equals(path) && contentType != null && contentType.startsWith("multipart/form-data")) {
                upload(ex, contentType, body);
                return;
            }
            Handler handler = routes.get(path);
            if (handler == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            parseForm(new String(body, StandardCharsets.UTF_8), params);
            JSONObject reply = new JSONObject(true);
            String replyToken = null;
            byte[] json;
            synchronized (store) {
                JSONObject user = store.userByToken(ex.getRequestHeaders().getFirst("token"));
                if (user == null && !path.contains("/anon/")) {
                    reply.put("code", "UNAUTHORIZED");
                    reply.put("remark", "请先登录");
                } else {
                    Req req = new Req(params, user);
                    try {
                        Object data = handler.handle(req);
                        reply.put("code", "SUCCESS");
                        reply.put("remark", "成功");
                        reply.put("data", data);
                        replyToken = req.replyToken;
                    } catch (ApiError e) {
                        reply.put("code", e.code);
                        reply.put("remark", e.getMessage());
                    }
                }
                json = JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
            }
            if (replyToken != null) {
                ex.getResponseHeaders().add("token", replyToken);
            }
            send(ex, 200, "application/json; charset=utf-8", json);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Qiniu form upload: multipart fields token, key (optional), file. */
    private static void upload(HttpExchange ex, String contentType, byte[] body) throws IOException {
        Map<String, String> fields = new HashMap<>();
        byte[] file = null;
        String fileType = "application/octet-stream";
        String boundary = contentType.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, headerEnd);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            java.util.regex.Matcher nameMatch = java.util.regex.Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"").matcher(headers);
            String name = nameMatch.find() ? nameMatch.group(1) : "";
            if ("file".equals(name)) {
                file = content;
                String type = headers.replaceAll("(?is).*content-type:\\s*([^\\r\\n]+).*", "$1");
                if (!type.equals(headers)) {
                    fileType = type.trim();
                }
            } else {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
        String reply;
        int status;
        synchronized (store) {
            if (file == null) {
                status = 400;
                reply = "{\"error\":\"file is empty\"}";
            } else if (!store.isUploadToken(fields.get("token"))) {
                status = 401;
                reply = "{\"error\":\"bad token\"}";
            } else {
                String key = store.putFile(fields.get("key"), file, fileType);
                status = 200;
                JSONObject r = new JSONObject(true);
                r.put("key", key);
                r.put("hash", Store.hash(file));
                reply = r.toJSONString();
            }
        }
        ex.getResponseHeaders().add("X-Reqid", "standin-" + System.nanoTime());
        send(ex, status, "application/json", reply.getBytes(StandardCharsets.UTF_8));
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(k, v);
            } catch (java.io.UnsupportedEncodingException | IllegalArgumentException ignored) {
            }
        }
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

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A small solid-colour PNG, its colour taken from the name, for images nobody uploaded. */
    static final class Png {
        static byte[] generate(String name) {
            int w = 120, h = 120;
            int rgb = 0x808080 | (name.hashCode() & 0x7f7f7f);
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    raw.write(rgb >> 16 & 0xff);
                    raw.write(rgb >> 8 & 0xff);
                    raw.write(rgb & 0xff);
                }
            }
            java.util.zip.Deflater deflater = new java.util.zip.Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!deflater.finished()) {
                zipped.write(buf, 0, deflater.deflate(buf));
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
            chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
            chunk(png, "IDAT", zipped.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        }

        private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
            byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
            writeInt(out, data.length);
            out.write(t, 0, 4);
            out.write(data, 0, data.length);
            java.util.zip.CRC32 crc = new java.util.zip.CRC32();
            crc.update(t);
            crc.update(data);
            writeInt(out, (int) crc.getValue());
        }

        private static void writeInt(ByteArrayOutputStream out, int v) {
            out.write(v >>> 24);
            out.write(v >>> 16 & 0xff);
            out.write(v >>> 8 & 0xff);
            out.write(v & 0xff);
        }
    }
}
