package com.bytedance.novel.proguard;

/** Stand-in for the ByteDance novel SDK's default view provider (obfuscated name {@code rl}): a plain {@link or}. */
public class rl implements or {
}
