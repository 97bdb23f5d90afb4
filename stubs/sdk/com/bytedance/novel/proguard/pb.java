package com.bytedance.novel.proguard;

/** Stand-in for the ByteDance novel SDK's host dependency type (obfuscated name {@code pb}); the reader session calls no member of it. */
public interface pb {
}
