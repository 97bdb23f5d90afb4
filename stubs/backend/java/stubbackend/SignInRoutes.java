package stubbackend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-ins for the WeChat and Weibo sign-in servers (api.weixin.qq.com, api.weibo.com), which can't
 * be had; the app reaches them over https through the backend's tunnel (StubBackend.TLS_HOSTS).
 * WeChat's token exchange answers an access token and an openid made from the code it is given and
 * keeps the pair; its user info answers a nickname and avatar for a token's openid. Weibo's user
 * info answers a screen name and avatar for the uid.
 */
class SignInRoutes {

    static void register(StubBackend backend) {
        Map<String, String> openIds = new ConcurrentHashMap<>();
        backend.route("/sns/oauth2/access_token", r -> {
            String code = r.query.get("code");
            if (code == null || code.isEmpty()) {
                return error(40029, "invalid code");
            }
            JsonObject token = new JsonObject();
            token.addProperty("access_token", id("token:" + code));
            token.addProperty("expires_in", 7200);
            token.addProperty("openid", "o" + id("openid:" + code));
            token.addProperty("scope", "snsapi_userinfo");
            openIds.put(token.get("access_token").getAsString(), token.get("openid").getAsString());
            return token;
        });
        backend.route("/sns/userinfo", r -> {
            String openId = r.query.get("openid");
            if (openId == null || !openId.equals(openIds.get(r.query.get("access_token")))) {
                return error(40003, "invalid openid");
            }
            JsonObject user = new JsonObject();
            user.addProperty("openid", openId);
            user.addProperty("nickname", "微信用户" + openId.substring(openId.length() - 4));
            user.addProperty("headimgurl", "http://wx-avatar.example/img/100x100/" + (openId.hashCode() & 0xff) + ".png");
            return user;
        });
        backend.route("/2/users/show.json", r -> {
            String uid = r.query.get("uid");
            if (uid == null || uid.isEmpty() || r.query.get("access_token") == null) {
                JsonObject error = new JsonObject();
                error.addProperty("error_code", 21335);
                error.addProperty("error", "uid parameter is invalid");
                return error;
            }
            JsonObject user = new JsonObject();
            user.addProperty("id", uid);
            user.addProperty("screen_name", "微博用户" + uid.substring(Math.max(0, uid.length() - 4)));
            user.addProperty("profile_image_url", "http://weibo-avatar.example/img/100x100/" + (uid.hashCode() & 0xff) + ".png");
            return user;
        });
    }

    private static String id(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    private static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("errcode", code);
        error.addProperty("errmsg", message);
        return error;
    }
}
