package com.bytedance.novel.proguard;

/** Stand-in for the ByteDance novel SDK's default style provider (obfuscated name {@code ro}): a plain {@link ov}. */
public class ro implements ov {
}
