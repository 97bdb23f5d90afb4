package com.bytedance.novel.proguard;

/** Stand-in for the ByteDance novel SDK's default theme provider (obfuscated name {@code rs}): a plain {@link pd}. */
public class rs implements pd {
}
