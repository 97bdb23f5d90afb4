/*
 * Logs the event name in debug mode, then sends a GET with the product id, event name and partner
 * id as path segments. It passes no callbacks, so the response is ignored.
 */
package com.teldalin.murphy.utils;

import com.teldalin.murphy.config.AppConstants;
import com.teldalin.murphy.net.HttpClient;

public class EventReporter {
    public static void reportEvent(String eventName) {
        Logger.logInfo("logEvent: eventId=" + eventName);
        String url = String.format("https://report.example/lock_screen_sdk/%s/%s/%s",
                AppConstants.productId, eventName, AppConstants.partnerId);
        HttpClient.get(url, null, null);
    }
}
