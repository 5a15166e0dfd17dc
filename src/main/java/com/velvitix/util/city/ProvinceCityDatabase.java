package com.velvitix.util.city;

import android.content.Context;

import com.velvitix.util.file.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市数据，读自assets/province_city.txt（每行：省代码 省名 城市...；#开头为注释）。
 * 城市的id为省代码加两位序号。
 */
public class ProvinceCityDatabase {
	private static final String FILE = "province_city.txt";
	private List<String[]> lines = new ArrayList<String[]>();

	public ProvinceCityDatabase(Context context) {
		String text = FileUtil.readAssets(context, FILE);
		if (text == null) {
			return;
		}
		for (String line : text.split("\n")) {
			line = line.trim();
			if (line.length() > 0 && !line.startsWith("#")) {
				lines.add(line.split("\\s+"));
			}
		}
	}

	/**
	 * 所有省，每行{id, 名称}
	 */
	public String[][] getProvinceArray() {
		String[][] provinces = new String[lines.size()][];
		for (int i = 0; i < provinces.length; i++) {
			provinces[i] = new String[] { lines.get(i)[0], lines.get(i)[1] };
		}
		return provinces;
	}

	/**
	 * 省下的城市，每行{id, 名称}；没有下级城市或省不存在时为空数组
	 */
	public String[][] getCityArray(String provinceid) {
		for (String[] line : lines) {
			if (line[0].equals(provinceid)) {
				String[][] cities = new String[line.length - 2][];
				for (int i = 0; i < cities.length; i++) {
					cities[i] = new String[] { provinceid + String.format("%02d", i + 1), line[i + 2] };
				}
				return cities;
			}
		}
		return new String[0][];
	}
}
