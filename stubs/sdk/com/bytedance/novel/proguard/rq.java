package com.bytedance.novel.proguard;

/** Stand-in for the ByteDance novel SDK's default font provider (obfuscated name {@code rq}): a plain {@link ox}. */
public class rq implements ox {
}
