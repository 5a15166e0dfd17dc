// Stand-in for Baidu's CityInfo: a city where a keyword was found, with how many places matched.
package com.baidu.mapapi.search.core;

public class CityInfo {
	public String city;
	public int num;
}
