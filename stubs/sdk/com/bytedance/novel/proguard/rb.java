package com.bytedance.novel.proguard;

/** Stand-in for the ByteDance novel SDK's plugin type (obfuscated name {@code rb}); the reader session calls no member of it. */
public interface rb {
}
