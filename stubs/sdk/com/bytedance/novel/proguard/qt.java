package com.bytedance.novel.proguard;

/** Stand-in for the ByteDance novel SDK's layout provider type (obfuscated name {@code qt}); the reader session calls no member of it. */
public interface qt {
}
