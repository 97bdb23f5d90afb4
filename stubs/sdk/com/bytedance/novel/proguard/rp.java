package com.bytedance.novel.proguard;

/** Stand-in for the ByteDance novel SDK's default page-draw provider (obfuscated name {@code rp}): a plain {@link ow}. */
public class rp implements ow {
}
