/*
 * Serializable wrapper that holds one MyRoute under the property route; it is null until setRoute
 * is called.
 */
package com.velvitix.cheonghang.entity;

import java.io.Serializable;

public class MyRoutes implements Serializable {
	private static final long serialVersionUID = 1L;

	private MyRoute route;

	public MyRoute getRoute() {
		return route;
	}

	public void setRoute(MyRoute route) {
		this.route = route;
	}
}
