package com.bytedance.sdk.openadsdk;

import java.util.Collections;
import java.util.List;

/** Stand-in for the reasons a Pangle ad offers for disliking it: one placeholder reason. */
public final class DislikeInfo {
    DislikeInfo() {
    }

    public List<FilterWord> getFilterWords() {
        return Collections.singletonList(new FilterWord("不感兴趣"));
    }
}
