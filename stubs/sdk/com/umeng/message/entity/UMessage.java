package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Stand-in for an Umeng push message: the custom key/value pairs under its "extra" object. */
public class UMessage {
    public Map<String, String> extra = new HashMap<>();

    public UMessage(JSONObject message) throws JSONException {
        JSONObject json = message.optJSONObject("extra");
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extra.put(key, json.getString(key));
            }
        }
    }
}
