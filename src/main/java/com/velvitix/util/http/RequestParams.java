package com.velvitix.util.http;

/** loopj android-async-http 1.4.3 request parameters under the framework's name. */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
