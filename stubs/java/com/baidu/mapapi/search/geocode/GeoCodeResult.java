// Stand-in for Baidu's GeoCodeResult: the answer type of an address lookup (the app asks for none).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
