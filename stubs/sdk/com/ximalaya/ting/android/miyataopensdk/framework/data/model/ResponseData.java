package com.ximalaya.ting.android.miyataopensdk.framework.data.model;

/** Stand-in for the Ximalaya UI SDK's response envelope: code, message, data. */
public class ResponseData<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
