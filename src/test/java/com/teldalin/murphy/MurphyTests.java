package com.teldalin.murphy;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.murphy.sdk.MurphyNewsMobs;
import com.teldalin.murphy.sdk.NewsSdkConfig;
import com.teldalin.murphy.ui.debug.DebugInfoStore;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** Shared steps of the murphy tests. */
public class MurphyTests {

    /** Inits the SDK as the app does, with its domain on the stub backend's plain http. */
    public static Application initSdk() {
        Application app = RuntimeEnvironment.getApplication();
        DebugInfoStore.setAppDomain(app, "http://news-sdk.example");
        MurphyNewsMobs.init(app, new NewsSdkConfig.Builder().appId("app-1").appSecret("secret-1").isDebug(true).build());
        return app;
    }

    /** The texts shown under view, one a line. */
    public static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** The first TextView under view showing text, or null. */
    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Drags a finger down (or up) the view from y0 to y1 and lets go. */
    public static void drag(View view, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, y1, 0));
    }

    /**
     * Follows the adapter's notices as its list does: a removed or changed range must lie in the
     * rows the list knows of; the cell holds the count the notices come to.
     */
    public static int[] followNotices(final RecyclerView.Adapter<?> adapter) {
        final int[] count = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                count[0] = adapter.getItemCount();
            }

            @Override
            public void onItemRangeChanged(int start, int n) {
                assertTrue("changed " + start + "+" + n + " of " + count[0], start + n <= count[0]);
            }

            @Override
            public void onItemRangeInserted(int start, int n) {
                assertTrue("inserted at " + start + " of " + count[0], start <= count[0]);
                count[0] += n;
            }

            @Override
            public void onItemRangeRemoved(int start, int n) {
                assertTrue("removed " + start + "+" + n + " of " + count[0], start + n <= count[0]);
                count[0] -= n;
            }
        });
        return count;
    }
}
