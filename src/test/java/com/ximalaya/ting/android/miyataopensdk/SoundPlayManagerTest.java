/*
 * Tests how SoundPlayManager follows track switches in the SDK player under Robolectric. setUp
 * initialises XmUISdk with the application and gets the player singleton. Each test queues tracks
 * with playList and advances with playNext, then reads SoundPlayManager's history and current
 * sound. track builds a minimal Track with an id, a title and an album that has only an id, while
 * channel tracks are parsed from JSON carrying channelId and sceneId. The history test also waits
 * for the copy saved in shared preferences under "key_local_history_list".
 */
package com.ximalaya.ting.android.miyataopensdk;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teldalin.phoenix.TestBackend;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The player history SoundPlayManager keeps, and its one-shot skip of the sound update. */
@RunWith(RobolectricTestRunner.class)
public class SoundPlayManagerTest {
    /**
     * The player singleton for the test application; every test queues its tracks on this
     * instance.
     */
    private XmPlayerManager player;

    @Before
    public void setUp() {
        XmUISdk.getInstance().init(RuntimeEnvironment.getApplication(),
                new a.a_2("", "", "com.teldalin.phoenix", "6375").a(true).b(true).a());
        player = XmPlayerManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void historyKeepsTheLastTenAlbumsNewestFirstAndSavesThem() throws Exception {
        List<Track> tracks = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // Twelve tracks, each in its own album, numbered 900 to 911.
            tracks.add(track(5000 + i, "track " + i, 900 + i));
        }
        // A thirteenth track in album 911 again, the album of track 11.
        tracks.add(track(5100, "album 911 again", 911));
        player.playList(tracks, 0);
        // playNext once for each track after the first visits all thirteen in order.
        for (int i = 1; i < tracks.size(); i++) {
            player.playNext();
        }
        List<Track> history = SoundPlayManager.getInstance().getHistory();
        // Trace: 13 switches over albums 900 to 911 and then 911 again. The repeat takes the place
        // of track 11's entry at the head, leaving 12 distinct albums, and the newest ten are
        // kept: the repeat, then tracks 10 down to 2, with tracks 0 and 1 dropped.
        assertEquals(10, history.size());
        assertEquals("album 911 again", history.get(0).getTrackTitle());
        assertEquals("track 10", history.get(1).getTrackTitle());
        assertEquals("track 2", history.get(9).getTrackTitle());

        // Each switch's history is serialised off the main thread, then saved on it; the last save
        // holds the history as it is now.
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        // Waits until the stored JSON, parsed back into tracks, equals the history in memory.
        TestBackend.await(() -> history.equals(new Gson().fromJson(prefs.getString("key_local_history_list"),
                new TypeToken<List<Track>>() {}.getType())));
    }

    @Test
    public void skipNotifyIsClearedByAChannelTrackSwitch() {
        Track channel = new Gson().fromJson("{\"dataId\":7001,\"trackTitle\":\"频道\",\"channelId\":5,\"sceneId\":\"s1\"}", Track.class);
        // The skip flag is set before the first switch, which is to a channel track.
        SoundPlayManager.getInstance().setSkipNotify(true);
        player.playList(Arrays.asList(channel, track(7002, "专辑声音", 7000)), 0);
        player.playNext();
        ShadowLooper.idleMainLooper();
        // The later switch to the album track updates the current sound to 7002, which holds only
        // if the channel track's switch cleared the flag.
        assertEquals(7002, SoundPlayManager.getInstance().getCurrentSoundInfo().trackId);
    }

    @Test
    public void aChannelTrackBecomesTheCurrentSoundAndEntersTheHistory() {
        Track channel = new Gson().fromJson("{\"dataId\":7101,\"trackTitle\":\"频道声音\",\"channelId\":5,\"sceneId\":\"s1\"}", Track.class);
        // An album track first and a channel track second, so playNext switches onto the channel
        // track.
        player.playList(Arrays.asList(track(7100, "专辑声音", 7000), channel), 0);
        player.playNext();
        ShadowLooper.idleMainLooper();
        assertEquals(7101, SoundPlayManager.getInstance().getCurrentSoundInfo().trackId);
        // The channel track also goes to the head of the history.
        assertEquals("频道声音", SoundPlayManager.getInstance().getHistory().get(0).getTrackTitle());
    }

    /**
     * Only the id, title and album id are set; every other Track field keeps its default.
     */
    private static Track track(long id, String title, long albumId) {
        Album album = new Album();
        album.setId(albumId);
        Track track = new Track();
        track.setDataId(id);
        track.setTrackTitle(title);
        track.setAlbum(album);
        return track;
    }
}
