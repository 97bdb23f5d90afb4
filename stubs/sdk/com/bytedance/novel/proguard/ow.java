package com.bytedance.novel.proguard;

/** Stand-in for the ByteDance novel SDK's page-draw provider type (obfuscated name {@code ow}); the reader session calls no member of it. */
public interface ow {
}
