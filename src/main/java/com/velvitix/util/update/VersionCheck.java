/*
 * Asks the update endpoint for the latest version and answers with one VersionInfo event on the
 * default EventBus, whether the request succeeds, fails or returns JSON that cannot be parsed. A
 * successful parse also stores the package address for VersionDownloadService, so the download
 * should start only after a successful check.
 */
package com.velvitix.util.update;

import com.velvitix.cheonghang.constants.ServerUrlsConstant;
import com.velvitix.event.EventBus;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.json.reflect.TypeToken;

/**
 * 查看更新：向服务器（ServerUrlsConstant.UpdateApk）查询最新版本，结果以VersionInfo事件发出
 */
public class VersionCheck {

	/**
	 * @param position 发起检查的界面，0为应用自己发起的检查
	 */
	public static void check(AsyncHttpClient client, final int position) {
		client.get(ServerUrlsConstant.UpdateApk, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				VersionInfo info = null;
				try {
					// Only status 0 counts as a result. Any other status, or a parse exception,
					// leaves info null, so post reports failure.
					if ((Integer) FTJsonUtil.jsonToList(content, "status", new TypeToken<Integer>() {
					}.getType()) == 0) {
						info = FTJsonUtil.jsonToObject(content, "data", VersionInfo.class);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				post(info, position);
			}

			@Override
			public void onFailure(Throwable error) {
				post(null, position);
			}
		});
	}

	private static void post(VersionInfo info, int position) {
		if (info == null) {
			info = new VersionInfo();
			info.setStatus(VersionStatus.failure);
		} else {
			info.setStatus(VersionStatus.success);
			VersionDownloadService.url = info.getUrl();
		}
		info.setPosition(position);
		EventBus.getDefault().post(info);
	}
}
