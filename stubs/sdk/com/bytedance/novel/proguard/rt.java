package com.bytedance.novel.proguard;

/** Stand-in for the ByteDance novel SDK's default read-state provider (obfuscated name {@code rt}): a plain {@link pf}. */
public class rt implements pf {
}
