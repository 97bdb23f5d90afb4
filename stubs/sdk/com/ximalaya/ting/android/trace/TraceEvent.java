package com.ximalaya.ting.android.trace;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the Ximalaya trace event (its tracking server can't be had): collects the event and logs it. */
public class TraceEvent {
    private final Map<String, String> props = new LinkedHashMap<>();

    public TraceEvent exposure(int metaId) {
        props.put("exposure", String.valueOf(metaId));
        return this;
    }

    public TraceEvent click(int metaId) {
        props.put("click", String.valueOf(metaId));
        return this;
    }

    public TraceEvent setServiceId(String serviceId) {
        props.put("serviceId", serviceId);
        return this;
    }

    public TraceEvent put(String key, String value) {
        props.put(key, value);
        return this;
    }

    public void send() {
        Log.d("TraceEvent", props.toString());
    }
}
