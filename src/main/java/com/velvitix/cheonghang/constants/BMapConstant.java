package com.velvitix.cheonghang.constants;

import com.baidu.mapapi.search.poi.PoiResult;

/**
 * 
 * @ClassName: BMapConstant
 * @Description: 导航需要的常量参数
 * 
 */
public class BMapConstant
{
	/** 初始化导航引擎 */
	public static boolean init_NaviEngine = false;
	/** 当前纬度 */
	public static double crrLatitude = 0.0;
	/** 当前经度 */
	public static double crrLongitude = 0.0;
	/** 当前所在城市 */
	public static String crrCity = "";
	/** 当前所在地址 */
	public static String crrAddress = "";
	/** 当前所在省 */
	public static String CrrProvince = "";
	/** 当前速度 */
	public static float CrrSpeed = 0.0f;
	/** 行车偏好 */
	public static int drivingPolicy = 1;

	/** -----intent之间传递的参数--------- */

	/** 家或者公司 */
	public static String ADD_TYPE = "addtype";
	/** 输入地址 */
	public static int NAV_ADD = 5;
	/** 存放搜索结果的PoiList */
	public static PoiResult poiResult = null;
}
