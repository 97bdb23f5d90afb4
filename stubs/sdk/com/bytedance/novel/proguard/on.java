package com.bytedance.novel.proguard;

/** Stand-in for the ByteDance novel SDK's default note provider (obfuscated name {@code on}): a plain {@link om}. */
public class on implements om {
}
