/*
 * Starts the app the way Android does, against the stub backend, and records what its first screen
 * shows. After pointing the app's debug settings at the stub over plain http, it starts the
 * launcher activity through its package's launch intent. It then prints every visible text on the
 * screen and on any showing dialog, and saves both drawn together as target/start.png.
 */
package com.teldalin.phoenix;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldalin.murphy.ui.debug.DebugInfoStore;
import com.teldalin.phoenix.ui.debug.DebugSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import stubbackend.StubBackend;

/**
 * The program's start (README): the stub backend, then the app as Android starts it
 * (MyApplication, then the launcher activity), the text on screen printed and the screen saved
 * as target/start.png. Run with {@code mvn -q test -Dtest=AppStart}; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubBackend backend = StubBackend.start().useAsProxy();
        // The debug settings must be written before the launcher activity is built, or the app's
        // first requests would not use plain http to the stub's domain.
        Application app = RuntimeEnvironment.getApplication();
        // The app's own debug settings: plain http through the backend.
        DebugSettings.setHttpsScheme(app, false);
        DebugInfoStore.setAppDomain(app, "http://news-sdk.example");
        // The launcher class is not named here; it comes from the manifest's launch intent, so the
        // activity started is whichever one the manifest marks as the entry point.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // The idle runs the main-thread work the launch posted, so the screen is drawn after its
        // first updates.
        ShadowLooper.idleMainLooper();

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and the dialog is drawn later onto the
        // same canvas.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        System.out.println("== " + activity.getClass().getSimpleName());
        printText(screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // A dialog's window gets no layout pass here, so it is measured with AT_MOST the
            // screen's size, laid out at its measured size and then drawn.
            window.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.AT_MOST));
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            // A translucent black wash goes over the screen, and the canvas then moves so the
            // dialog sits centred. With a 480-wide screen and a 400-wide dialog, it shifts by 40.
            canvas.drawColor(0x99000000);
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            System.out.println("== dialog");
            printText(window);
        }
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + png.getAbsolutePath());
        backend.stop();
    }

    /**
     * Walks the view tree depth-first in child order and prints each non-empty TextView. A view
     * that is not VISIBLE is skipped together with all its children.
     */
    private static void printText(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
