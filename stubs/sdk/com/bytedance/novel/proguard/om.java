package com.bytedance.novel.proguard;

/** Stand-in for the ByteDance novel SDK's note provider type (obfuscated name {@code om}); the reader session calls no member of it. */
public interface om {
}
