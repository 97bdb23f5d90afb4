package com.bytedance.novel.proguard;

/** Stand-in for the ByteDance novel SDK's attachable type (obfuscated name {@code oq}): a provider that is handed the session it serves. */
public interface oq {
    void a(ou session);
}
