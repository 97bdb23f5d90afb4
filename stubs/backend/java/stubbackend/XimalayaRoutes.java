package stubbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Ximalaya content server the audio stand-ins fetch from (data in data/xm): the home page with
 * its modules' albums, promoted album lists per request entry, an album's tracks, similar albums,
 * the site's ad config, and subscriptions it keeps.
 */
class XimalayaRoutes {

    static void register(StubBackend backend) {
        Set<Long> subscribed = Collections.newSetFromMap(new ConcurrentHashMap<>());
        backend.route("/miyata/homepage", request -> {
            JsonObject page = backend.data("xm/homepage.json").getAsJsonObject();
            JsonArray albums = backend.data("xm/albums.json").getAsJsonArray();
            for (JsonElement module : page.getAsJsonArray("modules")) {
                JsonObject m = module.getAsJsonObject();
                if (m.has("albumIds")) {
                    JsonArray item = new JsonArray();
                    for (JsonElement id : m.remove("albumIds").getAsJsonArray()) {
                        item.add(album(albums, id.getAsLong(), subscribed));
                    }
                    m.add("item", item);
                }
            }
            return StubBackend.ok(page);
        });
        backend.route("/miyata/audio/albums", request -> {
            JsonArray albums = backend.data("xm/albums.json").getAsJsonArray();
            JsonArray lists = new JsonArray();
            for (JsonElement entry : JsonParser.parseString(request.body).getAsJsonArray()) {
                JsonObject e = entry.getAsJsonObject();
                JsonArray list = new JsonArray();
                for (JsonElement a : albums) {
                    JsonObject album = a.getAsJsonObject();
                    if (album.has("promoted") && list.size() < e.get("pageSize").getAsInt()
                            && (!e.has("categoryId") || e.get("categoryId").getAsLong() == album.get("categoryId").getAsLong())) {
                        JsonObject promoted = album(albums, album.get("id").getAsLong(), subscribed);
                        promoted.addProperty("isExtension", true);
                        list.add(promoted);
                    }
                }
                JsonObject resp = new JsonObject();
                resp.add("albums", list);
                lists.add(resp);
            }
            return StubBackend.ok(lists);
        });
        backend.route("/miyata/album/tracks", request -> {
            JsonArray albums = backend.data("xm/albums.json").getAsJsonArray();
            long albumId = Long.parseLong(request.query.get("albumId"));
            JsonArray tracks = new JsonArray();
            JsonObject album = album(albums, albumId, subscribed);
            if (album.has("tracks")) {
                JsonArray titles = album.remove("tracks").getAsJsonArray();
                for (int i = 0; i < titles.size(); i++) {
                    JsonObject track = new JsonObject();
                    track.addProperty("dataId", albumId * 100 + i + 1);
                    track.add("trackTitle", titles.get(i));
                    track.add("album", album);
                    tracks.add(track);
                }
            }
            return StubBackend.ok(tracks);
        });
        backend.route("/miyata/album/similar", request -> {
            JsonArray albums = backend.data("xm/albums.json").getAsJsonArray();
            long albumId = Long.parseLong(request.query.get("albumId"));
            JsonObject album = album(albums, albumId, subscribed);
            JsonArray similar = new JsonArray();
            for (JsonElement a : albums) {
                JsonObject other = a.getAsJsonObject();
                if (other.get("id").getAsLong() != albumId && album.has("categoryId")
                        && other.get("categoryId").equals(album.get("categoryId"))) {
                    similar.add(album(albums, other.get("id").getAsLong(), subscribed));
                }
            }
            return StubBackend.ok(similar);
        });
        backend.route("/miyata/ad/config", request -> StubBackend.ok(backend.data("xm/ad-config.json")));
        backend.route("/miyata/album/subscribe", request -> {
            JsonObject body = request.json();
            long albumId = body.get("albumId").getAsLong();
            if (body.get("subscribe").getAsBoolean()) {
                subscribed.add(albumId);
            } else {
                subscribed.remove(albumId);
            }
            return StubBackend.ok(subscribed.contains(albumId));
        });
    }

    /** A copy of the stored album with its track count and whether it is subscribed. */
    private static JsonObject album(JsonArray albums, long id, Set<Long> subscribed) {
        for (JsonElement a : albums) {
            JsonObject album = a.getAsJsonObject();
            if (album.get("id").getAsLong() == id) {
                JsonObject copy = album.deepCopy();
                copy.addProperty("totalTrackCount", album.getAsJsonArray("tracks").size());
                copy.addProperty("hasSubscribed", subscribed.contains(id));
                return copy;
            }
        }
        return new JsonObject();
    }
}
