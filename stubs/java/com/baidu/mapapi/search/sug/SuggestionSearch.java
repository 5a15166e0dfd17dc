// Stand-in for Baidu's SuggestionSearch: suggests up to 10 places of baidu-places.txt whose names contain the text, the given city's first.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Matching is a plain substring test over the local list, with no call to Baidu's service; a blank
 * or null keyword gives RESULT_NOT_FOUND.
 */
public class SuggestionSearch {
	private static final int MAX = 10;
	private OnGetSuggestionResultListener listener;

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public boolean requestSuggestion(SuggestionSearchOption option) {
		List<SuggestionResult.SuggestionInfo> here = new ArrayList<SuggestionResult.SuggestionInfo>();
		List<SuggestionResult.SuggestionInfo> elsewhere = new ArrayList<SuggestionResult.SuggestionInfo>();
		String text = option.keyword == null ? "" : option.keyword.trim();
		for (Places.Place p : Places.all()) {
			if (text.length() > 0 && p.name.contains(text)) {
				SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
				info.key = p.name;
				info.city = p.city;
				info.district = p.district;
				(p.inCity(option.city) ? here : elsewhere).add(info);
			}
		}
		here.addAll(elsewhere);
		final SuggestionResult result = new SuggestionResult();
		if (here.isEmpty()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.suggestions = here.subList(0, Math.min(MAX, here.size()));
		}
		Places.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetSuggestionResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
