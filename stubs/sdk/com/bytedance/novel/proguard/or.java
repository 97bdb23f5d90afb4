package com.bytedance.novel.proguard;

/** Stand-in for the ByteDance novel SDK's view provider type (obfuscated name {@code or}); the reader session calls no member of it. */
public interface or {
}
