package com.teldalin.phoenix.network;

public enum HttpError {
    SUCCESS,        //接口调用成功
    TIMEOUT,        //超时错误
    NETWORK_ERROR,  //网络错误
    SERVICE_ERROR,  //服务端错误 (5xx)
    SERVICE_NOBACK, //请求错误 (4xx)
    SERVICE_REDIRECT,//重定向 (3xx)
    JSON_ERROR,     //JSON错误
    UNKNOWN         //未知错误
}
