/*
 * Serialises with Gson on one shared worker thread; results and exceptions reach the main thread.
 */
package com.ximalaya.ting.android.opensdk.util;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stand-in for the Ximalaya opensdk's background Gson: serialises off the main thread, answers on it. */
public class AsyncGson<T> {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public interface IResult<R> {
        void postResult(R result);

        void postException(Exception e);
    }

    @SuppressWarnings("unchecked")
    public void toJson(final Object object, final IResult result) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                String json = new Gson().toJson(object);
                main.post(() -> result.postResult(json));
            } catch (Exception e) {
                main.post(() -> result.postException(e));
            }
        });
    }
}
