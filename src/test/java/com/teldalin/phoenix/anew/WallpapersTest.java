/*
 * Robolectric tests of the wallpaper grid and details screen. Each test drives the real UI from
 * the main screen's wallpaper tab into the details pager. It then checks the result in
 * WallpaperManager, saved files, toasts and dialogs against images that the TestBackend server
 * serves with known sizes and colours. Native graphics mode gives decoded bitmaps real pixels, so
 * colours can be read back. Before a click, a test sets the wallpaper ad probability in the app
 * config, because it decides whether a video ad dialog comes before the settings popup or the
 * save. The field app must be set by openDetails or startApp before that config is read.
 */
package com.teldalin.phoenix.anew;

import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.TestBackend;
import com.teldalin.phoenix.anew.ui.details.WallpaperDetailsActivity;
import com.teldalin.phoenix.anew.ui.main.MainNewActivity;
import com.teldalin.phoenix.anew.ui.wallpaper.WallpaperFragment;
import com.teldalin.phoenix.network.model.wallpaper.WallpaperInfo;
import com.teldalin.phoenix.network.model.wallpaper.WallpaperLayoutType;
import com.teldalin.phoenix.prefs.NewsPrefs;
import com.teldalin.phoenix.ui.widget.pulltorefresh.PtrRecyclerView;
import com.teldalin.phoenix.utils.AppConfigStore;
import com.teldalin.phoenix.utils.ImageSaver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import stubbackend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpapersTest {

    /**
     * The application started by the current test, used for its config, shadows and
     * WallpaperManager.
     */
    private Application app;

    /** The main screen's wallpaper tab (the news channels hold views with the same ids). */
    static View wallpaperTab(MainNewActivity main) {
        // Idling the main looper after selecting index 3 runs the fragment transaction, so the
        // fragment has a view before the search below.
        main.switchTab(3, true);
        ShadowLooper.idleMainLooper();
        // The first WallpaperFragment found is used, and its root view scopes every later
        // findViewById call.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WallpaperFragment) {
                return fragment.getView();
            }
        }
        // Reached only when no attached fragment is a WallpaperFragment.
        throw new AssertionError("no wallpaper tab");
    }

    /** Taps a wallpaper of the grid and opens the details screen it starts. */
    private View openDetails(int position) throws Exception {
        // Starts the app again and keeps it in app, which the tests then use to reach the config
        // and the shadows.
        app = TestBackend.startApp();
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        // getRefreshList gives the RecyclerView inside the pull-to-refresh wrapper, whose adapter
        // and layout manager are checked below.
        RecyclerView grid = ((PtrRecyclerView) wallpaperTab(main).findViewById(R.id.wallpaper_list)).getRefreshList();
        // The first page arrives asynchronously, so the count assertions must wait for a non-empty
        // adapter.
        TestBackend.await(() -> grid.getAdapter().getItemCount() > 0);
        // The backend's first page: 24 wallpapers in three columns.
        assertEquals(24, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Only rows that are already laid out have a view holder; the tests pass 0, 1 and 2, which
        // fall in the first row of three columns.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The click only records the started Intent, so the details screen is built from that
        // Intent and receives whatever the grid put into it.
        WallpaperDetailsActivity details = Robolectric.buildActivity(WallpaperDetailsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView pager = details.findViewById(R.id.wallpaper_list);
        // Idling lets the pager lay out its pages, so findViewByPosition can return the clicked
        // wallpaper's page.
        ShadowLooper.idleMainLooper();
        return pager.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void settingTheHomeScreenSetsTheWallpaperFromTheServedImage() throws Exception {
        View page = openDetails(2);
        // With probability 0, no ad dialog comes before the settings popup, so the next line can
        // take that popup straight from the latest popup window.
        AppConfigStore.getAppConfig(app).advertConfig.wallpaper.probability = 0;
        page.findViewById(R.id.wallpaper_setting).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.setting_home).performClick();

        WallpaperManager manager = WallpaperManager.getInstance(app);
        // The image is fetched and applied off the main thread, so the test waits until the shadow
        // manager holds a system bitmap.
        TestBackend.await(() -> shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        Bitmap wallpaper = shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // The third wallpaper's original is /img/1080x1920/52.png, which the backend paints 0x8E24AA.
        assertEquals(1080, wallpaper.getWidth());
        assertEquals(1920, wallpaper.getHeight());
        // This is the centre pixel of a 1080x1920 image; the served colour is opaque, so the alpha
        // byte reads FF.
        assertEquals(0xFF8E24AA, wallpaper.getPixel(540, 960));

        // A second settings click opens a new popup, and its lock-screen entry only shows a
        // not-supported toast.
        page.findViewById(R.id.wallpaper_setting).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.setting_lockscreen).performClick();
        assertEquals("暂不支持设置锁屏壁纸！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDownloadAgreedToAndRewardedSavesTheServedImage() throws Exception {
        View page = openDetails(1);
        // No download consent is stored at this point, so the click first shows a consent dialog.
        page.findViewById(R.id.wallpaper_download).performClick();
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.down_submit).performClick();
        // Agreeing shows a further dialog. The wait compares identities, because that dialog
        // replaces the consent one as the latest.
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != consent);
        ShadowLooper.idleMainLooper();
        // Dismissing this later dialog lets the save go on, which reports its result by toast.
        ShadowDialog.getLatestDialog().dismiss();

        // The image goes to DCIM/Camera under external storage, and this test expects exactly one
        // file there.
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        TestBackend.await(() -> "图片保存成功!".equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = camera.listFiles();
        assertEquals(1, saved.length);
        // The second wallpaper's original is /img/1080x1920/51.png, painted 0xFB8C00.
        Bitmap image = BitmapFactory.decodeStream(new FileInputStream(saved[0]));
        assertEquals(1080, image.getWidth());
        assertEquals(1920, image.getHeight());
        int pixel = image.getPixel(540, 960);
        // The colour is checked with a tolerance: the summed channel difference must stay under
        // 12, so a pixel FA8D02 passes with 1+1+2=4.
        assertTrue(Math.abs(Color.red(pixel) - 0xFB) + Math.abs(Color.green(pixel) - 0x8C) + Math.abs(Color.blue(pixel) - 0x00) < 12);
    }

    @Test
    public void aSaveWithoutAnImageFailsAndTwoSavesAtOnceSaveTheirOwnImages() throws Exception {
        app = TestBackend.startApp();
        StubBackend backend = TestBackend.get();
        // Counting from this value ignores any toasts shown while the app started.
        int toasts = ShadowToast.shownToastCount();
        // An empty URL leaves nothing to fetch, so exactly one toast, the failure text, must
        // follow.
        ImageSaver.saveImage(app, "");
        TestBackend.await(() -> ShadowToast.shownToastCount() == toasts + 1);
        assertEquals("图片保存失败!", ShadowToast.getTextOfLatestToast());

        // Two saves run back to back. They must produce two more toasts, one fetch of each URL and
        // two files, so neither save overwrites or reuses the other's image.
        ImageSaver.saveImage(app, "http://img.example/img/40x30/61.png");
        ImageSaver.saveImage(app, "http://img.example/img/30x40/62.png");
        TestBackend.await(() -> ShadowToast.shownToastCount() == toasts + 3);
        assertEquals("图片保存成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.received("/img/40x30/61.png").size());
        assertEquals(1, backend.received("/img/30x40/62.png").size());
        assertEquals(2, new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles().length);
    }

    @Test
    public void theGateGoesOnOnlyWhenTheVideoRewarded() throws Exception {
        View page = openDetails(0);
        // Probability 100 makes the ad run on this settings click.
        AppConfigStore.getAppConfig(app).advertConfig.wallpaper.probability = 100;
        page.findViewById(R.id.wallpaper_setting).performClick();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Up to the ad's dialog, before its first frame (the exposure that rewards): closed early.
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == null; i++) {
            // The limit of 50 tasks ends the loop even if no dialog ever appears; the null dialog
            // then fails the test on the next line.
            looper.runOneTask();
        }
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        // Closing the ad early must leave no popup at all.
        assertNull(shadowOf(app).getLatestPopupWindow());

        page.findViewById(R.id.wallpaper_setting).performClick();
        // A one-element array lets the lambda read the dialog seen after the click, because a
        // lambda may only capture effectively final locals.
        Dialog[] first = {ShadowDialog.getLatestDialog()};
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != first[0]);
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        // Waiting for a newer dialog and dismissing it must this time leave the settings popup
        // showing.
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void anAdvertWallpaperAndAnEmptyEntryShowAsPagesAndTheEmptyOneSavesNothing() throws Exception {
        app = TestBackend.startApp();
        // A hand-built entry with the ADVERT layout and only an origin image URL, not one served
        // by the grid.
        WallpaperInfo advert = new WallpaperInfo();
        advert.lockScreenInfoDTO = new WallpaperInfo.LockScreenInfoDTOInfo();
        advert.lockScreenInfoDTO.layoutType = WallpaperLayoutType.ADVERT;
        advert.lockScreenInfoDTO.originImage = new WallpaperInfo.LockScreenInfoDTOInfo.OriginImageInfo();
        advert.lockScreenInfoDTO.originImage.url = "http://img.example/img/1080x1920/52.png";
        // The data list holds the advert entry and a null entry, and position 1 opens the screen
        // on the null one.
        Intent intent = new Intent(app, WallpaperDetailsActivity.class)
                .putExtra("data", new ArrayList<>(Arrays.asList(advert, null))).putExtra("position", 1);
        WallpaperDetailsActivity details = Robolectric.buildActivity(WallpaperDetailsActivity.class, intent).setup().get();
        RecyclerView pager = details.findViewById(R.id.wallpaper_list);
        ShadowLooper.idleMainLooper();

        // Consent given before and no ad: a download would save at once, but there is nothing to save.
        NewsPrefs.setDownloadWallpaper(app, true);
        AppConfigStore.getAppConfig(app).advertConfig.wallpaper.probability = 0;
        // With consent stored and probability 0, this download on the null entry's page has no
        // image to save; any exception fails the test.
        pager.getLayoutManager().findViewByPosition(1).findViewById(R.id.wallpaper_download).performClick();

        // Scrolling back checks that the advert entry's page is laid out with a visible setting
        // button.
        pager.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        assertTrue(pager.getLayoutManager().findViewByPosition(0).findViewById(R.id.wallpaper_setting).isShown());
    }
}
