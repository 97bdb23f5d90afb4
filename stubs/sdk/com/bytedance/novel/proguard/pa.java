package com.bytedance.novel.proguard;

/** Stand-in for the ByteDance novel SDK's data provider type (obfuscated name {@code pa}); the reader session calls no member of it. */
public interface pa {
}
