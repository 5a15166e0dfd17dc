/*
 * The outer class only namespaces ItemListEvent, which wraps a list of Baidu map PoiInfo results,
 * kept as passed.
 */
package com.velvitix.cheonghang.event;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiInfoListEvent {
	public static class ItemListEvent{
	    private List<PoiInfo> items;
	    public ItemListEvent(List<PoiInfo> items) {
	        this.items = items;
	    }
	    public List<PoiInfo> getItems() {
	        return items;
	    }
	}

}
