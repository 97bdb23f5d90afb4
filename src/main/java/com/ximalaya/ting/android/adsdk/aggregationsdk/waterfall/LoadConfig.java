package com.ximalaya.ting.android.adsdk.aggregationsdk.waterfall;

/** Options of one waterfall load: a positive timeoutMs overrides the remote and default timeouts. */
public class LoadConfig {
    public int timeoutMs;
}
