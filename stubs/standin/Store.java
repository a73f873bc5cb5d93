// Part of the stand-in for the app's backend API (the real server can't be had): see ApiServer.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The stand-in server's data: tables of JSON rows keyed by id (numeric strings), loaded from seed.json, plus the
 * tokens, SMS codes, upload tokens and uploaded files. All access happens under the store's monitor.
 */
public class Store {

    /** http://127.0.0.1:PORT — the server's own origin; seed image URLs point at origin + /files/. */
    public final String origin;
    /** Single records of the seed: version, manager page text, luck-draw settings. */
    public final JSONObject config;

    private final Map<String, Map<String, JSONObject>> tables = new LinkedHashMap<>();
    private final Map<String, Integer> lastIds = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> uploadTokens = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public Store(String origin) {
        this.origin = origin;
        JSONObject seed = JSON.parseObject(readSeed().replace("${server}", origin), Feature.OrderedField);
        JSONObject cfg = seed.getJSONObject("config");
        config = cfg == null ? new JSONObject() : cfg;
        for (String name : seed.keySet()) {
            Object value = seed.get(name);
            if (value instanceof JSONArray) {
                for (Object row : (JSONArray) value) {
                    insert(name, (JSONObject) row);
                }
            }
        }
    }

    /** seed.json: from the class path beside this class, else -Dstandin.seed, else stubs/standin/seed.json. */
    private static String readSeed() {
        try {
            InputStream in = Store.class.getResourceAsStream("seed.json");
            if (in == null) {
                String path = System.getProperty("standin.seed", "stubs/standin/seed.json");
                in = new FileInputStream(new File(path));
            }
            try (InputStream s = in) {
                return new String(ApiServer.readAll(s), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server: seed.json not found", e);
        }
    }

    // ------------------------------------------------------------------ tables

    public synchronized Map<String, JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    /** The rows of a table, oldest first (a copy). */
    public synchronized List<JSONObject> rows(String name) {
        return new ArrayList<>(table(name).values());
    }

    public synchronized List<JSONObject> where(String name, Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : table(name).values()) {
            if (test.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    public synchronized JSONObject first(String name, Predicate<JSONObject> test) {
        for (JSONObject row : table(name).values()) {
            if (test.test(row)) {
                return row;
            }
        }
        return null;
    }

    public synchronized int count(String name, Predicate<JSONObject> test) {
        return where(name, test).size();
    }

    public synchronized JSONObject get(String name, String id) {
        return id == null ? null : table(name).get(id);
    }

    /** A row that must exist; otherwise the reply is NOT_FOUND with the given remark. */
    public synchronized JSONObject find(String name, String id, String remark) {
        JSONObject row = get(name, id);
        if (row == null) {
            throw new ApiServer.ApiError("NOT_FOUND", remark);
        }
        return row;
    }

    /** A row that must exist and belong to the user (busUserId); otherwise NOT_FOUND with the given remark. */
    public synchronized JSONObject findMine(String name, String id, String userId, String remark) {
        JSONObject row = find(name, id, remark);
        if (!userId.equals(row.getString("busUserId"))) {
            throw new ApiServer.ApiError("NOT_FOUND", remark);
        }
        return row;
    }

    /** Adds a row; a row without an id gets the next free one. */
    public synchronized JSONObject insert(String name, JSONObject row) {
        String id = row.getString("id");
        int last = lastIds.getOrDefault(name, 0);
        if (id == null) {
            id = String.valueOf(++last);
            row.put("id", id);
        } else {
            try {
                last = Math.max(last, Integer.parseInt(id));
            } catch (NumberFormatException ignored) {
            }
        }
        lastIds.put(name, last);
        table(name).put(id, row);
        return row;
    }

    public synchronized void delete(String name, String id) {
        table(name).remove(id);
    }

    public synchronized void deleteWhere(String name, Predicate<JSONObject> test) {
        table(name).values().removeIf(test);
    }

    // ------------------------------------------------------------------ users, tokens, SMS

    public synchronized JSONObject userByToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : get("users", id);
    }

    /** A new login token for the user. */
    public synchronized String newToken(String userId) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) {
            token.append(String.format("%02x", x));
        }
        tokens.put(token.toString(), userId);
        return token.toString();
    }

    public synchronized JSONObject userByPhone(String phone) {
        return first("users", u -> phone.equals(u.getString("phone")));
    }

    /** A new user with the defaults of a first login. */
    public synchronized JSONObject newUser(String phone, String nickName, String headUrl) {
        JSONObject u = new JSONObject(true);
        u.put("phone", phone);
        u.put("nickName", nickName != null ? nickName
                : "用户" + (phone != null && phone.length() >= 4 ? phone.substring(phone.length() - 4) : ""));
        u.put("headUrl", headUrl != null ? headUrl : origin + "/files/avatar-default.png");
        u.put("userType", "0");
        u.put("userScore", "0");
        u.put("growthValue", "0");
        u.put("levelCode", "0");
        u.put("createTime", now());
        return insert("users", u);
    }

    /** Logs a user in by phone, creating the user on first login, and returns a new token (for tests). */
    public synchronized String login(String phone) {
        JSONObject u = userByPhone(phone);
        if (u == null) {
            u = newUser(phone, null, null);
        }
        return newToken(u.getString("id"));
    }

    /** Makes, keeps and prints a 6-digit SMS code for the phone. */
    public synchronized String makeSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return code;
    }

    /** The last SMS code sent to the phone (for tests). */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Checks and uses up an SMS code. */
    public synchronized void checkSmsCode(String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(phone))) {
            throw new ApiServer.ApiError("CODE_ERROR", "验证码错误");
        }
        smsCodes.remove(phone);
    }

    // ------------------------------------------------------------------ uploads

    /** An upload token in Qiniu's shape (accessKey:sign:base64(policy)). */
    public synchronized String newUploadToken() {
        String policy = "{\"scope\":\"standin\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        String token = "standin:" + hash(policy.getBytes(StandardCharsets.UTF_8)) + ":"
                + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        uploadTokens.add(token);
        return token;
    }

    public synchronized boolean isUploadToken(String token) {
        return token != null && uploadTokens.contains(token);
    }

    /** Keeps an upload; without a key the key is the content hash, as Qiniu does. Returns the key. */
    public synchronized String putFile(String key, byte[] data, String type) {
        String k = key == null || key.isEmpty() ? hash(data) : key;
        files.put(k, data);
        fileTypes.put(k, type);
        return k;
    }

    public synchronized byte[] file(String key) {
        return files.get(key);
    }

    public synchronized String fileType(String key) {
        return fileTypes.get(key);
    }

    static String hash(byte[] data) {
        try {
            return Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-1").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ time

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
