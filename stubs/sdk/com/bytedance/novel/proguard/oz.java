package com.bytedance.novel.proguard;

/**
 * Stand-in for the ByteDance novel SDK's reader config (obfuscated name {@code oz}): {@code r()} says
 * whether it keeps its setting across sessions, {@code p()} gives the setting, {@code e(int)} keeps it.
 */
public interface oz {
    boolean r();

    int p();

    void e(int setting);
}
