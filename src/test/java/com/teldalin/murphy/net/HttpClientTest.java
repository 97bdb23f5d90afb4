/*
 * Robolectric tests of HttpClient and EventReporter against a StubBackend that is started before
 * the SDK is initialised and stopped after each test. Callbacks built by collect record each
 * answer, message and calling thread in arrival order. Tests wait on those lists, then assert on
 * them and on the requests the backend received.
 */
package com.teldalin.murphy.net;

import android.app.AlertDialog;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;

import com.teldalin.murphy.MurphyTests;
import com.teldalin.murphy.http.model.Messages;
import com.teldalin.murphy.http.model.news.ChannelInfo;
import com.teldalin.murphy.ui.debug.DebugActivity;
import com.teldalin.murphy.ui.debug.DebugInfoStore;
import com.teldalin.murphy.utils.DataUtils;
import com.teldalin.murphy.utils.EventReporter;
import com.teldalin.murphy.utils.ResourceUtils;
import com.teldalin.phoenix.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import stubbackend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    private StubBackend backend;
    /**
     * The three lists grow together, one entry per callback, so index i describes the i-th answer.
     */
    private final List<Object> answers = new ArrayList<>();
    private final List<String> messages = new ArrayList<>();
    private final List<Thread> threads = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The backend is started first, so it is running before the SDK is initialised.
        backend = StubBackend.start().useAsProxy();
        MurphyTests.initSdk();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private <T> HttpClient.ResponseCallback<T> collect() {
        return (response, msg) -> {
            threads.add(Thread.currentThread());
            messages.add(msg);
            answers.add(response);
        };
    }

    @Test
    public void channelsAndNewsListArriveOnTheMainThread() throws Exception {
        HttpClient.getChannels(collect());
        TestBackend.await(() -> answers.size() == 1);
        List<String> names = new ArrayList<>();
        for (ChannelInfo channel : ((Messages.CHANNEL_LIST) answers.get(0)).data) {
            names.add(channel.name);
        }
        assertTrue(names.contains("问答"));

        HttpClient.requestNewsList(false, "qa", collect());
        TestBackend.await(() -> answers.size() == 2);
        Messages.NEWS_LIST news = (Messages.NEWS_LIST) answers.get(1);
        // The "qa" channel in the stub data holds four items.
        assertEquals(4, news.data.size());
        assertEquals("为什么秋天的天空看起来更蓝？", news.data.get(0).title);
        // Both callbacks ran on the main looper's thread, not on a network thread.
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
        assertSame(Looper.getMainLooper().getThread(), threads.get(1));
    }

    @Test
    public void aDomainSetInDebugActivityIsWhereRequestsGo() throws Exception {
        DebugActivity activity = Robolectric.buildActivity(DebugActivity.class).setup().get();
        // Field ids are resolved by name through ResourceUtils.getId.
        String[][] fields = {{"debug_domain_text", "http://news-dev.example"}, {"debug_appId_text", "dev-app"},
                {"debug_secret_text", "dev-secret"}, {"debug_version_text", "9.9"}};
        for (String[] field : fields) {
            ((EditText) activity.findViewById(ResourceUtils.getId(activity, field[0]))).setText(field[1]);
        }
        activity.findViewById(ResourceUtils.getId(activity, "debug_submit_update")).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work queued by the confirmation before checking that the activity
        // is finishing.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());

        HttpClient.getChannels(collect());
        TestBackend.await(() -> answers.size() == 1);
        StubBackend.Request request = backend.received("/murphy/v1/news/channels").get(0);
        // The request went to the host typed into the debug screen and carried the debug app id.
        assertEquals("news-dev.example", request.host);
        assertEquals("dev-app", request.query.get("appId"));
        // Rebuilds the signed string from the request's own timestamp, with parameters in
        // alphabetical order. For example, timestamp 1000 gives
        // "appId=dev-app&timestamp=1000&version=9.9". That string is HMAC-MD5 keyed with the debug
        // secret, then Base64-encoded without line breaks.
        String signed = "appId=dev-app&timestamp=" + request.query.get("timestamp") + "&version=9.9";
        assertEquals(Base64.encodeToString(DataUtils.hmacMd5(signed, "dev-secret"), Base64.NO_WRAP), request.query.get("sign"));
    }

    @Test
    public void anEventReachesTheReportServer() throws Exception {
        EventReporter.reportEvent("lock_003");
        // The report path carries the package name, the event id and the app id "app-1" set by
        // initSdk, and the report goes to a different host from the news domain.
        TestBackend.await(() -> !backend.received("/lock_screen_sdk/com.teldalin.phoenix/lock_003/app-1").isEmpty());
        assertEquals("report.example", backend.received("/lock_screen_sdk/com.teldalin.phoenix/lock_003/app-1").get(0).host);
    }

    @Test
    public void aFailedRequestTellsItsMessage() throws Exception {
        HttpClient.requestNewsList(false, "nope", collect());
        TestBackend.await(() -> answers.size() == 1);
        // A server-side error still delivers a parsed response, with null data and the server's
        // message.
        assertNull(((Messages.NEWS_LIST) answers.get(0)).data);
        assertEquals("频道不存在: nope", messages.get(0));

        // Appending a path to the domain makes the backend answer 404.
        DebugInfoStore.setAppDomain(RuntimeEnvironment.getApplication(), "http://news-sdk.example/gone");
        HttpClient.getChannels(collect());
        TestBackend.await(() -> answers.size() == 2);
        // A failed HTTP status delivers no response at all, only the status text.
        assertNull(answers.get(1));
        assertEquals("HTTP 404", messages.get(1));
        // The domain's path prefix is kept in front of the API path.
        assertFalse(backend.received("/gone/murphy/v1/news/channels").isEmpty());
    }
}
