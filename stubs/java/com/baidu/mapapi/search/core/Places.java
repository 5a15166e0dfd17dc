// Stand-in data behind Baidu's search and location SDKs: the places of baidu-places.txt, loaded once from the classpath.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads baidu-places.txt once as name|province|city|district|street|category|lat|lng lines,
 * skipping # lines and short ones; uids p1, p2 and so on follow load order, and the search and
 * geocode stubs look places up here.
 */
public class Places {
	public static class Place {
		public String uid, name, province, city, district, street, category;
		public LatLng location;

		public PoiInfo toPoiInfo() {
			PoiInfo info = new PoiInfo();
			info.uid = uid;
			info.name = name;
			info.address = district + street;
			info.city = city;
			info.location = location;
			return info;
		}

		public boolean inCity(String name) {
			return name != null && cityKey(city).equals(cityKey(name.trim()));
		}

		public boolean matches(String keyword) {
			String k = keyword == null ? "" : keyword.trim();
			// A blank keyword matches nothing; otherwise the name or address must contain it, or
			// the category equal it.
			return k.length() > 0 && (name.contains(k) || category.equals(k) || (district + street).contains(k));
		}
	}

	private static List<Place> places;

	public static synchronized List<Place> all() {
		if (places == null) {
			places = new ArrayList<Place>();
			InputStream in = Places.class.getResourceAsStream("/baidu-places.txt");
			if (in == null) {
				throw new IllegalStateException("baidu-places.txt is not on the classpath");
			}
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				for (String line; (line = reader.readLine()) != null;) {
					String[] f = line.split("\\|");
					if (line.startsWith("#") || f.length < 8) {
						continue;
					}
					Place p = new Place();
					p.uid = "p" + (places.size() + 1);
					p.name = f[0];
					p.province = f[1];
					p.city = f[2];
					p.district = f[3];
					p.street = f[4];
					p.category = f[5];
					p.location = new LatLng(Double.parseDouble(f[6]), Double.parseDouble(f[7]));
					places.add(p);
				}
				reader.close();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return places;
	}

	/** The place nearest to point, or null when none lies within maxMetres. */
	public static Place nearest(LatLng point, double maxMetres) {
		Place best = null;
		double bestDistance = maxMetres;
		for (Place p : all()) {
			double d = DistanceUtil.getDistance(point, p.location);
			if (d <= bestDistance) {
				best = p;
				bestDistance = d;
			}
		}
		return best;
	}

	public static Place byUid(String uid) {
		for (Place p : all()) {
			if (p.uid.equals(uid)) {
				return p;
			}
		}
		return null;
	}

	/** "深圳" and "深圳市" name the same city. */
	static String cityKey(String city) {
		return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
	}

	/** Search answers reach the app's listeners on the main thread, as the SDK's do. */
	public static void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
