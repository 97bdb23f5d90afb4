package com.bytedance.novel.proguard;

/** Stand-in for the ByteDance novel SDK's releasable type (obfuscated name {@code ou}): {@code f()} ends or releases it. */
public interface ou {
    void f();
}
