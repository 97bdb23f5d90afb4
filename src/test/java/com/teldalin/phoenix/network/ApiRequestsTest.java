/*
 * Unit tests of three network-layer behaviours: ApiRequests' private error mapping, ApiHelper's
 * environment switch, and NewsItemInfo items passed between screens. map reaches the private
 * static mapError by reflection, and http builds a retrofit HttpException carrying only a status
 * code, so the test can check each error kind against its HttpError constant. handedOn writes an
 * Intent holding the item into a Parcel and reads it back, so the tests see what a receiving
 * screen would get.
 */
package com.teldalin.phoenix.network;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;

import com.teldalin.phoenix.network.model.app.AdvertConfig;
import com.teldalin.phoenix.network.model.news.LayoutType;
import com.teldalin.phoenix.network.model.news.NewsItemInfo;
import com.teldalin.phoenix.utils.GsonUtils;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest {

    private static HttpError map(Throwable error) throws Exception {
        // getDeclaredMethod needs the exact name and parameter type, so renaming mapError or
        // changing its parameter breaks this lookup only at run time.
        Method mapError = ApiRequests.class.getDeclaredMethod("mapError", Throwable.class);
        mapError.setAccessible(true);
        // The receiver is null because mapError is static, and setAccessible lifts the private
        // access check.
        return (HttpError) mapError.invoke(null, error);
    }

    private static HttpException http(int code) {
        // The raw response needs a code, message, protocol and request before build succeeds, so
        // all four are set; only the code affects the mapping.
        okhttp3.Response raw = new okhttp3.Response.Builder().code(code).message("status")
                .protocol(Protocol.HTTP_1_1).request(new Request.Builder().url("http://feed-service.example/").build()).build();
        return new HttpException(Response.error(ResponseBody.create(MediaType.parse("text/plain"), ""), raw));
    }

    @Test
    public void eachErrorKindIsMapped() throws Exception {
        // Connect failures and timeouts map by exception type and HTTP errors by status code. Code
        // 600 and an unrelated exception type both end in UNKNOWN.
        assertEquals(HttpError.NETWORK_ERROR, map(new ConnectException()));
        assertEquals(HttpError.TIMEOUT, map(new SocketTimeoutException()));
        assertEquals(HttpError.SERVICE_ERROR, map(http(503)));
        assertEquals(HttpError.SERVICE_NOBACK, map(http(404)));
        assertEquals(HttpError.SERVICE_REDIRECT, map(http(302)));
        assertEquals(HttpError.UNKNOWN, map(http(600)));
        assertEquals(HttpError.JSON_ERROR, map(new JSONException("x")));
        assertEquals(HttpError.UNKNOWN, map(new IllegalStateException()));
    }

    @Test
    public void theBackupHostKeepsTheHttpsPreference() {
        try {
            // The finally puts back (true, false) even if the assertion fails, so later tests do
            // not inherit the mirror host.
            ApiHelper.setEnvironment(true, true);
            assertEquals("https://feed-service-mirror.example", ApiHelper.getScheme() + "://" + ApiHelper.getHost());
        } finally {
            ApiHelper.setEnvironment(true, false);
        }
    }

    /** Hands an item on as to another screen: a Serializable extra of an Intent, parcelled and read back. */
    private static NewsItemInfo handedOn(NewsItemInfo item) {
        Parcel parcel = Parcel.obtain();
        new Intent().putExtra("item", item).writeToParcel(parcel, 0);
        // Rewinding to 0 makes reading start at the Intent that was just written.
        parcel.setDataPosition(0);
        return (NewsItemInfo) Intent.CREATOR.createFromParcel(parcel).getSerializableExtra("item");
    }

    @Test
    public void newsVideoAndAdItemsCanBeHandedToAnotherScreen() {
        String image = "{\"url\":\"http://img.example/img/640x360/22.png\"}";
        NewsItemInfo news = GsonUtils.fromJson("{\"messageId\":\"n103\",\"messageType\":\"NEWS\",\"layouts\":[{\"layoutType\":\"BIG\",\"images\":[" + image + "]}]}", NewsItemInfo.class);
        NewsItemInfo video = GsonUtils.fromJson("{\"messageId\":\"v201\",\"messageType\":\"VIDEO\",\"videoImage\":\"http://img.example/img/640x360/22.png\","
                + "\"layouts\":[{\"layoutType\":\"BIG\",\"images\":[" + image + "]}]}", NewsItemInfo.class);
        // updateItem runs on the video before it is handed on and on the news item after, so
        // derived fields must survive parcelling and must also be derivable from the parcelled
        // data.
        video.updateItem();
        NewsItemInfo newsBack = handedOn(news);
        newsBack.updateItem();
        // A BIG layout with one image becomes SINGLE once updateItem runs on the copy.
        assertEquals(LayoutType.SINGLE, newsBack.layoutType);
        assertEquals("http://img.example/img/640x360/22.png", handedOn(video).imageList.get(0).url);

        NewsItemInfo advert = new NewsItemInfo(LayoutType.ADVERT);
        advert.paraMap = new NewsItemInfo.Extra();
        advert.paraMap.advertItem = new AdvertConfig.AdvertItem();
        advert.paraMap.advertItem.setPosId("feed-1");
        // A View is set on the advert, so the copy must keep the pos id while leaving the view
        // behind.
        advert.paraMap.advertView = new View(RuntimeEnvironment.getApplication());
        NewsItemInfo.Extra back = handedOn(advert).paraMap;
        assertEquals("feed-1", back.advertItem.getPosId());
        // the ad's view belongs to the screen that loaded it
        assertNull(back.advertView);
    }
}
