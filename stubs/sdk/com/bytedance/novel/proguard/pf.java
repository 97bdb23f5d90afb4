package com.bytedance.novel.proguard;

/** Stand-in for the ByteDance novel SDK's read-state provider type (obfuscated name {@code pf}); the reader session calls no member of it. */
public interface pf {
}
