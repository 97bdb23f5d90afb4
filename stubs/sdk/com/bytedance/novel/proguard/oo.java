package com.bytedance.novel.proguard;

/** Stand-in for the ByteDance novel SDK's book-info provider (obfuscated name {@code oo}): {@code b()} gives the book's info. */
public interface oo {
    a b();

    /** The book's info; the session reads its type. */
    final class a {
        private final String type;

        public a(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
