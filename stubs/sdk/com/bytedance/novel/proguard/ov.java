package com.bytedance.novel.proguard;

/** Stand-in for the ByteDance novel SDK's style provider type (obfuscated name {@code ov}); the reader session calls no member of it. */
public interface ov {
}
