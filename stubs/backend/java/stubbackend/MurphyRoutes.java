package stubbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The murphy news SDK's server (SDK config, channels, news lists and details), the ZhiHu card server its config
 * names and the report URLs it calls. Data in stubs/backend/data/murphy/.
 */
class MurphyRoutes {

    /** Items per news page. */
    static final int PAGE_SIZE = 4;

    static void register(StubBackend backend) {
        backend.route("/murphy/v1/sdk/config", request -> backend.data("murphy/config.json"));
        backend.route("/murphy/v1/news/channels", request -> StubBackend.ok(backend.data("murphy/channels.json")));

        // Each request gets the channel's next page; past the end the list is empty.
        Map<String, Integer> cursors = new ConcurrentHashMap<>();
        backend.route("/murphy/v1/news/list", request -> {
            String channelId = request.query.get("channelId");
            JsonObject news = backend.data("murphy/news.json").getAsJsonObject();
            if (channelId == null || !news.has(channelId)) {
                return StubBackend.envelope(10004, "频道不存在: " + channelId, null);
            }
            JsonArray all = news.getAsJsonArray(channelId);
            JsonArray page = new JsonArray();
            synchronized (cursors) {
                int from = cursors.getOrDefault(channelId, 0);
                for (int i = from; i < Math.min(from + PAGE_SIZE, all.size()); i++) {
                    page.add(all.get(i));
                }
                cursors.put(channelId, from + page.size());
            }
            return StubBackend.ok(page);
        });

        // One item of a channel, by its message id, for the details screen.
        backend.route("/murphy/v1/news/details", request -> {
            JsonArray all = backend.data("murphy/news.json").getAsJsonObject().getAsJsonArray(request.query.get("channelId"));
            for (JsonElement item : all == null ? new JsonArray() : all) {
                if (item.getAsJsonObject().get("messageId").getAsString().equals(request.query.get("messageId"))) {
                    return StubBackend.ok(item);
                }
            }
            // A ZhiHu card heading a list is asked for by its pos_id: the card, its landing_url as the link.
            for (JsonElement card : backend.data("murphy/zhihu.json").getAsJsonArray()) {
                JsonObject c = card.getAsJsonObject();
                if (c.get("pos_id").getAsString().equals(request.query.get("messageId"))) {
                    JsonObject item = new JsonObject();
                    item.add("messageId", c.get("pos_id"));
                    item.add("title", c.get("title"));
                    item.add("shareLink", c.get("landing_url"));
                    return StubBackend.ok(item);
                }
            }
            return StubBackend.envelope(10005, "内容不存在: " + request.query.get("messageId"), null);
        });

        // /murphy/page/<messageId>: an item's page (its shareLink, or a ZhiHu card's landing_url), from any channel.
        backend.routePrefix("/murphy/page/", request -> {
            String id = request.path.substring("/murphy/page/".length());
            for (Map.Entry<String, JsonElement> channel : backend.data("murphy/news.json").getAsJsonObject().entrySet()) {
                for (JsonElement item : channel.getValue().getAsJsonArray()) {
                    JsonObject m = item.getAsJsonObject();
                    if (m.get("messageId").getAsString().equals(id)) {
                        return PhoenixRoutes.page(m.get("title").getAsString(), m.get("origin").getAsString(),
                                m.getAsJsonArray("coverImages").get(0).getAsJsonObject().get("url").getAsString(), "", "");
                    }
                }
            }
            return PhoenixRoutes.notFound();
        });

        // ZhiHu cards by position id (code 1 with the cards, code 0 with none).
        backend.route("/zhihu/v1/card", request -> {
            JsonArray cards = new JsonArray();
            for (JsonElement card : backend.data("murphy/zhihu.json").getAsJsonArray()) {
                if (card.getAsJsonObject().get("pos_id").getAsString().equals(request.query.get("id"))) {
                    cards.add(card);
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("code", cards.size() > 0 ? 1 : 0);
            answer.add("content_info", cards);
            return answer;
        });

        // Reports: the SDK's events, the ZhiHu list report and the cards' trackers. Each is kept
        // in the backend's received log under its path.
        StubBackend.Route report = request -> StubBackend.ok(null);
        backend.routePrefix("/lock_screen_sdk/", report);
        backend.route("/zhihu", report);
        backend.routePrefix("/zhihu/track/", report);
    }
}
