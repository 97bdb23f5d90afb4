package com.bytedance.novel.proguard;

/** Stand-in for the ByteDance novel SDK's index provider type (obfuscated name {@code pc}); the reader session calls no member of it. */
public interface pc {
}
