package com.bytedance.novel.proguard;

/** Stand-in for the ByteDance novel SDK's default page provider (obfuscated name {@code rn}): a plain {@link os}. */
public class rn implements os {
}
