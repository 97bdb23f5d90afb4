package stubbackend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubbackend.StubBackend.Request;

/**
 * Stand-in for the phoenix app's servers (feed-service.example, media-service.example and their
 * mirrors), answering in the envelope Messages.RespInfo reads (code 10000 = ok). It serves the
 * remote config, the channels, the news and video feed (paged by a cursor kept per reader and
 * channel), the lock-screen pictures and wallpapers (paged by number), the hot search words, article
 * and picture pages, keeps the feedback it is sent, issues verification codes (printed to the log in
 * place of an SMS) and keeps users. Data: stubs/backend/data/phoenix/*.json.
 */
public class PhoenixRoutes {

    static final int WRONG_CODE = 20001, PHONE_TAKEN = 20002, NO_PHONE = 20003, NO_USER = 20004,
            WRONG_PASSWORD = 20005, NO_CHANNEL = 20006, BAD_PARAMS = 20007;
    private static final String[] PARTNERS = {null, null, "WECHAT", "QQ", "WEIBO"};
    private static final Pattern SIZE = Pattern.compile("/img/(\\d+)x(\\d+)/");

    private final StubBackend backend;
    private final Map<String, Integer> cursors = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final List<JsonObject> feedback = new CopyOnWriteArrayList<>();
    private final Random random = new Random();
    private int nextUserId = 10001;

    PhoenixRoutes(StubBackend backend) {
        this.backend = backend;
        for (JsonElement user : backend.data("phoenix/users.json").getAsJsonArray()) {
            users.put(str(user, "userId", ""), user.getAsJsonObject());
        }
        backend.route("/v2/config/info", r -> StubBackend.ok(backend.data("phoenix/config.json")));
        backend.route("/v1/channel/list", this::channels);
        backend.route("/v1/message/list", this::messages);
        backend.route("/v1/lockscreen/channel/list", r -> lockScreen(r, "phoenix/bigpictures.json"));
        backend.route("/v1/lockscreen/list", r -> lockScreen(r, "phoenix/wallpapers.json"));
        backend.routePrefix("/article/", this::article);
        backend.routePrefix("/picture/", this::picture);
        backend.route("/v1/search/hotWords", this::hotWords);
        backend.route("/v1/feedback/submit", this::submitFeedback);
        backend.route("/v1/mobile/authCode", this::authCode);
        backend.route("/v1/user/register", this::register);
        backend.route("/v1/user/phone/login", this::phoneLogin);
        backend.route("/v1/user/login", this::passwordLogin);
        backend.route("/v1/user/partner/login", this::partnerLogin);
        backend.route("/v1/user/autoLogin", r -> user(r) == null ? refuse(NO_USER, "用户不存在") : StubBackend.ok(true));
        backend.route("/v1/user/info", this::userInfo);
    }

    /** The code last issued to a phone for an access type (LOGIN, REGISTER, BIND), or null. */
    public String code(String phoneNum, String accessType) {
        return codes.get(phoneNum + "/" + accessType);
    }

    /** The feedback received, oldest first: {description, contactInfo}. */
    public List<JsonObject> feedback() {
        return new ArrayList<>(feedback);
    }

    // ---- feed ----

    private JsonArray channelList(String feedType) {
        JsonElement list = backend.data("phoenix/channels.json").getAsJsonObject().get(feedType);
        return list == null ? null : list.getAsJsonArray();
    }

    private Object channels(Request r) {
        JsonArray list = channelList(str(r.data(), "feedType", "NEWS"));
        return list == null ? refuse(BAD_PARAMS, "参数错误") : StubBackend.ok(list);
    }

    /** The channel's next page for this reader; a recommended channel pages through every item. */
    private Object messages(Request r) {
        JsonObject d = r.data();
        String feedType = str(d, "feedType", "NEWS");
        String channelId = str(d, "channelId", "");
        JsonObject channel = null;
        JsonArray channels = channelList(feedType);
        for (int i = 0; channels != null && i < channels.size(); i++) {
            if (channelId.equals(str(channels.get(i), "id", null))) {
                channel = channels.get(i).getAsJsonObject();
            }
        }
        if (channel == null) {
            return refuse(NO_CHANNEL, "频道不存在");
        }
        boolean all = "1".equals(str(channel, "recommend", ""));
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : backend.data("phoenix/messages.json").getAsJsonArray()) {
            boolean video = "VIDEO".equals(str(e, "messageType", ""));
            if (video == "VIDEO".equals(feedType) && (all || channelId.equals(str(e, "channelId", "")))) {
                items.add(e.getAsJsonObject());
            }
        }
        String reader = str(d, "mfUserId", str(r.json().get("device"), "deviceId", "guest"));
        String key = reader + "/" + channelId;
        JsonArray page = new JsonArray();
        synchronized (cursors) {
            int from = cursors.getOrDefault(key, 0);
            int to = Math.min(items.size(), from + number(d, "pageSize", 10));
            cursors.put(key, to);
            for (JsonObject item : items.subList(from, to)) {
                page.add(message(item, r.host));
            }
        }
        return StubBackend.ok(page);
    }

    /** A stored message as the app reads it: image objects, video size, times and share link. */
    private static JsonObject message(JsonObject stored, String host) {
        JsonObject m = stored.deepCopy();
        m.addProperty("shareLink", "http://" + host + "/article/" + str(m, "messageId", "") + ".html");
        if (m.has("publishTime")) {
            m.add("createTime", m.get("publishTime"));
        }
        if (m.has("videoImage")) {
            int[] size = size(str(m, "videoImage", ""));
            m.addProperty("videoWidth", size[0]);
            m.addProperty("videoHeight", size[1]);
        }
        if (m.has("imageDTOList")) {
            m.add("imageDTOList", images(m.getAsJsonArray("imageDTOList")));
        }
        if (m.has("layouts")) {
            for (JsonElement layout : m.getAsJsonArray("layouts")) {
                layout.getAsJsonObject().add("images", images(layout.getAsJsonObject().getAsJsonArray("images")));
            }
        }
        return m;
    }

    private static JsonArray images(JsonArray urls) {
        JsonArray images = new JsonArray();
        for (JsonElement url : urls) {
            int[] size = size(url.getAsString());
            JsonObject image = new JsonObject();
            image.addProperty("src", url.getAsString());
            image.addProperty("url", url.getAsString());
            image.addProperty("gifStatus", 0);
            image.addProperty("width", size[0]);
            image.addProperty("height", size[1]);
            images.add(image);
        }
        return images;
    }

    private static int[] size(String url) {
        Matcher m = SIZE.matcher(url);
        return m.find() ? new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))} : new int[2];
    }

    /** A page by pageNumber/pageSize of stored pictures, each with its image in three sizes. */
    private Object lockScreen(Request r, String file) {
        JsonArray stored = backend.data(file).getAsJsonArray();
        int size = Math.max(1, number(r.data(), "pageSize", 10));
        int from = (Math.max(1, number(r.data(), "pageNumber", 1)) - 1) * size;
        String detailsUrl = str(backend.data("phoenix/config.json"), "bigPictureDetailsUrl", "");
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(stored.size(), from + size); i++) {
            JsonObject s = stored.get(i).getAsJsonObject();
            String url = str(s, "image", "");
            JsonObject extra = new JsonObject();
            extra.add("title", s.get("title"));
            extra.add("desc", s.get("desc"));
            extra.add("origin", s.get("origin"));
            extra.add("category", s.get("category"));
            extra.addProperty("lockScreenType", "BIG_PIC");
            JsonArray images = new JsonArray();
            int[] wh = size(url);
            for (int scale : new int[]{1, 2, 3}) {
                images.add(image(url.replace("/" + wh[0] + "x" + wh[1] + "/", "/" + wh[0] / scale + "x" + wh[1] / scale + "/")));
            }
            extra.add("images", images);
            JsonObject info = new JsonObject();
            info.add("id", s.get("id"));
            info.addProperty("status", "1");
            info.addProperty("isHistory", "0");
            info.add("messageId", s.get("messageId"));
            if (s.has("messageId")) {
                info.addProperty("messageLongUrl", detailsUrl + str(s, "messageId", ""));
            }
            info.add("originImage", image(url));
            info.add("extra", extra);
            JsonObject item = new JsonObject();
            item.add("lockScreenInfoDTO", info);
            page.add(item);
        }
        return StubBackend.ok(page);
    }

    private static JsonObject image(String url) {
        int[] size = size(url);
        JsonObject image = new JsonObject();
        image.addProperty("url", url);
        image.addProperty("width", size[0]);
        image.addProperty("height", size[1]);
        image.addProperty("ratio", String.format(Locale.ROOT, "%.2f", size[0] / (double) size[1]));
        return image;
    }

    /** The hot search words, each opening the article it stands for. */
    private Object hotWords(Request r) {
        JsonArray words = new JsonArray();
        for (JsonElement e : backend.data("phoenix/hotwords.json").getAsJsonArray()) {
            JsonObject word = new JsonObject();
            word.add("vocabulary", e.getAsJsonObject().get("vocabulary"));
            word.addProperty("url", "http://" + r.host + "/article/" + str(e, "messageId", "") + ".html");
            words.add(word);
        }
        return StubBackend.ok(words);
    }

    // ---- pages ----

    /** /article/<messageId>.html: the message's page, with links to others of its channel. */
    private Object article(Request r) {
        String id = r.path.substring("/article/".length()).replace(".html", "");
        JsonArray stored = backend.data("phoenix/messages.json").getAsJsonArray();
        for (JsonElement e : stored) {
            if (id.equals(str(e, "messageId", ""))) {
                JsonObject m = e.getAsJsonObject();
                JsonArray images = m.has("layouts") ? m.getAsJsonArray("layouts").get(0).getAsJsonObject().getAsJsonArray("images")
                        : m.has("imageDTOList") ? m.getAsJsonArray("imageDTOList") : new JsonArray();
                String cover = m.has("videoImage") ? str(m, "videoImage", "") : images.size() > 0 ? images.get(0).getAsString() : "";
                StringBuilder related = new StringBuilder();
                for (JsonElement other : stored) {
                    if (!other.equals(e) && str(other, "channelId", "").equals(str(e, "channelId", ""))) {
                        related.append("<li><a href=\"http://").append(r.host).append("/article/")
                                .append(str(other, "messageId", "")).append(".html\">")
                                .append(esc(str(other, "title", ""))).append("</a></li>");
                    }
                }
                return page(str(m, "title", ""), str(m, "origin", ""), cover, str(m, "summary", ""),
                        related.length() == 0 ? "" : "<h3>相关阅读</h3><ul>" + related + "</ul>");
            }
        }
        return notFound();
    }

    /** /picture/<messageId>: the page bigPictureDetailsUrl + messageId opens for a big picture. */
    private Object picture(Request r) {
        String id = r.path.substring("/picture/".length());
        for (JsonElement e : backend.data("phoenix/bigpictures.json").getAsJsonArray()) {
            if (id.equals(str(e, "messageId", ""))) {
                return page(str(e, "title", ""), str(e, "origin", ""), str(e, "image", ""), str(e, "desc", ""), "");
            }
        }
        return notFound();
    }

    /** A small HTML page that hands its title and cover to NewsDetailsActivity's androidNative bridge. */
    static StubBackend.Response page(String title, String origin, String cover, String text, String more) {
        JsonObject params = new JsonObject();
        params.addProperty("title", title);
        params.addProperty("cover", cover);
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>"
                + "<h1>" + esc(title) + "</h1><p>" + esc(origin) + "</p>"
                + (cover.isEmpty() ? "" : "<img style=\"width:100%\" src=\"" + esc(cover) + "\">")
                + "<p>" + esc(text) + "</p>" + more
                + "<script>if (window.androidNative) androidNative.passParams(" + new Gson().toJson(params.toString()) + ");</script>"
                + "</body></html>";
        return new StubBackend.Response(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static StubBackend.Response notFound() {
        return new StubBackend.Response(404, "text/html; charset=utf-8", "<h1>404</h1>".getBytes());
    }

    // ---- feedback, codes, users ----

    /** The body itself is {description, contactInfo} (no "data"). */
    private Object submitFeedback(Request r) {
        JsonObject body = r.json();
        if (str(body, "description", "").trim().isEmpty()) {
            return refuse(BAD_PARAMS, "反馈内容不能为空");
        }
        feedback.add(body);
        return StubBackend.ok(true);
    }

    private synchronized Object authCode(Request r) {
        String phone = str(r.data(), "phoneNum", "");
        String type = str(r.data(), "accessType", "");
        if (!phone.matches("1\\d{10}") || !Arrays.asList("LOGIN", "REGISTER", "BIND").contains(type)) {
            return refuse(BAD_PARAMS, "手机号格式错误");
        }
        if ("REGISTER".equals(type) && byPhone(phone) != null) {
            return refuse(PHONE_TAKEN, "该手机号已注册");
        }
        if ("LOGIN".equals(type) && byPhone(phone) == null) {
            return refuse(NO_PHONE, "该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "/" + type, code);
        StubBackend.log("SMS to " + phone + ": " + type + " code " + code);
        return StubBackend.ok(true);
    }

    /** True once for the code last issued to the phone for the type. */
    private boolean takeCode(JsonObject d, String type) {
        String key = str(d, "phoneNum", "") + "/" + type;
        if (!str(d, "code", "").equals(codes.get(key))) {
            return false;
        }
        codes.remove(key);
        return true;
    }

    private synchronized Object register(Request r) {
        JsonObject d = r.data();
        String phone = str(d, "phoneNum", "");
        if (byPhone(phone) != null) {
            return refuse(PHONE_TAKEN, "该手机号已注册");
        }
        if (!takeCode(d, "REGISTER")) {
            return refuse(WRONG_CODE, "验证码错误");
        }
        JsonObject user = newUser(phone.length() > 4 ? "用户" + phone.substring(phone.length() - 4) : "用户", null);
        user.addProperty("phoneNum", phone);
        user.addProperty("passWord", str(d, "passWord", ""));
        return answer(user, 1);
    }

    private synchronized Object phoneLogin(Request r) {
        JsonObject user = byPhone(str(r.data(), "phoneNum", ""));
        if (user == null) {
            return refuse(NO_PHONE, "该手机号未注册");
        }
        return takeCode(r.data(), "LOGIN") ? answer(user, 1) : refuse(WRONG_CODE, "验证码错误");
    }

    private synchronized Object passwordLogin(Request r) {
        JsonObject user = byPhone(str(r.data(), "phoneNum", ""));
        if (user == null) {
            return refuse(NO_PHONE, "该手机号未注册");
        }
        String password = str(user, "passWord", "");
        return !password.isEmpty() && password.equals(str(r.data(), "passWord", null))
                ? answer(user, 1) : refuse(WRONG_PASSWORD, "密码错误");
    }

    /** Finds the user by the partner's openId for the login type (2 WeChat, 3 QQ, 4 Weibo), or creates one. */
    private synchronized Object partnerLogin(Request r) {
        int type = number(r.data(), "loginType", 0);
        JsonElement partner = r.data().get("partner");
        String openId = str(partner, "openId", "");
        if (type < 2 || type > 4 || openId.isEmpty()) {
            return refuse(BAD_PARAMS, "参数错误");
        }
        JsonObject user = null;
        for (JsonObject u : users.values()) {
            if (u.has("partners") && openId.equals(str(u.getAsJsonObject("partners").get(PARTNERS[type]), "openId", ""))) {
                user = u;
            }
        }
        if (user == null) {
            user = newUser(str(partner, "nickName", "用户"), str(partner, "portrait", null));
            user.add("partners", new JsonObject());
        }
        user.getAsJsonObject("partners").add(PARTNERS[type], partner);
        return answer(user, type);
    }

    private Object userInfo(Request r) {
        JsonObject user = user(r);
        return user == null ? refuse(NO_USER, "用户不存在")
                : answer(user, number(r.data(), "loginType", number(user, "loginType", 1)));
    }

    private JsonObject user(Request r) {
        return users.get(str(r.data(), "userId", ""));
    }

    private JsonObject byPhone(String phone) {
        for (JsonObject user : users.values()) {
            if (phone.equals(str(user, "phoneNum", null))) {
                return user;
            }
        }
        return null;
    }

    private JsonObject newUser(String nickName, String portrait) {
        while (users.containsKey(String.valueOf(nextUserId))) {
            nextUserId++;
        }
        JsonObject user = new JsonObject();
        user.addProperty("userId", String.valueOf(nextUserId));
        user.addProperty("nickName", nickName);
        user.addProperty("portrait", portrait != null ? portrait : "http://img.example/img/120x120/" + nextUserId + ".png");
        users.put(String.valueOf(nextUserId), user);
        return user;
    }

    /** The user as UserInfo, without the password, signed in by the given login type. */
    private static Object answer(JsonObject user, int loginType) {
        JsonObject info = user.deepCopy();
        info.remove("passWord");
        info.addProperty("loginType", loginType);
        return StubBackend.ok(info);
    }

    // ---- helpers ----

    private static Object refuse(int code, String message) {
        StubBackend.log("refused " + code + " " + message);
        return StubBackend.envelope(code, message, null);
    }

    private static String str(JsonElement o, String key, String def) {
        JsonElement e = o != null && o.isJsonObject() ? o.getAsJsonObject().get(key) : null;
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    private static int number(JsonElement o, String key, int def) {
        try {
            return Integer.parseInt(str(o, key, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
