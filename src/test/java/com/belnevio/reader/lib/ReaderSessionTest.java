/*
 * Robolectric tests of ReaderSession.Builder. The first test builds a session with all four
 * providers. Through the Index stub and the log tag "sa", it checks what happens on build and
 * after session.f(). The second test drops each required provider in turn and expects build to
 * fail before logging anything.
 */
package com.belnevio.reader.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.bytedance.novel.proguard.oo;
import com.bytedance.novel.proguard.oq;
import com.bytedance.novel.proguard.ou;
import com.bytedance.novel.proguard.pa;
import com.bytedance.novel.proguard.pb;
import com.bytedance.novel.proguard.pc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReaderSessionTest {

    /** The README's index provider: attached to the session on build, released when it ends. */
    static class Index implements pc, oq, ou {
        /**
         * Set by a and cleared by f, so it shows whether the session registered and later released
         * this provider.
         */
        ou session;

        @Override
        public void a(ou session) {
            this.session = session;
        }

        @Override
        public void f() {
            session = null;
        }
    }

    @Test
    public void sessionAttachesReportsAndReleasesItsProviders() {
        Context context = RuntimeEnvironment.getApplication();
        // The README's example.
        Index index = new Index();
        ReaderSession session = new ReaderSession.Builder(context)
                .setBookInfoProvider(() -> new oo.a("novel"))
                .setIndexProvider(index)
                .setDataProvider(new pa() {})
                .setDependency(new pb() {})
                .build();
        // Only a sets this field, so build must have called the index's a with the new session.
        assertSame(session, index.session);
        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("sa");
        // The book type "novel" from the book info provider appears in the newest "sa" log entry.
        assertEquals("reader_sdk_launch book_type=novel value=0", reports.get(reports.size() - 1).msg);

        session.f();
        // Only f clears this field, so session.f() must have called the index's f.
        assertNull(index.session);
        assertTrue(session.isFinished());
        reports = ShadowLog.getLogsForTag("sa");
        assertTrue(reports.get(reports.size() - 1).msg.startsWith("reader_sdk_stay book_type=novel duration="));
    }

    @Test
    public void buildRefusesAMissingRequiredProvider() {
        Context context = RuntimeEnvironment.getApplication();
        // Each pass leaves out one provider: 0 is the index, 1 data, 2 book info, 3 the
        // dependency.
        for (int missing = 0; missing < 4; missing++) {
            ReaderSession.Builder builder = new ReaderSession.Builder(context);
            if (missing != 0) builder.setIndexProvider(new pc() {});
            if (missing != 1) builder.setDataProvider(new pa() {});
            if (missing != 2) builder.setBookInfoProvider(() -> new oo.a("novel"));
            if (missing != 3) builder.setDependency(new pb() {});
            int before = ShadowLog.getLogsForTag("sa").size();
            try {
                builder.build();
                fail("built without required provider " + missing);
            } catch (RuntimeException expected) {
                // The failure must be a deliberate RuntimeException, not a null dereference.
                assertFalse(expected instanceof NullPointerException);
            }
            // A refused build adds no "sa" log entry.
            assertEquals(before, ShadowLog.getLogsForTag("sa").size());
        }
    }
}
