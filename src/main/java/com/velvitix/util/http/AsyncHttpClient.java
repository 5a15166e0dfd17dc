package com.velvitix.util.http;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.entity.StringEntity;

import android.content.Context;

/**
 * loopj android-async-http 1.4.3 client under the framework's name, plus file upload and raw body
 * POST.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

	/** POSTs the file as a multipart/form-data part named fieldName. */
	public void upload(Context context, String url, String fieldName, File file, AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		try {
			params.put(fieldName, file);
		} catch (FileNotFoundException e) {
			responseHandler.onFailure(e, e.getMessage());
			return;
		}
		post(context, url, params, responseHandler);
	}

	/** POSTs body as it is (UTF-8 text). */
	public void sendBody(Context context, String url, String body, AsyncHttpResponseHandler responseHandler) {
		post(context, url, new StringEntity(body, "UTF-8"), null, responseHandler);
	}
}
