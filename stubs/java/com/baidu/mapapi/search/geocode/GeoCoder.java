// Stand-in for Baidu's GeoCoder: gives a point the address of the nearest place in baidu-places.txt (within 50 km).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Answers reverse geocoding from the nearest listed place within 50 km, posted to the main thread;
 * destroy drops the listener, so queued answers vanish.
 */
public class GeoCoder {
	private static final double MAX_METRES = 50000;
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		Places.Place p = option.location == null ? null : Places.nearest(option.location, MAX_METRES);
		if (p == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.location = option.location;
			result.address = p.city + p.district + p.street;
			result.detail = new ReverseGeoCodeResult.AddressComponent();
			result.detail.province = p.province;
			result.detail.city = p.city;
			result.detail.district = p.district;
			result.detail.street = p.street;
		}
		Places.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
