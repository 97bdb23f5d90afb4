/*
 * Checks how ApiRequests turns a request failure into an HttpError: connection refused, a timeout,
 * HTTP statuses of several classes, a JSON parse error and an unrelated exception. The mapping
 * method is private, so the test reaches it through reflection and builds real Retrofit
 * HttpExceptions around an empty body.
 */
package com.teldalin.phoenix.network;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest {

    /**
     * mapError is private and static, so it is looked up by name with a Throwable parameter and
     * invoked with a null receiver.
     */
    private static HttpError map(Throwable error) throws Exception {
        Method mapError = ApiRequests.class.getDeclaredMethod("mapError", Throwable.class);
        mapError.setAccessible(true);
        return (HttpError) mapError.invoke(null, error);
    }

    /**
     * Builds a minimal OkHttp response with the given status and an empty text body, then wraps it
     * as Retrofit's error response so only the code differs between cases.
     */
    private static HttpException http(int code) {
        okhttp3.Response raw = new okhttp3.Response.Builder().code(code).message("status")
                .protocol(Protocol.HTTP_1_1).request(new Request.Builder().url("http://feed-service.example/").build()).build();
        return new HttpException(Response.error(ResponseBody.create(MediaType.parse("text/plain"), ""), raw));
    }

    @Test
    public void eachErrorKindIsMapped() throws Exception {
        assertEquals(HttpError.NETWORK_ERROR, map(new ConnectException()));
        assertEquals(HttpError.TIMEOUT, map(new SocketTimeoutException()));
        // 503 stands for the 5xx class, 404 for not found and 302 for redirects. 600 lies outside
        // the standard classes and falls back to UNKNOWN, like the IllegalStateException below.
        assertEquals(HttpError.SERVICE_ERROR, map(http(503)));
        assertEquals(HttpError.SERVICE_NOBACK, map(http(404)));
        assertEquals(HttpError.SERVICE_REDIRECT, map(http(302)));
        assertEquals(HttpError.UNKNOWN, map(http(600)));
        assertEquals(HttpError.JSON_ERROR, map(new JSONException("x")));
        assertEquals(HttpError.UNKNOWN, map(new IllegalStateException()));
    }
}
