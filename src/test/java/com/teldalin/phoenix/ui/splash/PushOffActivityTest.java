/*
 * Checks PushOffActivity, the screen opened from a push message. It reads the message JSON from
 * the "body" extra, finishes at once and starts the screen named by the message's extra type. A
 * NEWS_DETAILS message opens the details screen with its url as the share link; APP_OPEN opens the
 * main screen.
 */
package com.teldalin.phoenix.ui.splash;

import android.content.Intent;

import com.teldalin.phoenix.TestBackend;
import com.teldalin.phoenix.anew.ui.main.MainNewActivity;
import com.teldalin.phoenix.ui.details.NewsDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushOffActivityTest {

    /** Opens the click screen for a vendor channel's message and returns what it starts. */
    private static Intent click(String extra) {
        // The extra argument is spliced into the JSON as it stands, so callers must pass JSON
        // object text.
        Intent intent = new Intent().putExtra("body", "{\"display_type\":\"notification\",\"body\":{\"title\":\"要闻\"},\"extra\":" + extra + "}");
        PushOffActivity screen = Robolectric.buildActivity(PushOffActivity.class, intent).setup().get();
        // The screen must finish during setup, leaving only the activity it started.
        assertTrue(screen.isFinishing());
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void aNewsMessageOpensItsDetailsAndAnyOtherTheMainScreen() throws Exception {
        TestBackend.startApp();
        String link = "http://feed-service.example/article/n105.html";
        Intent details = click("{\"type\":\"NEWS_DETAILS\",\"url\":\"" + link + "\"}");
        assertEquals(NewsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(link, details.getStringExtra("shareLink"));

        assertEquals(MainNewActivity.class.getName(), click("{\"type\":\"APP_OPEN\"}").getComponent().getClassName());
    }
}
