package com.bytedance.novel.proguard;

/** Stand-in for the ByteDance novel SDK's page provider type (obfuscated name {@code os}); the reader session calls no member of it. */
public interface os {
}
