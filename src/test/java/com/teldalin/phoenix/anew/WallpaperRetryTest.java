/*
 * Checks that the wallpaper tab recovers from a failed first load. The test stops the stub backend
 * before the main screen is built, waits for the tab's network-error layout to show, then restarts
 * the backend on the same port and taps that layout. It passes when the grid holds the 24
 * wallpapers of the first page and the error layout is gone.
 */
package com.teldalin.phoenix.anew;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.TestBackend;
import com.teldalin.phoenix.anew.ui.main.MainNewActivity;
import com.teldalin.phoenix.ui.widget.pulltorefresh.PtrRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubbackend.StubBackend;

import static org.junit.Assert.assertEquals;

/** Alone in its JVM: it stops the shared backend that StubBackend.shared() keeps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperRetryTest {

    @Test
    public void aNetworkErrorShowsTheRetryLayoutAndATapLoadsThePage() throws Exception {
        TestBackend.startApp();
        StubBackend backend = TestBackend.get();
        // The port is kept so that StubBackend.start(port) can bring a backend back at the address
        // the app was already started against.
        int port = backend.port();
        backend.stop();
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        View tab = WallpapersTest.wallpaperTab(main);
        View retry = tab.findViewById(R.id.network_error_layout);
        // await polls the condition, so the failed request has to complete before the visibility
        // check can pass.
        TestBackend.await(() -> retry.getVisibility() == View.VISIBLE);

        StubBackend.start(port);
        // Tapping the error layout is the retry; nothing reloads before this click.
        retry.performClick();
        RecyclerView grid = ((PtrRecyclerView) tab.findViewById(R.id.wallpaper_list)).getRefreshList();
        // 24 is the size of the backend's first page, the same count that WallpapersTest asserts.
        TestBackend.await(() -> grid.getAdapter().getItemCount() == 24);
        assertEquals(View.GONE, retry.getVisibility());
    }
}
