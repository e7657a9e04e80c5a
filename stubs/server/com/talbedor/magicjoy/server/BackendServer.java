/*
 * Stand-in for the app's backend (https://servers.app.example, reached through
 * RetrofitClient.createApi). It serves every endpoint of AuthApi, StickerApi, MainApi, UpdateApi,
 * UploadApi and AnalysisApi on 127.0.0.1 with the envelope the client parses
 * ({"code":"0","rspMsg":"...","body":...}), keeping its state in memory and its seed data in
 * seed/seed.json beside it. Point the app at it with -Dmagicjoy.api.base=<start()>.
 */
package com.talbedor.magicjoy.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Serves the app's HTTP calls from in-memory state. start() fixes the base URL before loadSeed(),
 * because the seeded icon, material and watermark URLs are built from it, so setUpdate() and
 * requests work only after start(). Every request enters the synchronized handle(), which answers
 * 503 for the setFailing() prefix, then tries exact method-and-path routes, then prefix routes:
 * /system/user/ needs a Bearer token found in tokens, and the others serve files, material zips,
 * the update package, uploads and reports. Business errors go through fail() as HTTP 200 with a
 * code, while a RuntimeException becomes 500. The synchronized test accessors read this state
 * under the same lock.
 */
public class BackendServer {

    /** Result codes the client branches on (RetrofitResultNoToastSubscriber, AuthPresenter, DataService). */
    public static final int OK = 0;
    public static final int PHONE_REGISTERED = 1003;
    public static final int NO_WATERMARK_CHOSEN = 1013;
    public static final int WATERMARK_GONE = 1014;
    public static final int TOKEN_INVALID = 1016;
    /** Other failures: the client toasts rspMsg and calls the view's failure callback. */
    public static final int BAD_INPUT = 1002;
    public static final int WRONG_SMS_CODE = 1004;
    public static final int UNKNOWN_USER = 1005;
    public static final int WRONG_PASSWORD = 1006;
    public static final int ALREADY_BOUND = 1007;
    public static final int UNKNOWN_WATERMARK = 1009;
    public static final int UP_TO_DATE = 1010;

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String MATERIAL_PASSWORD = "1234";
    private static final List<String> REPORT_KINDS = Arrays.asList("filter/beauty", "filter/useFilter",
            "material/download", "material/photograph", "material/picDownload", "material/picShare",
            "material/video", "material/videoDownload", "material/videoShare");

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private HttpServer server;
    private String base;

    private JsonObject seed;
    private final Map<String, byte[]> files = new HashMap<>();          // served under /files/<name>
    private final Map<String, byte[]> materialZips = new HashMap<>();   // material id -> zip
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, String> smsSent = new HashMap<>();        // "phone:type" -> last code
    private final Map<String, String> smsUnused = new HashMap<>();      // codes not yet used
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final Map<String, List<String>> reports = new HashMap<>();
    private final Map<String, Upload> uploads = new LinkedHashMap<>();   // videoId -> upload
    private JsonObject appUpdate;
    private String failing;

    /** Wire form of com.snail.base.common.User; the password stays on the server. */
    static class Account {
        String cUsername;
        String nId;
        String cNickname;
        String cIcon;
        String cPhone;
        int nSex;
        int nWatermarkId;
        boolean psd;
        String cQqId;
        String cWeiboId;
        String cWechatId;
        transient String password;
    }

    /** A file announced by app/video/createInfo; bytes stay null until the upload arrives. */
    public static class Upload {
        public final String videoId;
        public final String fileName;
        public final long fileSize;
        final String auth;
        public byte[] bytes;

        Upload(String videoId, String fileName, long fileSize, String auth) {
            this.videoId = videoId;
            this.fileName = fileName;
            this.fileSize = fileSize;
            this.auth = auth;
        }
    }

    // ---------------------------------------------------------------- public API for tests

    /** Starts on a free port of 127.0.0.1 and returns the base URL, ending with '/'. */
    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        loadSeed();
        server.createContext("/", this::handle);
        server.start();
        log("listening at " + base);
        return base;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String baseUrl() {
        return base;
    }

    /** The last SMS code sent to the phone for the purpose (1 register, 2 forgot password, 3 bind phone), or null. */
    public synchronized String smsCode(String phone, int type) {
        return smsSent.get(phone + ":" + type);
    }

    public synchronized List<Upload> uploads() {
        return new ArrayList<>(uploads.values());
    }

    /** Each feedback as its form fields: content, deviceName, phone, osVersion. */
    public synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    /** How many analytics reports arrived for the kind, e.g. "material/download". */
    public synchronized int reportCount(String kind) {
        return reports(kind).size();
    }

    /** The JSON bodies of the analytics reports of the kind, in arrival order. */
    public synchronized List<String> reports(String kind) {
        List<String> list = reports.get(kind);
        return list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }

    /** Requests whose path starts with the prefix fail with HTTP 503, as calls to an unreachable backend do; null for none. */
    public synchronized void setFailing(String pathPrefix) {
        failing = pathPrefix;
    }

    /** The version the update check offers, and whether the update is forced. */
    public synchronized void setUpdate(String latestVersion, boolean force) {
        appUpdate.addProperty("latestVersionNum", latestVersion);
        appUpdate.addProperty("isForce", force ? "1" : "0");
    }

    // ---------------------------------------------------------------- seed

    private void loadSeed() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("seed/seed.json");
        seed = new JsonParser().parse(new InputStreamReader(in, UTF_8)).getAsJsonObject();
        in.close();
        for (Map.Entry<String, JsonElement> image : seed.getAsJsonObject("images").entrySet()) {
            files.put(image.getKey(), png(image.getValue().getAsString()));
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            Account a = newAccount(u.get("nickname").getAsString(), u.get("sex").getAsInt(), base + "files/head.png");
            a.cPhone = u.get("phone").getAsString();
            setPassword(a, u.get("password").getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            c.addProperty("icon", base + "files/" + c.get("icon").getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("materials")) {
            JsonObject m = e.getAsJsonObject();
            String id = m.get("id").getAsString();
            String icon = m.get("iconName").getAsString();
            byte[] zip = materialZip(m);
            materialZips.put(id, zip);
            m.addProperty("iconMD5", md5(files.get(icon)));
            m.addProperty("iconDownloadUrl", base + "files/" + icon);
            m.addProperty("materialMD5", md5(zip));
            m.addProperty("materialDownloadUrl", base + "materials/" + id + ".zip");
        }
        for (JsonElement e : seed.getAsJsonArray("watermarks")) {
            JsonObject w = e.getAsJsonObject();
            w.addProperty("cIcon", base + "files/" + w.get("cIcon").getAsString());
            w.addProperty("cWmUrl", base + "files/" + w.get("cWmUrl").getAsString());
        }
        appUpdate = seed.getAsJsonObject("appUpdate");
    }

    /** One solid disc of the colour: the seed's icons, watermarks and default head image. */
    private static byte[] png(String color) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.decode(color));
        g.fillOval(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * The material's archive as StickerAdapter unpacks it: encrypted with the password "1234",
     * holding one top folder named after the material up to its first dot.
     */
    private byte[] materialZip(JsonObject material) throws IOException {
        String top = material.get("materialName").getAsString().split("\\.")[0];
        File dir = Files.createTempDirectory("material").toFile();
        File folder = new File(dir, top);
        File content = new File(folder, top + ".json");
        File zip = new File(dir, top + ".zip");
        folder.mkdirs();
        Files.write(content.toPath(), gson.toJson(material).getBytes(UTF_8));
        try {
            ZipParameters params = new ZipParameters();
            params.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            params.setEncryptFiles(true);
            params.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
            params.setPassword(MATERIAL_PASSWORD);
            new ZipFile(zip).addFolder(folder, params);
            return Files.readAllBytes(zip.toPath());
        } catch (net.lingala.zip4j.exception.ZipException e) {
            throw new IOException(e);
        } finally {
            content.delete();
            folder.delete();
            zip.delete();
            dir.delete();
        }
    }

    // ---------------------------------------------------------------- dispatch

    private synchronized void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        log(method + " " + ex.getRequestURI());
        if (failing != null && path.startsWith(failing)) {
            send(ex, 503, "text/plain", "unavailable".getBytes(UTF_8));
            return;
        }
        try {
            switch (method + " " + path) {
                case "POST /system/auth/login": login(ex, form(new String(body, UTF_8))); return;
                case "POST /system/auth/register": register(ex, multipart(ex, body)); return;
                case "GET /system/auth/authcode": sendSms(ex, query); return;
                case "POST /system/user/changePassword": forgotPassword(ex, form(new String(body, UTF_8))); return;
                case "GET /app/updateInfo": ok(ex, seed.get("stickerUpdate")); return;
                case "GET /app/getAllCategories": ok(ex, ofType(seed.getAsJsonArray("categories"), query.get("cType"))); return;
                case "GET /app/allMaterial": ok(ex, ofType(seed.getAsJsonArray("materials"), query.get("type"))); return;
                case "POST /app/action/feedback": feedback(ex, form(new String(body, UTF_8))); return;
                case "POST /app/appVersionCheck": checkVersion(ex); return;
                case "GET /app/video/createInfo": createUpload(ex, query); return;
                case "GET /share": share(ex, query.get("videoid")); return;
                default:
            }
            if (path.startsWith("/system/user/")) {
                Account account = tokens.get(bearer(ex));
                if (account == null) {
                    fail(ex, TOKEN_INVALID, "登录已失效，请重新登录");
                } else {
                    user(ex, method, path.substring("/system/user/".length()), account, body);
                }
            } else if (method.equals("GET") && path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", files.get(path.substring(7)));
            } else if (method.equals("GET") && path.startsWith("/materials/")
                    && materialZips.containsKey(path.substring(11).replace(".zip", ""))) {
                send(ex, 200, "application/zip", materialZips.get(path.substring(11).replace(".zip", "")));
            } else if (method.equals("GET") && path.equals("/packages/" + appUpdate.get("latestVersionNum").getAsString() + ".apk")) {
                send(ex, 200, "application/vnd.android.package-archive", appPackage());
            } else if ((method.equals("POST") || method.equals("PUT")) && path.startsWith("/upload/")) {
                receiveUpload(ex, path.substring(8), body);
            } else if (method.equals("POST") && REPORT_KINDS.contains(path.substring(1))) {
                report(ex, path.substring(1), body);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
            }
        } catch (RuntimeException e) {
            log("failed: " + e);
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        }
    }

    /** The /system/user/ endpoints, all made for the account the Bearer token belongs to. */
    private void user(HttpExchange ex, String method, String action, Account a, byte[] body) throws IOException {
        Map<String, String> f = method.equals("POST") && !action.equals("editIcon") ? form(new String(body, UTF_8)) : null;
        switch (method + " " + action) {
            case "GET info":
                ok(ex, gson.toJsonTree(a));
                break;
            case "GET refresh":
                tokens.remove(bearer(ex));
                ok(ex, newToken(a));
                break;
            case "POST editIcon":
                byte[] icon = multipart(ex, body).get("headIcon");
                if (icon == null || icon.length == 0) {
                    fail(ex, BAD_INPUT, "请选择头像");
                } else {
                    a.cIcon = storeIcon(a, icon);
                    ok(ex, null);
                }
                break;
            case "POST editNickname":
                if (empty(f.get("nickName"))) {
                    fail(ex, BAD_INPUT, "昵称不能为空");
                } else {
                    a.cNickname = f.get("nickName");
                    ok(ex, null);
                }
                break;
            case "POST editSex":
                if (!Arrays.asList("1", "2", "3").contains(f.get("sex"))) {
                    fail(ex, BAD_INPUT, "性别错误");
                } else {
                    a.nSex = Integer.parseInt(f.get("sex"));
                    ok(ex, null);
                }
                break;
            case "POST editPassWord":
                editPassword(ex, a, f);
                break;
            case "POST editPhone":
                if (!isPhone(f.get("phone"))) {
                    fail(ex, BAD_INPUT, "手机号码错误");
                } else if (byPhone(f.get("phone")) != null && byPhone(f.get("phone")) != a) {
                    fail(ex, ALREADY_BOUND, "该手机号已被绑定");
                } else if (!useSms(f.get("phone"), 3, f.get("authCode"))) {
                    fail(ex, WRONG_SMS_CODE, "验证码错误");
                } else {
                    a.cPhone = f.get("phone");
                    ok(ex, null);
                }
                break;
            case "GET all/watermark":
                ok(ex, seed.get("watermarks"));
                break;
            case "GET watermark":
                // 0 is the default watermark (never chosen), -1 none, else the chosen one.
                if (a.nWatermarkId == 0) {
                    fail(ex, NO_WATERMARK_CHOSEN, "未设置水印");
                } else if (a.nWatermarkId == -1) {
                    ok(ex, null);
                } else if (watermark(String.valueOf(a.nWatermarkId)) == null) {
                    fail(ex, WATERMARK_GONE, "水印已下线");
                } else {
                    ok(ex, watermark(String.valueOf(a.nWatermarkId)));
                }
                break;
            case "POST editWatermark":
                String wmId = f.get("wmId");
                if (!"-1".equals(wmId) && !"0".equals(wmId) && watermark(wmId) == null) {
                    fail(ex, UNKNOWN_WATERMARK, "水印不存在");
                } else {
                    a.nWatermarkId = Integer.parseInt(wmId);
                    ok(ex, null);
                }
                break;
            case "POST editBindings":
                String type = f.get("type");
                String openId = f.get("openId");
                Account owner = byOpenId(type, openId);
                if (!Arrays.asList("2", "3", "4").contains(type) || empty(openId) || empty(f.get("token"))) {
                    fail(ex, BAD_INPUT, "绑定参数错误");
                } else if (owner != null && owner != a) {
                    fail(ex, ALREADY_BOUND, "该账号已绑定其他用户");
                } else {
                    bind(a, type, openId);
                    ok(ex, null);
                }
                break;
            default:
                send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
        }
    }

    // ---------------------------------------------------------------- accounts

    /** Type 1: phone or account name with password; 2 QQ, 3 WeChat, 4 Weibo: by openId, a new account the first time. */
    private void login(HttpExchange ex, Map<String, String> f) throws IOException {
        String type = f.get("type");
        if ("1".equals(type)) {
            Account a = byPhone(f.get("userName"));
            for (Account each : accounts) {
                if (each.cUsername.equals(f.get("userName"))) a = each;
            }
            if (a == null) {
                fail(ex, UNKNOWN_USER, "用户不存在");
            } else if (a.password == null || !a.password.equals(f.get("password"))) {
                fail(ex, WRONG_PASSWORD, "密码错误");
            } else {
                ok(ex, newToken(a));
            }
        } else if (Arrays.asList("2", "3", "4").contains(type) && !empty(f.get("openId")) && !empty(f.get("token"))) {
            Account a = byOpenId(type, f.get("openId"));
            if (a == null) {
                a = newAccount("用户" + (accounts.size() + 10001), 3, base + "files/head.png");
                bind(a, type, f.get("openId"));
            }
            ok(ex, newToken(a));
        } else {
            fail(ex, BAD_INPUT, "登录参数错误");
        }
    }

    private void sendSms(HttpExchange ex, Map<String, String> q) throws IOException {
        String phone = q.get("phone");
        String type = q.get("type");
        if (!isPhone(phone) || !Arrays.asList("1", "2", "3").contains(type)) {
            fail(ex, BAD_INPUT, "手机号码错误");
        } else if (type.equals("1") && byPhone(phone) != null) {
            fail(ex, PHONE_REGISTERED, "该手机号已注册");
        } else if (type.equals("2") && byPhone(phone) == null) {
            fail(ex, UNKNOWN_USER, "该手机号未注册");
        } else {
            String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
            smsSent.put(phone + ":" + type, code);
            smsUnused.put(phone + ":" + type, code);
            log("SMS to " + phone + " (type " + type + "): 验证码 " + code);
            ok(ex, null);
        }
    }

    private void register(HttpExchange ex, Map<String, byte[]> parts) throws IOException {
        String phone = text(parts, "phone");
        String nickname = text(parts, "nickName");
        String password = text(parts, "password");
        String sex = text(parts, "sex");
        byte[] icon = parts.get("headIcon");
        if (!isPhone(phone) || empty(nickname) || empty(password) || !Arrays.asList("1", "2", "3").contains(sex)
                || icon == null || icon.length == 0) {
            fail(ex, BAD_INPUT, "注册信息不完整");
        } else if (byPhone(phone) != null) {
            fail(ex, PHONE_REGISTERED, "该手机号已注册");
        } else if (!useSms(phone, 1, text(parts, "authCode"))) {
            fail(ex, WRONG_SMS_CODE, "验证码错误");
        } else {
            Account a = newAccount(nickname, Integer.parseInt(sex), null);
            a.cPhone = phone;
            a.cIcon = storeIcon(a, icon);
            setPassword(a, password);
            ok(ex, newToken(a));
        }
    }

    /** Forgotten password: reset by the SMS code of type 2; the account's sessions end. */
    private void forgotPassword(HttpExchange ex, Map<String, String> f) throws IOException {
        Account a = byPhone(f.get("phone"));
        if (a == null) {
            fail(ex, UNKNOWN_USER, "该手机号未注册");
        } else if (empty(f.get("password"))) {
            fail(ex, BAD_INPUT, "密码不能为空");
        } else if (!useSms(f.get("phone"), 2, f.get("authCode"))) {
            fail(ex, WRONG_SMS_CODE, "验证码错误");
        } else {
            setPassword(a, f.get("password"));
            tokens.values().removeIf(owner -> owner == a);
            ok(ex, null);
        }
    }

    /** Type 1 sets a first password, type 2 changes it after checking the old one; answers a new token. */
    private void editPassword(HttpExchange ex, Account a, Map<String, String> f) throws IOException {
        String type = f.get("type");
        if (empty(f.get("newPassWord")) || !("1".equals(type) || "2".equals(type))) {
            fail(ex, BAD_INPUT, "密码不能为空");
        } else if (type.equals("1") && a.password != null) {
            fail(ex, BAD_INPUT, "已设置密码，请修改密码");
        } else if (type.equals("2") && (a.password == null || !a.password.equals(f.get("oldPassWord")))) {
            fail(ex, WRONG_PASSWORD, "原密码错误");
        } else {
            setPassword(a, f.get("newPassWord"));
            tokens.values().removeIf(owner -> owner == a);
            ok(ex, newToken(a));
        }
    }

    private Account newAccount(String nickname, int sex, String icon) {
        Account a = new Account();
        a.nId = String.valueOf(10001 + accounts.size());
        a.cUsername = "mj" + a.nId;
        a.cNickname = nickname;
        a.nSex = sex;
        a.cIcon = icon;
        accounts.add(a);
        return a;
    }

    private static void setPassword(Account a, String password) {
        a.password = password;
        a.psd = true;
    }

    private String newToken(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a);
        return token;
    }

    private static String bearer(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") ? header.substring(7) : null;
    }

    /** A code is good once: right for the phone and purpose, then spent. */
    private boolean useSms(String phone, int type, String code) {
        String key = phone + ":" + type;
        if (code == null || !code.equals(smsUnused.get(key))) return false;
        smsUnused.remove(key);
        return true;
    }

    private Account byPhone(String phone) {
        for (Account a : accounts) {
            if (a.cPhone != null && a.cPhone.equals(phone)) return a;
        }
        return null;
    }

    private Account byOpenId(String type, String openId) {
        for (Account a : accounts) {
            String bound = "2".equals(type) ? a.cQqId : "3".equals(type) ? a.cWechatId : "4".equals(type) ? a.cWeiboId : null;
            if (bound != null && bound.equals(openId)) return a;
        }
        return null;
    }

    private static void bind(Account a, String type, String openId) {
        if (type.equals("2")) a.cQqId = openId;
        if (type.equals("3")) a.cWechatId = openId;
        if (type.equals("4")) a.cWeiboId = openId;
    }

    /** Each new head image gets a new URL, so image caches see the change. */
    private String storeIcon(Account a, byte[] icon) {
        String name = "head_" + a.nId + "_" + files.size() + ".jpg";
        files.put(name, icon);
        return base + "files/" + name;
    }

    private JsonObject watermark(String id) {
        for (JsonElement e : seed.getAsJsonArray("watermarks")) {
            if (e.getAsJsonObject().get("nId").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    // ---------------------------------------------------------------- app, upload, analytics

    private static JsonArray ofType(JsonArray items, String type) {
        JsonArray result = new JsonArray();
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get("type").getAsString().equals(type)) result.add(e);
        }
        return result;
    }

    private void feedback(HttpExchange ex, Map<String, String> f) throws IOException {
        String content = f.get("content");
        if (empty(content) || content.length() > 200 || !isPhone(f.get("phone"))) {
            fail(ex, BAD_INPUT, "反馈内容或联系电话有误");
        } else {
            feedback.add(f);
            ok(ex, null);
        }
    }

    /** Offers the package when the caller's versionNumber header is older than the latest version. */
    private void checkVersion(HttpExchange ex) throws IOException {
        String current = ex.getRequestHeaders().getFirst("versionNumber");
        String latest = appUpdate.get("latestVersionNum").getAsString();
        if (current != null && compareVersions(current, latest) >= 0) {
            fail(ex, UP_TO_DATE, "已是最新版本");
            return;
        }
        int size = appPackage().length;
        JsonObject bean = appUpdate.deepCopy();
        bean.addProperty("size", size < 1024 * 1024
                ? String.format(Locale.US, "%.1fK", size / 1024.0) : String.format(Locale.US, "%.1fM", size / 1048576.0));
        bean.addProperty("downloadUrl", base + "packages/" + latest + ".apk");
        ok(ex, bean);
    }

    /** The update package: an archive naming the version it brings. */
    private byte[] appPackage() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry("version.txt"));
        zip.write(appUpdate.get("latestVersionNum").getAsString().getBytes(UTF_8));
        zip.close();
        return out.toByteArray();
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? number(x[i]) : 0, i < y.length ? number(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static int number(String s) {
        Matcher m = Pattern.compile("^\\d+").matcher(s);
        return m.find() ? Integer.parseInt(m.group()) : 0;
    }

    /** Upload credentials for one file; the file itself goes to uploadAddress with the auth in X-Upload-Auth. */
    private void createUpload(HttpExchange ex, Map<String, String> q) throws IOException {
        long size = q.get("fileSize") == null || !q.get("fileSize").matches("\\d+") ? 0 : Long.parseLong(q.get("fileSize"));
        if (empty(q.get("fileName")) || size <= 0) {
            fail(ex, BAD_INPUT, "文件信息错误");
            return;
        }
        Upload upload = new Upload(UUID.randomUUID().toString().replace("-", ""), q.get("fileName"), size,
                UUID.randomUUID().toString());
        uploads.put(upload.videoId, upload);
        JsonObject bean = new JsonObject();
        bean.addProperty("uploadAuth", upload.auth);
        bean.addProperty("uploadAddress", base + "upload/" + upload.videoId);
        bean.addProperty("playUrl", base + "share");
        bean.addProperty("videoId", upload.videoId);
        bean.addProperty("requestId", UUID.randomUUID().toString());
        ok(ex, bean);
    }

    private void receiveUpload(HttpExchange ex, String videoId, byte[] body) throws IOException {
        Upload upload = uploads.get(videoId);
        if (upload == null) {
            send(ex, 404, "text/plain", "unknown upload".getBytes(UTF_8));
        } else if (!upload.auth.equals(ex.getRequestHeaders().getFirst("X-Upload-Auth"))) {
            send(ex, 403, "text/plain", "bad upload auth".getBytes(UTF_8));
        } else if (body.length != upload.fileSize) {
            send(ex, 400, "text/plain", ("expected " + upload.fileSize + " bytes").getBytes(UTF_8));
        } else {
            upload.bytes = body;
            log("received " + upload.fileName + " (" + body.length + " bytes) as video " + videoId);
            ok(ex, null);
        }
    }

    /** The shared link (playUrl?videoid=...) plays the uploaded video. */
    private void share(HttpExchange ex, String videoId) throws IOException {
        Upload upload = videoId == null ? null : uploads.get(videoId);
        if (upload == null || upload.bytes == null) {
            send(ex, 404, "text/plain", "no such video".getBytes(UTF_8));
        } else {
            send(ex, 200, "video/mp4", upload.bytes);
        }
    }

    private void report(HttpExchange ex, String kind, byte[] body) throws IOException {
        String json = new String(body, UTF_8);
        try {
            new JsonParser().parse(json).getAsJsonObject();
        } catch (RuntimeException e) {
            fail(ex, BAD_INPUT, "参数错误");
            return;
        }
        if (!reports.containsKey(kind)) reports.put(kind, new ArrayList<String>());
        reports.get(kind).add(json);
        ok(ex, null);
    }

    // ---------------------------------------------------------------- wire helpers

    private void ok(HttpExchange ex, Object body) throws IOException {
        JsonObject result = new JsonObject();
        result.addProperty("code", String.valueOf(OK));
        result.addProperty("rspMsg", "ok");
        result.add("body", body instanceof String ? gson.toJsonTree(body) : (JsonElement) body);
        send(ex, 200, "application/json;charset=utf-8", gson.toJson(result).getBytes(UTF_8));
    }

    /** Failures are still HTTP 200: the client reads the code, and a non-2xx status means "no network" to it. */
    private void fail(HttpExchange ex, int code, String message) throws IOException {
        JsonObject result = new JsonObject();
        result.addProperty("code", String.valueOf(code));
        result.addProperty("rspMsg", message);
        log("-> " + code + " " + message);
        send(ex, 200, "application/json;charset=utf-8", gson.toJson(result).getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    /** Query strings and url-encoded forms; fields the client left null are simply absent. */
    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) return fields;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return fields;
    }

    /**
     * multipart/form-data read as raw bytes by part name. Every part the client sends, text ones
     * too, is typed "multipart/form-data;charset=utf-8", so part types are not looked at.
     */
    private static Map<String, byte[]> multipart(HttpExchange ex, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
        if (!boundary.find()) return parts;
        byte[] delimiter = ("\r\n--" + boundary.group(1)).getBytes(UTF_8);
        // The body opens with the delimiter minus its CRLF; prefix one so each part is framed alike.
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int at = indexOf(data, delimiter, 0);
        while (at >= 0 && at + delimiter.length + 1 < data.length && data[at + delimiter.length] != '-') {
            int headersStart = at + delimiter.length + 2;
            int headersEnd = indexOf(data, "\r\n\r\n".getBytes(UTF_8), headersStart);
            int next = headersEnd < 0 ? -1 : indexOf(data, delimiter, headersEnd + 4);
            if (next < 0) break;
            String headers = new String(data, headersStart, headersEnd - headersStart, UTF_8);
            Matcher name = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) parts.put(name.group(1), Arrays.copyOfRange(data, headersEnd + 4, next));
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static String text(Map<String, byte[]> parts, String name) {
        return parts.containsKey(name) ? new String(parts.get(name), UTF_8) : null;
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void log(String message) {
        System.out.println("[backend] " + message);
    }
}
