package com.bytedance.novel.proguard;

/** Stand-in for the ByteDance novel SDK's scheduler type (obfuscated name {@code ot}); the reader session calls no member of it. */
public interface ot {
}
