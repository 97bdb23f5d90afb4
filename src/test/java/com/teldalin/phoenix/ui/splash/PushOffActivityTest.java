/*
 * Checks where PushOffActivity sends a tapped notification message in a process where the splash
 * never ran. click wraps the given extra JSON in a notification body, builds the screen with it in
 * the "body" extra, expects the screen to finish at once, and returns the intent it started. A
 * NEWS_DETAILS message must open NewsDetailsActivity, whose web view then loads the message's url,
 * and an APP_OPEN message must open MainNewActivity.
 */
package com.teldalin.phoenix.ui.splash;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.TestBackend;
import com.teldalin.phoenix.anew.ui.main.MainNewActivity;
import com.teldalin.phoenix.ui.details.NewsDetailsActivity;
import com.teldalin.phoenix.ui.widget.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushOffActivityTest {

    /** Opens the click screen for a vendor channel's message and returns what it starts. */
    private static Intent click(String extra) {
        // The extra is spliced into the JSON as raw text, so callers must pass a complete JSON
        // object.
        Intent intent = new Intent().putExtra("body", "{\"display_type\":\"notification\",\"body\":{\"title\":\"要闻\"},\"extra\":" + extra + "}");
        PushOffActivity screen = Robolectric.buildActivity(PushOffActivity.class, intent).setup().get();
        assertTrue(screen.isFinishing());
        return shadowOf(screen).getNextStartedActivity();
    }

    /** A fresh process: only MyApplication has run, not the splash. */
    @Test
    public void inAFreshProcessANewsMessageOpensItsDetailsAndAnyOtherTheMainScreen() throws Exception {
        // Only the backend is obtained; TestBackend.startApp is not called, unlike in the
        // main-screen tests.
        TestBackend.get();
        String link = "http://feed-service.example/article/n105.html";
        Intent details = click("{\"type\":\"NEWS_DETAILS\",\"url\":\"" + link + "\"}");
        assertEquals(NewsDetailsActivity.class.getName(), details.getComponent().getClassName());
        NewsDetailsActivity page = Robolectric.buildActivity(NewsDetailsActivity.class, details).setup().get();
        // Runs the work the details page posted, so its web view exists and has loaded a page
        // before the check.
        ShadowLooper.idleMainLooper();
        X5WebView web = (X5WebView) ((ViewGroup) page.findViewById(R.id.web_container)).getChildAt(0);
        // The X5WebView's getView gives the platform WebView, whose shadow records the last URL
        // loaded into it.
        assertEquals(link, shadowOf((WebView) web.getView()).getLastLoadedUrl());

        assertEquals(MainNewActivity.class.getName(), click("{\"type\":\"APP_OPEN\"}").getComponent().getClassName());
    }
}
