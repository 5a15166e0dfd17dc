// Stand-in for Baidu's BDLocation: one fix from Android's LocationManager, in BD-09 degrees when "bd09ll" is asked (else as the device gives it), addressed by the nearest known place.
package com.baidu.location;

import android.location.Location;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.utils.CoordinateConverter;

public class BDLocation {
	private static final double ADDRESS_METRES = 50000;
	private final double latitude;
	private final double longitude;
	private final float speed;
	private final float radius;
	private String province;
	private String city;
	private String addrStr;

	BDLocation(Location fix, LocationClientOption option) {
		LatLng p = new LatLng(fix.getLatitude(), fix.getLongitude());
		if ("bd09ll".equals(option.coorType)) {
			p = new CoordinateConverter().coord(p).from(CoordinateConverter.CoordType.GPS).convert();
		}
		latitude = p.latitude;
		longitude = p.longitude;
		speed = fix.getSpeed() * 3.6f;
		radius = fix.getAccuracy();
		Places.Place near = option.needAddress ? Places.nearest(p, ADDRESS_METRES) : null;
		if (near != null) {
			province = near.province;
			city = near.city;
			addrStr = near.province + near.city + near.district + near.street;
		}
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Speed in km/h. */
	public float getSpeed() {
		return speed;
	}

	/** Accuracy radius in metres. */
	public float getRadius() {
		return radius;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
