/*
 * Result sink: the response with SUCCESS, or null with an error type.
 */
package com.teldalin.phoenix.network;

import com.teldalin.phoenix.network.model.Messages;

public interface ResponseCallback<T extends Messages.RespInfo> {
    void onResult(T response, HttpError error);
}
