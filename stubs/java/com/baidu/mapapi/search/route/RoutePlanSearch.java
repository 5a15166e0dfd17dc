// Stand-in for Baidu's RoutePlanSearch: a driving route is the straight line between its ends, driven at 30 km/h.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Arrays;
import java.util.Collections;

/**
 * No request reaches Baidu's route service; the option's driving policy is ignored, and
 * drivingSearch returns true even when an end is missing.
 */
public class RoutePlanSearch {
	private static final double METRES_PER_SECOND = 30 / 3.6;
	private OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result = new DrivingRouteResult();
		if (option.from == null || option.to == null || option.from.location == null || option.to.location == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			double metres = DistanceUtil.getDistance(option.from.location, option.to.location);
			DrivingRouteLine line = new DrivingRouteLine(Arrays.asList(new LatLng[] { option.from.location, option.to.location }),
					(int) Math.round(metres), (int) Math.round(metres / METRES_PER_SECOND));
			result.lines = Collections.singletonList(line);
		}
		Places.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetDrivingRouteResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
