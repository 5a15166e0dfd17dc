// Stand-in for Baidu's PoiSearch: searches the places of baidu-places.txt by keyword and city, by distance, or by uid.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Searches run locally instead of through Baidu's online service, and each search method returns
 * true unconditionally; results reach the listener via Places.post, and none arrive after
 * destroy() clears it.
 */
public class PoiSearch {
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		Map<String, CityInfo> elsewhere = new LinkedHashMap<String, CityInfo>();
		for (Places.Place p : Places.all()) {
			if (!p.matches(option.keyword)) {
				continue;
			}
			if (p.inCity(option.city)) {
				found.add(p.toPoiInfo());
			} else {
				CityInfo city = elsewhere.get(p.city);
				if (city == null) {
					city = new CityInfo();
					city.city = p.city;
					elsewhere.put(p.city, city);
				}
				city.num++;
			}
		}
		PoiResult result = new PoiResult();
		if (found.isEmpty() && !elsewhere.isEmpty()) {
			result.error = SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
			result.suggestCities = new ArrayList<CityInfo>(elsewhere.values());
		} else {
			page(result, found, option.pageNum, option.pageCapacity);
		}
		deliver(result);
		return true;
	}

	public boolean searchNearby(final PoiNearbySearchOption option) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (Places.Place p : Places.all()) {
			if (p.matches(option.keyword) && DistanceUtil.getDistance(option.location, p.location) <= option.radius) {
				found.add(p.toPoiInfo());
			}
		}
		Collections.sort(found, new Comparator<PoiInfo>() {
			public int compare(PoiInfo a, PoiInfo b) {
				return Double.compare(DistanceUtil.getDistance(option.location, a.location), DistanceUtil.getDistance(option.location, b.location));
			}
		});
		PoiResult result = new PoiResult();
		// Always the first page: this stub's nearby option carries no page number, unlike Baidu's,
		// which has pageNum.
		page(result, found, 0, option.pageCapacity);
		deliver(result);
		return true;
	}

	public boolean searchPoiDetail(PoiDetailSearchOption option) {
		final PoiDetailResult result = new PoiDetailResult();
		Places.Place p = Places.byUid(option.uid);
		if (p == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.poi = p.toPoiInfo();
		}
		Places.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetPoiDetailResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}

	private static void page(PoiResult result, List<PoiInfo> found, int pageNum, int pageCapacity) {
		int from = pageNum * pageCapacity;
		if (from >= found.size() || pageCapacity <= 0) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.pois = new ArrayList<PoiInfo>(found.subList(from, Math.min(found.size(), from + pageCapacity)));
		}
	}

	private void deliver(final PoiResult result) {
		Places.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
	}
}
