/*
 * Holds process-wide values: fixed codes and keys next to many public static fields that act as
 * shared mutable state. These include audio playback message codes, keys for passing values
 * between screens, screen metrics, login and registration flags, image shaping tags, refresh
 * listeners and shared lists. Every class reads and writes the same static fields, and no locking
 * is done here. All fields start from these defaults each time the process starts.
 */
package com.velvitix.cheonghang.constants;

import android.os.Handler;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;
import com.velvitix.cheonghang.entity.AddressInfo;
import com.velvitix.cheonghang.entity.SoftwareSetting;
import com.velvitix.cheonghang.entity.T_USER_DB;
import com.velvitix.cheonghang.interfaces.IHomeTabRefresh;
import com.velvitix.cheonghang.interfaces.ISubCPTabRefresh;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: CommonConstant
 * @Description: 公共常量
 * 
 */
public class CommonConstant
{

	/*------------- 播放语音的参数----------- */
	public static final int PLAY_MSG = 1;
	/**
	 * Playback codes 1 to 8 are distinct; new codes need a value not already used so that
	 * receivers can tell them apart.
	 */
	public static final int PAUSE_MSG = 2;
	public static final int STOP_MSG = 3;
	public static final int CONTINUE_MSG = 4;
	public static final int PRIVIOUS_MSG = 5;
	public static final int NEXT_MSG = 6;
	public static final int PROGRESS_CHANGE = 7;
	public static final int PLAYING_MSG = 8;
	public static ImageView old_radio_playBtn;// 记录播放图标

	/*------------- 与前台页面传值用常量----------- */
	public static final String noticeIsShow = "noticeIsShow";// 在通知界面是否显示更多们已读的通知
	public static final String radio_city = "radio_city";// 广播界面对应的城市
	public static boolean isVisable = false;
	public static final String clickposition = "clickposition";

	/*------------- 屏幕参数----------- */
	/** 分辨率宽高 */
	public static int screenWidth = 800;
	/**
	 * Defaults of 800 by 480 pixels and density 0.75 hold until other code overwrites them.
	 */
	public static int screenHeight = 480;
	/** 密度 */
	public static float screeDensity = (float) 0.75;
	/** 点密度宽高 */
	public static int DPWidth = 320;
	public static int DPHeight = 480;

	/*----------------------------公共类参数-----------------------*/
	/**
	 * 判断地图是否需要刷新标识，true刷新，false不刷新
	 * */
	public static boolean isRefresh = false;
	/**
	 * 用来存储用户信息
	 */
	public static T_USER_DB loginUser = null;
	/**
	 * 调用网站接口时的登录用户信息
	 */
	public static String loginusername = "";
	/**
	 * Empty strings rather than null, so they can be concatenated or compared without a null
	 * check.
	 */
	public static String loginpassword = "";
	/**
	 * 注册标示 0代表未注册
	 */
	public static int judgeFlag = 0;
	/**
	 * 注册的手机号
	 */
	public static String unloginmobile = "";

	/*-----------------关于是否第一次登陆用到的参数-----------------------*/
	/**
	 * 登录代标示 0代表未登录
	 */
	public static int loginFlag = 0;
	/**
	 * 是否第一次注册标示 0已经注册过了 1代表输入注册码进入
	 */
	public static int registerFlag = 0;
	/**
	 * 存储当前用户Id
	 */
	public static String IntentUserId = "userId";
	/**
	 * 筛选输入框状态 0代表用户名密码未输入完整
	 */
	public static int inputIndex = 0;
	/**
	 * 点击图片进去到个人中心值为1,否则为0判断是否点击待处理入口
	 */
	public static int PERSON_CENTER_FALG = 0;
	/**
	 * 0未输入 1输入 筛选之前是否产生输入框
	 */
	public static int inputType = 0;

	/** 在绘制图片过程中的图片大小，系统默认缩放至此。非原图片大小 */
	public static int IMG_SIZE = 0;// 缩放尺寸
	/**
	 * Head_BitmapCallBackHanlder compares tags against its own string literals, not these fields,
	 * so changing a value here does not change how that class matches tags.
	 */
	public static final String IMAGE_ROUND = "round";// 圆形标识图片
	public static final String IMAGE_SCALE = "scale";// 将图片缩放为IMG_SIZE*IMG_SIZE;
	public static final String IMAGE_ROUNDRECT = "roundrect";// 将图片圆角化;

	/*-----------------判断云路是否开启-----------------------*/
	public static boolean isStart = false;

	/*-------------------和子模块承载主界面切换cp图标控制-----------------------*/
	public static String cpCode = "";// cp标识切换
	public static String cpType = "cpType";// cp标识切换

	/** 是否开启行车轨迹 【第二页签】 */
	public static boolean isStartDriver = false;

	/** 用于adapter判断是否显示按钮【第四页签】 */
	public static boolean isOwnerVisible = false;

	/**
	 * Both listeners are null until assigned, so callers need to check before calling them.
	 */
	public static IHomeTabRefresh homeTabRefresh = null;
	public static ISubCPTabRefresh subCPTabRefresh = null;
	/** 主页是否第一次进入（第一次业务数据进行加载，后台不再进行进行 */
	public static boolean isFirstLoad = false;
	// 路径规划用起终点链表
	public static List<LatLng> pointlist = null;
	// 更新路线信息handler活动
	public static ArrayList<Handler> mUpdateHandler = new ArrayList<Handler>();
	// 添加请求
	public static final String REFRESH = "refresh";
	public static final String STOP_PLAYER = "stop_player";
	// 音频格式
	public static final String AUDIO_FORMAT = "amr";

	// 上下班
	public static boolean ADDRESS_FLAG = false;
	// 公司
	public static AddressInfo COMPANY_ADD;
	// 家
	public static AddressInfo HOME_ADD;
	// 添加常量
	public static Integer UP_POSITION = -111;
	/**
	 * Both are negative, so they cannot clash with list positions of 0 or more. Both lie in the
	 * cached Integer range -128 to 127, so == on autoboxed values matches; equals does not depend
	 * on that.
	 */
	public static Integer NO_POSITION = -112;
	// 收藏位置信息
	public static List<AddressInfo> FAVORITES_ADD = new ArrayList<AddressInfo>();
	/**
	 * FAVORITES_ADD starts as an empty list rather than null, while softsetting stays null until
	 * assigned.
	 */
	public static SoftwareSetting softsetting = null;
	// 交通警报请求和返回
	public static int POLICE_SEND_SMG = 11;
	/**
	 * Unlike the playback codes, 11 and 12 are not final and can be reassigned at runtime.
	 */
	public static int POLICE_BACK_SMG = 12;
	// MQTT是否上线
	public static boolean MQTT_ISLINE = false;
}
