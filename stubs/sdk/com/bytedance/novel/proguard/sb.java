package com.bytedance.novel.proguard;

/** Stand-in for the ByteDance novel SDK's provider release (obfuscated name {@code sb}): ends each given provider that is an {@link ou}. */
public final class sb {
    private sb() {
    }

    public static void a(Object... providers) {
        for (Object provider : providers) {
            if (provider instanceof ou) {
                ((ou) provider).f();
            }
        }
    }
}
