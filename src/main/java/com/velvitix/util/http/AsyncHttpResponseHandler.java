package com.velvitix.util.http;

/** loopj android-async-http 1.4.3 response handler under the framework's name. */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
