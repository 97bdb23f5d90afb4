package com.bytedance.novel.proguard;

/** Stand-in for the ByteDance novel SDK's theme provider type (obfuscated name {@code pd}); the reader session calls no member of it. */
public interface pd {
}
