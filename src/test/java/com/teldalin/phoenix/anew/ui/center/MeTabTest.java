/*
 * Robolectric tests of the main screen's "me" tab and the screens it opens. Each test opens the
 * tab through openMeTab and clicks a row, then checks the started screen or dialog, the backend's
 * recorded requests, toasts and files. The controller kept in main lets the debug test deliver a
 * restart Intent to the same main activity. Tests that change state other tests read, such as the
 * served config data, restore it in a finally block.
 */
package com.teldalin.phoenix.anew.ui.center;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.teldalin.phoenix.R;
import com.teldalin.phoenix.TestBackend;
import com.teldalin.phoenix.anew.ui.main.MainNewActivity;
import com.teldalin.phoenix.app.AppInitializer;
import com.teldalin.phoenix.network.ApiHelper;
import com.teldalin.phoenix.ui.debug.DebugActivity;
import com.teldalin.phoenix.ui.debug.DebugSettings;
import com.teldalin.phoenix.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import stubbackend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "me" tab of the main screen and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    /**
     * The controller built by openMeTab, kept so a test can hand that same activity a new Intent.
     */
    private ActivityController<MainNewActivity> main;

    /** Starts the app as the splash does and shows the main screen's "me" tab. */
    private MainNewActivity openMeTab() throws Exception {
        TestBackend.startApp();
        main = Robolectric.buildActivity(MainNewActivity.class).setup();
        // Idling after switching to index 4 runs the switch, so the tab's rows exist before they
        // are looked up.
        main.get().switchTab(4, true);
        ShadowLooper.idleMainLooper();
        return main.get();
    }

    /** Clicks a row of the tab and opens the activity it starts. */
    private <T extends android.app.Activity> T open(MainNewActivity activity, int row, Class<T> type) {
        activity.findViewById(row).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The target class is checked before building, so a row that starts some other screen
        // fails here instead of later.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void feedbackReachesTheBackendWithItsPrefixAndEmptyTextIsRefused() throws Exception {
        StubBackend backend = TestBackend.get();
        // Recording the count first lets the test find its own entry at index before, whatever
        // earlier tests sent.
        int before = backend.phoenix.feedback().size();
        FeedbackActivity feedback = open(openMeTab(), R.id.center_feedback_layout, FeedbackActivity.class);
        EditText content = feedback.findViewById(R.id.activity_feedback_content);
        EditText contact = feedback.findViewById(R.id.activity_feedback_contact_info);

        // Content made only of spaces counts as empty and is refused with a toast.
        content.setText("   ");
        feedback.findViewById(R.id.activity_feedback_commit).performClick();
        assertEquals("反馈内容不能为空！", ShadowToast.getTextOfLatestToast());

        content.setText("字体太小");
        feedback.findViewById(R.id.activity_feedback_commit).performClick();
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // A successful commit clears both fields at once, before the request reaches the backend.
        assertEquals("", content.getText().toString());
        assertEquals("", contact.getText().toString());

        // The request is asynchronous, so the test waits for the backend to record one more
        // feedback entry.
        TestBackend.await(() -> backend.phoenix.feedback().size() == before + 1);
        JsonObject sent = backend.phoenix.feedback().get(before);
        // The description carries a fixed prefix in front of the user's text, and an empty contact
        // field is sent as a fixed text saying none was given.
        assertEquals("【普通意见反馈】字体太小", sent.get("description").getAsString());
        assertEquals("用户未填写联系方式", sent.get("contactInfo").getAsString());
    }

    @Test
    public void theCacheLabelShowsASizeAndClearEmptiesTheFolder() throws Exception {
        MainNewActivity activity = openMeTab();
        TextView label = activity.findViewById(R.id.center_cache_size);
        // The tab measures the files/yueke folder, and it must already hold data so that clearing
        // has a visible effect.
        File folder = new File(activity.getFilesDir(), "yueke");
        assertTrue(FileUtils.getDirSize(folder) > 0);
        TestBackend.await(() -> label.getText().length() > 0);
        // The label is filled asynchronously and must be a number and a unit, such as "12.3 KB".
        assertTrue(label.getText().toString(), label.getText().toString().matches("[\\d.]+ (B|KB|MB)"));

        activity.findViewById(R.id.center_clear_cache_layout).performClick();
        // A loading dialog shows while the folder is cleared. When it closes, the label is blank
        // and the folder size is 0.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        TestBackend.await(() -> !loading.isShowing());
        assertEquals("", label.getText().toString());
        assertEquals(0, FileUtils.getDirSize(folder));
    }

    @Test
    public void aNewerVersionInTheConfigShowsTheUpdateDialogWhoseButtonOpensTheLink() throws Exception {
        MainNewActivity activity = openMeTab();
        // The served config names 2.1.0, which is newer than the V2.0.5 the about screen shows, so
        // the click shows the update dialog.
        activity.findViewById(R.id.center_check_version_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本 V2.1.0", ((TextView) dialog.findViewById(R.id.guide_title)).getText().toString());

        // The button opens the config's download link with ACTION_VIEW and closes the dialog.
        dialog.findViewById(R.id.guide_btn).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://feed-service.example/download/phoenix-2.1.0.apk", view.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noNewerVersionInTheConfigShowsTheNoUpdateToast() throws Exception {
        StubBackend backend = TestBackend.get();
        // The untouched data is read first and put back in finally, so later tests get the usual
        // config even if an assertion fails.
        JsonElement original = backend.data("phoenix/config.json");
        JsonObject config = backend.data("phoenix/config.json").getAsJsonObject();
        JsonObject update = config.getAsJsonObject("updateConfig");
        // An empty commonUp and a newVersion equal to the installed 2.0.5 leave nothing newer to
        // offer.
        update.add("commonUp", new JsonArray());
        update.addProperty("newVersion", "2.0.5");
        backend.setData("phoenix/config.json", config);
        try {
            MainNewActivity activity = openMeTab();
            Dialog before = ShadowDialog.getLatestDialog();
            activity.findViewById(R.id.center_check_version_layout).performClick();
            // An unchanged latest dialog means the click opened no update dialog.
            assertEquals(before, ShadowDialog.getLatestDialog());
            assertEquals(activity.getString(R.string.no_update_version), ShadowToast.getTextOfLatestToast());
        } finally {
            backend.setData("phoenix/config.json", original);
        }
    }

    @Test
    public void debugSwitchesChangeWhatApiHelperUsesAfterTheRestart() throws Exception {
        StubBackend backend = TestBackend.get();
        MainNewActivity activity = openMeTab();
        assertEquals("feed-service.example", ApiHelper.getHost());

        // Stored https, the app's default, which the backend's plain http can't answer: the http
        // switch must bring the next setup's requests back to it.
        DebugSettings.setHttpsScheme(activity, true);
        // DebugActivity is built after https is stored, so its http switch is tested from that
        // state.
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        debug.findViewById(R.id.switch_http).performClick();
        // Counting before the new setup lets the wait detect the config request that this setup
        // sends.
        int before = backend.received("/v2/config/info").size();
        // Calling AppInitializer.init again applies the stored switches as the next setup would,
        // and the config request must reach the backend over http.
        AppInitializer.init(debug.getApplication());
        TestBackend.await(() -> backend.received("/v2/config/info").size() > before);
        assertEquals("http", ApiHelper.getScheme());

        // The stage switch asks for a restart, and confirming it starts the main activity and
        // kills the process.
        debug.findViewById(R.id.switch_stage).performClick();
        AlertDialog restart = ShadowAlertDialog.getLatestAlertDialog();
        restart.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Nothing changes before the restart.
        assertEquals("feed-service.example", ApiHelper.getHost());

        // The restart Intent goes to the existing controller. The old activity must finish, and
        // Robolectric records the kill of this process's pid.
        Intent intent = shadowOf(debug).getNextStartedActivity();
        assertEquals(MainNewActivity.class.getName(), intent.getComponent().getClassName());
        main.newIntent(intent);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // The restarted process runs the app's setup again.
        int configs = backend.received("/v2/config/info").size();
        AppInitializer.init(debug.getApplication());
        TestBackend.await(() -> backend.received("/v2/config/info").size() > configs);
        List<StubBackend.Request> sent = backend.received("/v2/config/info");
        // After the second setup, the newest config request must go to the mirror host that the
        // stage switch selected.
        assertEquals("feed-service-mirror.example", sent.get(sent.size() - 1).host);
    }

    @Test
    public void sixQuickTapsOnTheLogoAskForThePasswordAndAWrongOneIsRefused() throws Exception {
        AboutActivity about = open(openMeTab(), R.id.center_about_user_layout, AboutActivity.class);
        assertEquals("V2.0.5", ((TextView) about.findViewById(R.id.app_version_name)).getText().toString());
        // The taps follow each other with no delay: five open nothing, and the sixth opens the
        // password prompt.
        for (int i = 0; i < 5; i++) {
            about.findViewById(R.id.app_logo_icon).performClick();
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        about.findViewById(R.id.app_logo_icon).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());

        ((EditText) prompt.findViewById(R.id.edit_text)).setText("123456");
        // A wrong password gives the error toast and starts no screen.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(about.getString(R.string.debug_psw_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(about).getNextStartedActivity());
    }
}
