package com.bytedance.novel.proguard;

/** Stand-in for the ByteDance novel SDK's font provider type (obfuscated name {@code ox}); the reader session calls no member of it. */
public interface ox {
}
