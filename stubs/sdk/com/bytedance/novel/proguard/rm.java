package com.bytedance.novel.proguard;

/** Stand-in for the ByteDance novel SDK's default layout provider (obfuscated name {@code rm}): a plain {@link qt}. */
public class rm implements qt {
}
