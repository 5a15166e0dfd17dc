// Stand-in for Baidu's TransitRouteResult: answer type of a transit route (the app asks for none).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
