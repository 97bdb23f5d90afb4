package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for an Umeng push message: the custom key/value pairs under its "extra" object. */
public class UMessage {
    public Map<String, String> extra = new HashMap<>();
}
