package com.teldalin.phoenix;

import android.app.Application;

import com.teldalin.murphy.ui.debug.DebugInfoStore;
import com.teldalin.phoenix.app.AppInitializer;
import com.teldalin.phoenix.ui.debug.DebugSettings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import stubbackend.StubBackend;

import static org.junit.Assert.fail;

/**
 * The stub backend for the app's tests, reached through the proxy settings, and the
 * app's own debug settings that send its requests there over plain http.
 */
public final class TestBackend {

    public static StubBackend get() throws IOException {
        StubBackend backend = StubBackend.shared();
        Application app = RuntimeEnvironment.getApplication();
        DebugSettings.setHttpsScheme(app, false);
        DebugInfoStore.setAppDomain(app, "http://news-sdk.example");
        return backend;
    }

    /**
     * Runs the app's setup as the splash does after the privacy dialog (AppInitializer.init) and
     * waits until the remote config and both channel lists are saved.
     */
    public static Application startApp() throws Exception {
        get();
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.init(app);
        awaitSetup(app);
        return app;
    }

    /** Waits until the app's setup has saved the remote config and both channel lists. */
    public static void awaitSetup(Application app) throws Exception {
        File files = app.getFilesDir();
        await(() -> new File(files, "yueke/news/news_channel.json").exists()
                && new File(files, "yueke/news/video_channel.json").exists()
                && new File(files, "yueke/config/app_config.json").exists());
    }

    /** Runs the main looper until the condition holds, failing after 20 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }
}
