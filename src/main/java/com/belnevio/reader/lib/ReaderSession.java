/*
 * Assembles a reading session from a set of provider objects. Builder collects them, rejects a
 * missing indexProvider, dataProvider, bookInfoProvider or dependency, fills the other unset
 * providers with default instances and orders the plugin list. The constructor then copies
 * everything, passes the session to each provider that is an oq, and makes the sa launch calls.
 * f() closes the session: it may update config, hands the providers to sb.a, reports stay time
 * against launchTime and sets finished. The getters hand the stored providers to other code.
 */
package com.belnevio.reader.lib;

import android.content.Context;

import com.bytedance.novel.proguard.om;
import com.bytedance.novel.proguard.on;
import com.bytedance.novel.proguard.oo;
import com.bytedance.novel.proguard.oq;
import com.bytedance.novel.proguard.or;
import com.bytedance.novel.proguard.os;
import com.bytedance.novel.proguard.ot;
import com.bytedance.novel.proguard.ou;
import com.bytedance.novel.proguard.ov;
import com.bytedance.novel.proguard.ow;
import com.bytedance.novel.proguard.ox;
import com.bytedance.novel.proguard.oz;
import com.bytedance.novel.proguard.pa;
import com.bytedance.novel.proguard.pb;
import com.bytedance.novel.proguard.pc;
import com.bytedance.novel.proguard.pd;
import com.bytedance.novel.proguard.pf;
import com.bytedance.novel.proguard.qt;
import com.bytedance.novel.proguard.rb;
import com.bytedance.novel.proguard.rl;
import com.bytedance.novel.proguard.rm;
import com.bytedance.novel.proguard.rn;
import com.bytedance.novel.proguard.ro;
import com.bytedance.novel.proguard.rp;
import com.bytedance.novel.proguard.rq;
import com.bytedance.novel.proguard.rr;
import com.bytedance.novel.proguard.rs;
import com.bytedance.novel.proguard.rt;
import com.bytedance.novel.proguard.sa;
import com.bytedance.novel.proguard.sb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReaderSession implements ou {

    private final Context context;
    private final oz config;
    private final pc indexProvider;
    private final qt layoutProvider;
    private final oo bookInfoProvider;
    private final pa dataProvider;
    private final os pageProvider;
    private final pd themeProvider;
    private final ox fontProvider;
    private final ov styleProvider;
    /**
     * This is the session's own list, filled by copying the builder's merged list, so later
     * changes to the builder's list do not reach this session.
     */
    private final List<rb> plugins = new ArrayList<>();
    private final om noteProvider;
    private final ow pageDrawProvider;
    private final pf readStateProvider;
    private final or viewProvider;
    private final pb dependency;
    private final ot scheduler;
    /**
     * Set at the end of the constructor, after the sa launch calls; f() passes it to sa.b with the
     * stay event.
     */
    private final long launchTime;
    /**
     * Stays false until f() runs to its end; nothing resets it.
     */
    private boolean finished;

    /**
     * When created through Builder.build(), indexProvider, dataProvider, bookInfoProvider and
     * dependency are non-null, and every other provider field except scheduler holds either a set
     * value or a default. Passing a builder that never ran build() skips both the checks and the
     * plugin ordering.
     */
    public ReaderSession(Builder builder) {
        context = builder.context;
        config = builder.config;
        indexProvider = builder.indexProvider;
        bookInfoProvider = builder.bookInfoProvider;
        dataProvider = builder.dataProvider;
        pageProvider = builder.pageProvider;
        themeProvider = builder.themeProvider;
        fontProvider = builder.fontProvider;
        styleProvider = builder.styleProvider;
        // The order comes from build(): defaultPlugins first, then the added plugins with the
        // last-added first.
        plugins.addAll(builder.plugins);
        noteProvider = builder.noteProvider;
        pageDrawProvider = builder.pageDrawProvider;
        layoutProvider = builder.layoutProvider;
        readStateProvider = builder.readStateProvider;
        viewProvider = builder.viewProvider;
        dependency = builder.dependency;
        scheduler = builder.scheduler;

        // Runs after every field but launchTime is assigned, so a provider that reads the session
        // through its getters during attach sees the final providers. Twelve objects are offered;
        // noteProvider, dependency, scheduler and the plugins list are not passed here.
        attachPlugins(config, indexProvider, bookInfoProvider, dataProvider,
                pageProvider, themeProvider, fontProvider, styleProvider,
                pageDrawProvider, layoutProvider, readStateProvider, viewProvider);

        // These calls pass context and dependency, then the book's type, then the launch event
        // name with 0. bookInfoProvider is dereferenced on the next line, and build() rejects a
        // null one.
        sa.a(context, dependency);
        sa.a(bookInfoProvider.b().getType());
        sa.a("reader_sdk_launch", 0);
        launchTime = System.currentTimeMillis();
    }

    /**
     * Offers each argument to oq.a(this). Null entries and objects that are not oq fail the
     * instanceof test and are skipped. An exception from one provider is printed and the loop goes
     * on, so later providers are still attached and the constructor does not fail. A null or empty
     * array does nothing.
     */
    private void attachPlugins(Object... plugins) {
        if (plugins != null && plugins.length != 0) {
            for (Object plugin : plugins) {
                try {
                    if (plugin instanceof oq) {
                        ((oq) plugin).a(this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public Context getContext() {
        return context;
    }

    public oz getConfig() {
        return config;
    }

    public pc getIndexProvider() {
        return indexProvider;
    }

    public qt getLayoutProvider() {
        return layoutProvider;
    }

    public oo getBookInfoProvider() {
        return bookInfoProvider;
    }

    public pa getDataProvider() {
        return dataProvider;
    }

    public os getPageProvider() {
        return pageProvider;
    }

    public pd getThemeProvider() {
        return themeProvider;
    }

    public ox getFontProvider() {
        return fontProvider;
    }

    public ov getStyleProvider() {
        return styleProvider;
    }

    /**
     * Returns the session's own list rather than a copy, so callers that add or remove entries
     * change it for everyone holding the session.
     */
    public List<rb> getPlugins() {
        return plugins;
    }

    public pf getReadStateProvider() {
        return readStateProvider;
    }

    public or getViewProvider() {
        return viewProvider;
    }

    public om getNoteProvider() {
        return noteProvider;
    }

    public ow getPageDrawProvider() {
        return pageDrawProvider;
    }

    @Override
    public void f() {
        // config.e receives config.p() only when config.r() returns true; otherwise config is left
        // as it is before sb.a runs.
        if (config.r()) {
            config.e(config.p());
        }
        // Passes the same twelve providers offered in attachPlugins, plus noteProvider.
        sb.a(config, indexProvider, bookInfoProvider, dataProvider, pageProvider, themeProvider, fontProvider, styleProvider, pageDrawProvider, layoutProvider, readStateProvider, viewProvider, noteProvider);
        // The stay event is measured from launchTime, the moment the constructor finished.
        sa.b("reader_sdk_stay", launchTime);
        // Set last, so isFinished() turns true only when the calls above returned without
        // throwing. f() itself does not check this flag, so a second call repeats every step.
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Each setter stores one value and returns the builder for chaining; a later call to the same
     * setter replaces the earlier value.
     */
    public static class Builder {
        private final Context context;
        private oz config;
        private pc indexProvider;
        private qt layoutProvider;
        private oo bookInfoProvider;
        private pa dataProvider;
        private os pageProvider;
        private pd themeProvider;
        private ox fontProvider;
        private ov styleProvider;
        private om noteProvider;
        private ow pageDrawProvider;
        private pf readStateProvider;
        private or viewProvider;
        private pb dependency;
        private ot scheduler;
        /**
         * Replaced in build() by defaultPlugins followed by the reversed extraPlugins; its initial
         * empty list only reaches a session constructed without build().
         */
        private List<rb> plugins = new ArrayList<>();
        private List<rb> defaultPlugins = new ArrayList<>();
        private List<rb> extraPlugins = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setConfig(oz config) {
            this.config = config;
            return this;
        }

        public Builder setIndexProvider(pc indexProvider) {
            this.indexProvider = indexProvider;
            return this;
        }

        public Builder setLayoutProvider(qt layoutProvider) {
            this.layoutProvider = layoutProvider;
            return this;
        }

        public Builder setDataProvider(pa dataProvider) {
            this.dataProvider = dataProvider;
            return this;
        }

        public Builder setBookInfoProvider(oo bookInfoProvider) {
            this.bookInfoProvider = bookInfoProvider;
            return this;
        }

        public Builder setPageProvider(os pageProvider) {
            this.pageProvider = pageProvider;
            return this;
        }

        public Builder setFontProvider(ox fontProvider) {
            this.fontProvider = fontProvider;
            return this;
        }

        public Builder setStyleProvider(ov styleProvider) {
            this.styleProvider = styleProvider;
            return this;
        }

        /**
         * Appends in call order, and build() reverses the list, so later-added plugins come first
         * in the session's list. For example, addPlugins(a, b) then addPlugins(c) stores [a, b,
         * c], which becomes [c, b, a]. Passing a null array makes Collections.addAll throw.
         */
        public Builder addPlugins(rb... plugins) {
            Collections.addAll(this.extraPlugins, plugins);
            return this;
        }

        public Builder setPageDrawProvider(ow pageDrawProvider) {
            this.pageDrawProvider = pageDrawProvider;
            return this;
        }

        public Builder setViewProvider(or viewProvider) {
            this.viewProvider = viewProvider;
            return this;
        }

        public Builder setDependency(pb dependency) {
            this.dependency = dependency;
            return this;
        }

        public Builder setScheduler(ot scheduler) {
            this.scheduler = scheduler;
            return this;
        }


        /**
         * Checks the four required objects in this order and throws on the first one missing,
         * before any defaults are created. A failed build therefore leaves the builder unchanged,
         * and it can be retried after setting the missing object.
         */
        public ReaderSession build() {
            if (indexProvider == null) {
                throw new RuntimeException("indexProvider cannot be null");
            }

            if (dataProvider == null) {
                throw new RuntimeException("dataProvider cannot be null");
            }

            if (bookInfoProvider == null) {
                throw new RuntimeException("bookInfoProvider cannot be null");
            }

            if (dependency == null) {
                throw new RuntimeException("ReaderDependency cannot be null.");
            }

            // Each missing optional provider gets a fresh default instance, while providers set
            // earlier are kept. Defaults are written back into the builder fields, so a second
            // build() reuses the same default objects.
            if (config == null) {
                config = new rr(context);
            }

            if (themeProvider == null) {
                themeProvider = new rs();
            }

            if (pageProvider == null) {
                pageProvider = new rn();
            }

            if (fontProvider == null) {
                fontProvider = new rq();
            }

            if (noteProvider == null) {
                noteProvider = new on();
            }

            if (styleProvider == null) {
                styleProvider = new ro();
            }

            if (pageDrawProvider == null) {
                pageDrawProvider = new rp();
            }

            if (layoutProvider == null) {
                layoutProvider = new rm();
            }

            if (readStateProvider == null) {
                readStateProvider = new rt();
            }

            if (viewProvider == null) {
                viewProvider = new rl();
            }

            // Reverses extraPlugins in place, so calling build() a second time flips it back: the
            // second session gets [a, b, c] where the first got [c, b, a].
            Collections.reverse(extraPlugins);

            // Creates a new list on each build, so sessions built from one builder do not share a
            // plugins list.
            plugins = new ArrayList<>(defaultPlugins);

            plugins.addAll(extraPlugins);

            // The constructor reads the builder fields directly, so every check and default above
            // must be done before this call.
            return new ReaderSession(this);
        }
    }
}
