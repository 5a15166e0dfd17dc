/*
 * A single map screen whose behavior is chosen by the global mode value BMapConstant.NAV_ADD.
 * Depending on that value it shows POI search results as numbered markers and plans driving routes
 * to the selected one, lets the user pick an address by tapping the map and posts it as an event,
 * shows server traffic reports with a detail popup and voice playback (mode 5), records a drive
 * from GPS fixes and uploads it (mode 10), or replays a saved track (mode 11). All drawing goes
 * through mBaiduMap, whose overlays are cleared and rebuilt by replyDateSouce from poiResultList
 * and bidInfosList. clickIndex picks the selected POI, and the detail search that AddPoiOverlay
 * starts for it fills endPoint, which navigation, route planning and the confirm button read.
 * onPreOnCreate must run before onAfterOnCreate, which creates the map, searches and dialogs
 * before any overlay is drawn; onDestroy releases them.
 */
package com.velvitix.cheonghang.activitys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mobstat.StatService;
import com.baidu.navisdk.BNaviPoint;
import com.velvitix.annotation.InjectView;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.constants.BMapConstant;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.entity.AddressInfo;
import com.velvitix.cheonghang.entity.BidDetail;
import com.velvitix.cheonghang.entity.BidInfo;
import com.velvitix.cheonghang.entity.T_SEARCH_CARPOOL;
import com.velvitix.cheonghang.entity.T_SEARCH_DB;
import com.velvitix.cheonghang.event.StopPlayer;
import com.velvitix.cheonghang.net.HttpDownloader;
import com.velvitix.cheonghang.user.activitys.OtherUserInfoActivity;
import com.velvitix.cheonghang.user.activitys.UserBigPhotoActivity;
import com.velvitix.cheonghang.user.activitys.UserInfoActivity;
import com.velvitix.cheonghang.util.FunctionUtil;
import com.velvitix.cheonghang.util.SDCardUtil;
import com.velvitix.cheonghang.util.Utils;
import com.velvitix.cheonghang.widget.InfoWindowView;
import com.velvitix.cheonghang.widget.common.CommonGressDialog;
import com.velvitix.cheonghang.widget.common.CommonLoadingDialog;
import com.velvitix.cheonghang.widget.common.DetermineDialog;
import com.velvitix.cheonghang.widget.common.LoginTipDialog;
import com.velvitix.event.EventBus;
import com.velvitix.util.Logger;
import com.velvitix.util.bitmap.BitmapCacheWork;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.json.reflect.TypeToken;
import com.velvitix.util.netstate.NetWorkUtil;
import com.velvitix.util.time.TimeUtil;
import com.velvitix.widget.FTToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The activity registers itself as the listener for geocoding, route, POI search, the confirm
 * dialog and the info window, so every asynchronous result comes back into one of its own callback
 * methods.
 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class GPSLocationActivity extends BaseActivity implements OnGetGeoCoderResultListener,
OnGetRoutePlanResultListener, OnGetPoiSearchResultListener, DetermineDialog.DialogClick, InfoWindowView.MapSelectPoint {

	// The message code locationListener uses to hand a Location to handler; handler only acts on
	// this value.
	private static final int type1 = 1;
	
	// Start and end address text of a recorded trip, taken from BMapConstant.crrAddress in
	// getStartParams and getStopParams and sent by releaseDateToServer.
	private String beginString;
	private String stopString;
	private String stopTimeString;
	private String stopDateString;
	// The JSON form of pointList, built in getStopParams just before the upload.
	private String pathpointlist;
	private String startTimeString;
	private String startDateString;
	// End point of the trip in map coordinates; updateView moves it with every fix and
	// getStopParams sets it once more at the end.
	private double stopLongPosition;
	private double stopLatPosition;
	// The previous track point, used only as the other end of the distance step in updateView.
	private double lastLongPosition;
	private double lastLatPosition;
	// First point of the trip, from the last known fix or the global current position.
	private double begineLatPosition;
	private double begineLongPosition;
	// Elapsed time as "hh:mm:ss", rewritten by formatMiss on every timer tick and uploaded as
	// totaltime.
	private String totaltime;
	
	// The what value that mHandler treats as "start playing the downloaded file"; it equals 1 to
	// match case 1 there.
	private static final int CHENGE_RECORD_PROGRASS = 1;
	
	private static final String TAG = "tyl8080";
	private String tempCity = "";
	private String tempkeyword = "";
	// Marker icons for the current position and the start and end of a track; onDestroy recycles
	// all three.
	final BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.location);
	final BitmapDescriptor startbitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
	final BitmapDescriptor stopbitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_en);

	private Context mContext;

	// 地图相关
	private BaiduMap mBaiduMap = null;
	@InjectView(id = R.id.home_tab1_bmapView)
	MapView mapView;

	@InjectView(id = R.id.edit_mapTitel_scanInput, click = "onClickListener")
	EditText edit_mapTitel_scanInput;

	@InjectView(id = R.id.home_tab1_gps, click = "onClickListener")
	ImageButton ibGpsButton;

	@InjectView(id = R.id.home_tab1_orientation, click = "onClickListener")
	ImageButton ibOrientionButton;

	// 筛选条件
	@InjectView(id = R.id.home_tab1_flter, click = "onClickListener")
	ImageButton ibFlterButton;
	
	// 加载对话框
	private CommonGressDialog gressDialog;
	private CommonLoadingDialog commonLoadingDialog;
	
	// 搜索相关
	GeoCoder mGeoCoderSearch = null; // 地理编码搜索
	private SuggestionSearch mSuggestionSearch = null;// 搜索模块，也可去掉地图模块独立使用
	private PoiSearch mPoiSearch = null;

	private FrameLayout selectFrameLayout;
	private FrameLayout nomaLayout;
	private TextView selextTextView;
	private TextView nomalTextView;
	private LayoutInflater mInflater;

	// The current page of POI results that AddPoiOverlay draws on every redraw; it comes from the
	// intent path or from onGetPoiResult.
	private PoiResult poiResultList;
	// Detail of the selected POI, set only by a successful onGetPoiDetailResult and cleared to
	// null on failure; navigation, route planning and confirm read it.
	private PoiDetailResult endPoint = null;
	// Page number for the next keyword search; it is incremented after each successful result and
	// reset to 0 on an empty result or in toBack.
	private int load_page_Index = 0;
	private RoutePlanSearch mRoutePlanSearch = null;
	DrivingRouteLine routeLine = null;
	boolean useDefaultIcon = false;
	OverlayManager routeOverlay = null;

	// Coordinates passed in the intent; 0.0 is treated as absent.
	private double latitude = 0;
	private double longitude = 0;
	// Folder name handed to SDCardUtil.createMkdirs as the place where downloaded voice files are
	// stored.
	private String mkdirpathString = "/ft_music";

	@InjectView(id = R.id.ll_gpslocationTitel_layout)
	LinearLayout ll_gpslocationTitel_layout;

	@InjectView(id = R.id.map_makeLine_LinearLayout)
	LinearLayout map_makeLine_LinearLayout;

	// 详情
	@InjectView(id = R.id.btn_search_details, click = "onClickListener")
	Button btnDetails;

	// 询问行程
	@InjectView(id = R.id.btn_search_Askway, click = "onClickListener")
	Button btnAskway;

	// 发起线路规划
	@InjectView(id = R.id.btn_search_lookLine, click = "onClickListener")
	Button btnLookLine;
	@InjectView(id = R.id.layout_view)
	View layout_view;
	// 开始导航
	@InjectView(id = R.id.btn_search_startNavigation, click = "onClickListener")
	Button btnStartNavigation;

	@InjectView(id = R.id.ll_car_layout)
	LinearLayout carLayout;

	@InjectView(id = R.id.btn_search_switch_left, click = "onClickListener")
	ImageView switchLeftButton;

	@InjectView(id = R.id.btn_search_switch_right, click = "onClickListener")
	ImageView switchRightButton;

	@InjectView(id = R.id.map_detail_linearLayout)
	RelativeLayout map_detail_linearLayout;

	// 搜索到的位置
	@InjectView(id = R.id.txt_search_location)
	TextView txtLocation;
	// 当前位置距离搜索位置的距离
	@InjectView(id = R.id.txt_search_distance)
	TextView txtDistance;

	@InjectView(id = R.id.b_car_btn_queding, click = "onClickListener")
	Button btnEnsureButton;

	@InjectView(id = R.id.tv_car_mudidi)
	TextView mudiditextView;

	// 从用户当前位置到目的地所需要的时间
	@InjectView(id = R.id.txt_search_needTime)
	TextView txtNeedTime;

	@InjectView(id = R.id.txt_cp_travelStartTime)
	TextView txt_cp_travelStartTime;
	@InjectView(id = R.id.ll_cp_travelDiaryDataLayout)
	LinearLayout ll_cp_travelDiaryDataLayout;

	@InjectView(id = R.id.ll_cp_travelEndDiaryLayout)
	LinearLayout ll_cp_travelEndDiaryLayout;

	@InjectView(id = R.id.txt_cp_TravelDistance)
	TextView txt_cp_TravelDistance;

	@InjectView(id = R.id.btn_best_near)
	Button btn_best_near;

	@InjectView(id = R.id.btn_best_time)
	Button btn_best_time;
	@InjectView(id = R.id.btn_best_money)
	Button btn_best_money;
	@InjectView(id = R.id.btn_best_smooth)
	Button btn_best_smooth;
	@InjectView(id = R.id.txt_cp_TravelUsetime)
	TextView txt_cp_TravelUsetime;

	@InjectView(id = R.id.txt_cp_TravelAvlvelocity)
	TextView txt_cp_TravelAvlvelocity;

	// 从用户当前位置到目的地所需要的时间文本描述
	@InjectView(id = R.id.txt_search_needTime_txtV)
	TextView txtNeedTimeTextV;
	@InjectView(id = R.id.btn_cp_travelEndDiary, click = "onClickListener")
	Button btn_cp_travelEndDiary;

	// 返回
	@InjectView(id = R.id.txt_gpslocation_titel, click = "onClickListener")
	TextView txt_gpslocation_titel; // 头部

	// 注入控件的点击事件，按名称 "onClickListener" 绑定
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each injected view with click = "onClickListener" lands here, and the view id picks
			// the action.
			switch (v.getId()) {
			case R.id.txt_gpslocation_titel:
				toBack();
				break;
			case R.id.edit_mapTitel_scanInput:
				// Below mode 4 the search box opens SearchLocationActivity; in every mode this
				// screen then finishes, so the search screen takes its place.
				if (BMapConstant.NAV_ADD < 4) {
					startActivity(SearchLocationActivity.class);
				}
				toBack();
				break;
			case R.id.home_tab1_gps:
				toBack();
				break;
			case R.id.home_tab1_flter:
				// The filter button opens search below mode 4; when the filter popup exists (only
				// mode 5 creates it) it toggles that popup and keeps this screen; otherwise the
				// screen finishes.
				if (BMapConstant.NAV_ADD < 4) {
					startActivity(SearchLocationActivity.class);
				}
				if (filterPopupWindow != null) {
					showFilterPopuwindow(ibFlterButton);
					break;
				}
				toBack();
				break;
			case R.id.home_tab1_orientation:
				// Recenters on the global current position, and adds one more location marker each
				// time.
				setOrientation(BMapConstant.crrLatitude, BMapConstant.crrLongitude);
				break;
			case R.id.btn_search_details:
				FTToast.showToastBottom(GPSLocationActivity.this, "点击了详情", Toast.LENGTH_SHORT);
				break;
			case R.id.btn_search_Askway:
				// Asking the way needs a logged-in user; the shown location text goes along to
				// AskWayActivity and this screen finishes. Otherwise only the login tip dialog
				// appears.
				if (CommonConstant.loginUser != null) {
					Intent intent = new Intent(GPSLocationActivity.this, AskWayActivity.class);
					intent.putExtra("locationdeatil", txtLocation.getText().toString());
					startActivity(intent);
					finish();
					break;
				}
				tipDialog.showDialog();
				break;
			case R.id.btn_search_startNavigation:
				// Navigation needs the network, and it starts only when a POI detail has been
				// loaded into endPoint; the point goes to the navigator as BD09_MC coordinates.
				if (NetWorkUtil.isNetworkAvailable(GPSLocationActivity.this) == false) {
					FTToast.showToastBottom(GPSLocationActivity.this, getString(R.string.network_anomaly), Toast.LENGTH_SHORT);
					break;
				}
				FTToast.showToastBottom(GPSLocationActivity.this, "开始导航", Toast.LENGTH_SHORT);
				if (endPoint != null) {
					double endLongitude = endPoint.getLocation().longitude;
					double endLatitude = endPoint.getLocation().latitude;
					String address = endPoint.getAddress();
					BNaviPoint end = new BNaviPoint(endLongitude, endLatitude, address, BNaviPoint.CoordinateType.BD09_MC);
					FunctionUtil.launchNavigator(GPSLocationActivity.this, end);
				}
				break;
			// Starts route planning with policy index 2, the same index as the "near" tab that
			// changeButtonState highlights by default, and hides the POI arrows and the
			// orientation button while a route is shown.
			case R.id.btn_search_lookLine:
				if (NetWorkUtil.isNetworkAvailable(GPSLocationActivity.this) == false) {
					FTToast.showToastBottom(GPSLocationActivity.this, getString(R.string.network_anomaly), Toast.LENGTH_SHORT);
					break;
				}
				FTToast.showToastBottom(GPSLocationActivity.this, "发启线路规划", Toast.LENGTH_SHORT);
				switchLeftButton.setVisibility(View.GONE);
				switchRightButton.setVisibility(View.GONE);
				ibOrientionButton.setVisibility(View.GONE);
				changeDriveLine(2);
				break;
			case R.id.btn_search_switch_left:
				// clickIndex counts from 1. Stepping left re-enables the right arrow and hides the
				// left one at the first result; for example, with clickIndex 2 one tap gives 1 and
				// hides the left arrow. The redraw then starts a detail search for the new POI.
				clickIndex--;
				switchRightButton.setEnabled(true);
				switchRightButton.setVisibility(View.VISIBLE);
				if (clickIndex <= 1) {
					switchLeftButton.setEnabled(false);
					switchLeftButton.setVisibility(View.INVISIBLE);
				}
				replyDateSouce();
				break;
			case R.id.btn_search_switch_right:
				// Stepping right mirrors the left arrow: the right arrow hides once clickIndex
				// reaches maxClickIndex, so with 10 results it hides at 10.
				clickIndex++;
				switchLeftButton.setEnabled(true);
				switchLeftButton.setVisibility(View.VISIBLE);
				if (clickIndex >= maxClickIndex) {
					switchRightButton.setEnabled(false);
					switchRightButton.setVisibility(View.INVISIBLE);
				}
				replyDateSouce();
				break;
			case R.id.b_car_btn_queding:
				// Confirm dereferences endPoint, so it relies on a successful detail search first.
				// Mode 9 posts the POI detail itself and stores it in the search history; below
				// mode 4 it posts an AddressInfo tagged with the mode and event 1. In every case
				// the screen then finishes.
				if (BMapConstant.NAV_ADD == 9) {
					postEvent(endPoint);
					String key = endPoint.getName();
					String address = endPoint.getAddress();
					String longitString = String.valueOf(endPoint.getLocation().longitude);
					String latString = String.valueOf(endPoint.getLocation().latitude);
					selectDataBy(key, address, longitString, latString);
				} else if (BMapConstant.NAV_ADD < 4) {
					AddressInfo addInfo = new AddressInfo();
					addInfo.setAddinfo(endPoint.getAddress());
					addInfo.setLatitude(endPoint.getLocation().latitude);
					addInfo.setLongitude(endPoint.getLocation().longitude);
					addInfo.setAddtype(BMapConstant.NAV_ADD);
					addInfo.setEvent(1);
					postEvent(addInfo);
				}
				finish();
				break;
			case R.id.btn_cp_travelEndDiary:
				// Ending a recorded drive asks whether to save, discard or go on.
				showDialog();
				break;
			default:
				break;
			}
		}
	};

	// Stores the layout name together with the context and inflater that onAfterOnCreate needs to
	// inflate the marker layouts.
	@Override
	protected void onPreOnCreate(Bundle savedInstanceState) {
		super.onPreOnCreate(savedInstanceState);
		setLayouName("activity_gpslocation");
		mContext = this;
		mInflater = LayoutInflater.from(mContext);
	

	}

	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		// The order matters here: setMapParams creates mBaiduMap, and the searches, dialogs and
		// marker layouts must exist before AddPoiOverlay runs, because it calls mPoiSearch and
		// snapshots nomaLayout and selectFrameLayout.
		super.onAfterOnCreate(savedInstanceState);
		// Registers for the onEventMainThread handlers below, and onDestroy unregisters.
		registerSubscriber(this);
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		setMapParams();
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		mGeoCoderSearch = GeoCoder.newInstance();
		mGeoCoderSearch.setOnGetGeoCodeResultListener(this);
		mRoutePlanSearch = RoutePlanSearch.newInstance();
		mRoutePlanSearch.setOnGetRoutePlanResultListener(this);
		mSuggestionSearch = SuggestionSearch.newInstance();

		tipDialog = new LoginTipDialog(this);
		gressDialog = new CommonGressDialog(this);
		commonLoadingDialog = new CommonLoadingDialog(this);
		infoWindowView = new InfoWindowView(this);
		infoWindowView.setMapSelectPoint(this);

		// These two layouts serve only as bitmap sources for POI markers: AddPoiOverlay writes the
		// number into the text view, then snapshots the layout.
		selectFrameLayout = (FrameLayout) mInflater.inflate(R.layout.markey_select, null);
		nomaLayout = (FrameLayout) mInflater.inflate(R.layout.markey, null);
		selextTextView = (TextView) selectFrameLayout.findViewById(R.id.txt_markeyNum);
		nomalTextView = (TextView) nomaLayout.findViewById(R.id.txt_markeyNum);
		// The "near" tab starts out highlighted.
		changeButtonState();
		Intent intent = getIntent();
		if (intent != null) {
			 latitude = intent.getDoubleExtra("latitude", 0.0);
			 longitude = intent.getDoubleExtra("longitude", 0.0);
			tempCity = intent.getStringExtra("tempCity");
			tempkeyword = intent.getStringExtra("tempkeyword");
			// A result preloaded into BMapConstant.poiResult takes priority; a new search runs
			// only when both the city and the keyword are non-empty.
			if (BMapConstant.poiResult != null) {
				poiResultList = BMapConstant.poiResult;
				AddPoiOverlay(poiResultList);
			} else {
				if (TextUtils.isEmpty(tempCity) == false && TextUtils.isEmpty(tempkeyword) == false) {
					getPoiDatForPage();
				}
			}

			
			edit_mapTitel_scanInput.setText(tempkeyword);

		}
		// Starting state: the detail panel, title and travel-time fields stay hidden until a POI
		// detail or route arrives.
		layout_view.setVisibility(View.VISIBLE);
		map_detail_linearLayout.setVisibility(View.GONE);
		txt_gpslocation_titel.setVisibility(View.GONE);
		txtNeedTimeTextV.setVisibility(View.GONE);
		txtNeedTime.setVisibility(View.GONE);
		btnAskway.setVisibility(View.VISIBLE);
		btnLookLine.setVisibility(View.VISIBLE);
		btnStartNavigation.setVisibility(View.VISIBLE);
		btn_best_near.setOnClickListener(new MImageButonListener(btn_best_near));
		btn_best_time.setOnClickListener(new MImageButonListener(btn_best_time));
		btn_best_money.setOnClickListener(new MImageButonListener(btn_best_money));
		btn_best_smooth.setOnClickListener(new MImageButonListener(btn_best_smooth));
		// Mode 5 alone builds the report filter and detail popups, the HTTP client, the image
		// cache and the voice player. The left arrow starts hidden because clickIndex starts at 1.
		if (BMapConstant.NAV_ADD == 5) {
			layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			filterView = layoutInflater.inflate(R.layout.window_serach_filter, null);
			bidDetailView = layoutInflater.inflate(R.layout.window_bid_detail, null);
			ibFlterButton.setBackgroundResource(R.drawable.fact_default);
			asyncHttpClient = new AsyncHttpClient();
			imageFetcher = MyApplication.getInstance().getBitmapCacheWork();
			switchLeftButton.setEnabled(false);
			switchLeftButton.setVisibility(View.INVISIBLE);
			createFilterPopuwindow();
			createDetailPopuwindow();
			initPopuWindowLayout();
			initImageDownload();
			initBidDetailLayout();
		}

		// Below mode 4 the route and detail panels and the filter button stay hidden; modes 6 and
		// 7 also hide the title bar and center on the intent coordinates when both are non-zero.
		if (BMapConstant.NAV_ADD < 4) {
			map_makeLine_LinearLayout.setVisibility(View.GONE);
			map_detail_linearLayout.setVisibility(View.GONE);
			ibFlterButton.setVisibility(View.GONE);
		} else if (BMapConstant.NAV_ADD == 6
				|| BMapConstant.NAV_ADD == 7) {
			ll_gpslocationTitel_layout.setVisibility(View.GONE);
			map_makeLine_LinearLayout.setVisibility(View.GONE);
			map_detail_linearLayout.setVisibility(View.GONE);

			if (latitude != 0.0 && longitude != 0.0) {
				setOrientation(latitude, longitude);
			}
		}
		// Mode 9 hides the same panels; its POI detail later shows the confirm layout.
		if (BMapConstant.NAV_ADD == 9) {
			ll_gpslocationTitel_layout.setVisibility(View.GONE);
			map_makeLine_LinearLayout.setVisibility(View.GONE);
			map_detail_linearLayout.setVisibility(View.GONE);
			
		}
		
		// Both set-ups return without work unless the mode is 10 or 11 respectively.
		initTravelDiary();
		initTravelDiaryRoute();
		
		
	}
	private LocationManager lm;
	// Track points of a recording in map coordinates, in time order; both ends and every fix are
	// appended here.
	private ArrayList<LatLng> pointList;

	// Raw speed samples in metres per second, averaged at stop time.
	private ArrayList<Float> speeds;

	private String uesridString;

	private String bidPictrueUrl;

	private String locVideoPathString;

	private String viceoUrlString;

	private int viceoLength;

	private String idString;

	private int praiseCount;

	private TextView tvTime;

	// Created only in mode 10; locationListener checks whether it is shut down before submitting,
	// because onDestroy shuts it down.
	private ExecutorService executorService;

	/**
	 * 初始化行车日记部分的参数
	 */
	private void initTravelDiary() {

		// Mode 10 records a drive. It creates the buffers, the confirm dialog for discarding and
		// the trip panels, then starts GPS updates and the one-second clock.
		if (BMapConstant.NAV_ADD == 10) {
			pointList = new ArrayList<LatLng>();
			speeds = new ArrayList<Float>();
			asyncHttpClient = new AsyncHttpClient();
			ddialog = new DetermineDialog(this);
			ddialog.setTitle(getString(R.string.determine_close));
			ddialog.setDialogClick(this);
			ll_gpslocationTitel_layout.setVisibility(View.GONE);
			map_makeLine_LinearLayout.setVisibility(View.GONE);
			map_detail_linearLayout.setVisibility(View.GONE);
			ll_cp_travelDiaryDataLayout.setVisibility(View.VISIBLE);
			ll_cp_travelEndDiaryLayout.setVisibility(View.VISIBLE);
			long sysTime = System.currentTimeMillis();
			txt_cp_travelStartTime.setText(TimeUtil.getTime(sysTime + ""));
			// A single worker runs tasks in submission order, so fixes reach handler in the order
			// they arrived.
			executorService = Executors.newSingleThreadExecutor();
			lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// Passing true restricts the choice to enabled providers; the last known location may
			// still be null, which getStartParams handles by using the global current position.
			String bestProvider = lm.getBestProvider(getCriteria(), true);
			Location location = lm.getLastKnownLocation(bestProvider);
			// The satellite count the GpsStatus listener took was never used, and the GpsStatus
			// APIs throw from Android 12 on (targetSdk 31+), so the listener is not registered.
			// GPS_PROVIDER is requested directly with a minimum of 2000 ms and 10 m between
			// updates. The best provider found above is used only for the last-known starting
			// location.
			lm.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, 2000, 10, locationListener);

			// pointList is created above, so the start point can be appended; getStartParams also
			// starts the timer.
			getStartParams(location);
			// The view for the save, discard and cancel dialog, set into the AlertDialog each time
			// showDialog runs.
			delDialogView = LayoutInflater.from(this).inflate(R.layout.window_dirving_route, null);
			createDialog();
		}
	}

	// Mode 11 replays a saved track from CommonConstant.pointlist: it hides the search controls,
	// draws the start marker, line and end marker, and centers at zoom 15 on the middle element,
	// for example index 4 of 9 points.
	private void initTravelDiaryRoute() {
		if (BMapConstant.NAV_ADD == 11) {
			((LinearLayout) findViewById(R.id.route_de_titlelayout)).setVisibility(View.VISIBLE);
			ImageView back = (ImageView) findViewById(R.id.back);
			back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			if (CommonConstant.pointlist != null) {
				ibOrientionButton.setVisibility(View.GONE);
				include_search_titel_titel.setVisibility(View.GONE);
				ibFlterButton.setVisibility(View.GONE);
				resetClick(CommonConstant.pointlist);
				LatLng l =CommonConstant.pointlist.get(CommonConstant.pointlist.size() / 2);
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(l).zoom(15.0f).build()));
			}
		}
	}

	// The task posts what = 1 once a second to timeHandler, so the counter and label change on the
	// main thread. A TimerTask can be scheduled only once, and click, getStopParams and onDestroy
	// cancel the timer.
	Timer timer = new Timer();
	TimerTask task = new TimerTask() {

		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			timeHandler.sendMessage(message);
		}
	};

	// No delay and a 1000 ms period, so the first tick comes at once.
	private void getTime() {
		timer.schedule(task, 0, 1000);
	}

	// Receives fixes from the executor on the main thread and draws them through updateView.
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Location location = (Location) msg.obj;
			switch (msg.what) {
			case type1:
				if (location != null) {
					updateView(location);
				}
				break;
			default:
				break;
			}
		}
	};

	// Receives the downloaded file path in obj and the voice length in seconds in arg1 from the
	// download worker, then plays on the main thread.
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int voicelength = msg.arg1;
			int type = msg.what;
			String locUrlString = (String) msg.obj;

			switch (type) {

			case 1:
				player(locUrlString, voicelength);
				break;

			default:
				break;
			}

		}

	};

	// Updates are requested without a looper, so this runs on the main thread; each fix still
	// takes a trip through the single worker, which then posts to handler.
	private LocationListener locationListener = new LocationListener() {

		@Override
		public void onLocationChanged(final Location location) {
			if (!executorService.isShutdown() && !executorService.isTerminated()) {
				executorService.submit(new Runnable() {

					@Override
					public void run() {
						Message msg = new Message();
						msg.obj = location;
						msg.what = type1;
						handler.sendMessage(msg);
					}
				});
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
			lm.getLastKnownLocation(provider);
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	// 卫星状态变化时遍历可见卫星
	GpsStatus.Listener listener = new GpsStatus.Listener() {

		@Override
		public void onGpsStatusChanged(int event) {
			switch (event) {
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
				GpsStatus gpsStatus = lm.getGpsStatus(null);
				int maxSatellites = gpsStatus.getMaxSatellites();
				Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
				int count = 0;
				while (iters.hasNext() && count <= maxSatellites) {
					iters.next();
					count++;
				}
				break;
			default:
				break;
			}
		}
	};

	// Pairs with StatService.onPause for usage statistics.
	protected void onResume() {
		super.onResume();

		StatService.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		// Playback pauses whenever the screen leaves the foreground.
		stopPlayer();
	}

	// Each fix is converted to map coordinates, the step from the previous track point is added to
	// distance in kilometres, the fix is appended, and the whole track is redrawn and centered at
	// zoom 15. Once time reaches 7200 timer ticks, about two hours, the fix instead ends the
	// recording.
	private void updateView(Location location) {
		if (location != null) {
			LatLng latLng = gpsToBaidu(location.getLatitude(), location.getLongitude());
			if (time < 7200) {
				// The previous point is the last stored one; with an empty list the fix is
				// measured against itself, so the step is 0.
				if (pointList.size() >= 1) {
					LatLng lastlatLng = pointList.get(pointList.size() - 1);
					lastLongPosition = lastlatLng.longitude;
					lastLatPosition = lastlatLng.latitude;
				} else {
					lastLongPosition = latLng.longitude;
					lastLatPosition = latLng.latitude;
				}

				double crrDistance = DistanceUtil.getDistance(new LatLng(latLng.latitude, latLng.longitude), new LatLng(lastLatPosition, lastLongPosition));
				// getDistance returns metres, so a step of 250 m adds 0.25.
				distance = distance + (crrDistance / 1000);
				// The stored total keeps full precision; only the shown value is rounded half-up
				// to two decimals. Example: a total of 0.0126 is shown as 0.01.
				txt_cp_TravelDistance.setText(new BigDecimal(distance).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + ("KM"));
				// getSpeed is in metres per second and times 3.6 gives km/h, so 10 m/s shows
				// 36.00KM/H.
				txt_cp_TravelAvlvelocity.setText(String.format("%.2f", location.getSpeed() * 3.6) + ("KM/H"));
				stopString = BMapConstant.crrAddress;
				stopLongPosition = latLng.longitude;
				stopLatPosition = latLng.latitude;
				stopString = BMapConstant.crrAddress;
				pointList.add(new LatLng(stopLatPosition, stopLongPosition));
				speeds.add(location.getSpeed());
				// Clearing first keeps only one copy of the track and markers; the location marker
				// gets mindex -1 so marker clicks ignore it.
				mBaiduMap.clear();
				resetClick(pointList);
				LatLng l = new LatLng(latLng.latitude, latLng.longitude);
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(l).zoom(15.0f).build()));
				OverlayOptions option = new MarkerOptions().position(latLng).icon(bitmap);
				Marker mMarker = (Marker) (mBaiduMap.addOverlay(option));
				Bundle bundle = new Bundle();
				bundle.putInt("mindex", -1);
				mMarker.setExtraInfo(bundle);
			} else {
				getStopParams();
			}

		}
	}

	// CoordinateConverter with source GPS turns raw GPS latitude and longitude into the map SDK's
	// coordinates, so fixes line up with map content; every recorded point passes through here.
	public LatLng gpsToBaidu(double lat, double lng) {
		CoordinateConverter converter = new CoordinateConverter();
		converter.coord(new LatLng(lat, lng));
		converter.from(CoordinateConverter.CoordType.GPS);
		return converter.convert();
	}

	/**
	 * 返回查询条件
	 */
	private Criteria getCriteria() {
		Criteria criteria = new Criteria();
		// 设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		// 设置是否要求速度
		criteria.setSpeedRequired(false);
		// 设置是否允许运营商收费
		criteria.setCostAllowed(false);
		// 设置是否需要方位信息
		criteria.setBearingRequired(false);
		// 设置是否需要海拔信息
		criteria.setAltitudeRequired(false);
		// 设置对电源的需求
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		return criteria;
	}

	// Draws the start marker, then the line, then the end marker, so the end marker is added after
	// the line.
	public void resetClick(List<LatLng> points) {
		addResetOverlay(points, 0);
		addCustomElements(points);
		addResetOverlay(points, 1);

	}

	// Index 0 marks the first point with the start icon and any other index marks the last point
	// with the end icon; a null or empty list draws nothing. The marker gets mindex -1, so clicks
	// on it are ignored.
	private void addResetOverlay(List<LatLng> points, int index) {
		if (points != null && points.size() > 0) {
			OverlayOptions option1;
			if (index == 0) {
				option1 = new MarkerOptions().position(points.get(index)).icon(startbitmap);

			} else {
				option1 = new MarkerOptions().position(points.get(points.size() - 1)).icon(stopbitmap);
			}
			Marker mMarker1 = (Marker) (mBaiduMap.addOverlay(option1));
			Bundle bundle1 = new Bundle();
			bundle1.putInt("mindex", -1);
			mMarker1.setExtraInfo(bundle1);
		}

	}

	public void clearClick() {
		mBaiduMap.clear();
	}

	// Called when the discard dialog is confirmed: it stops the timer and GPS updates and closes
	// the activity without uploading.
	@Override
	public void click() {
		if (timer != null) {
			timer.cancel();
		}
		if (lm != null) {
			lm.removeUpdates(locationListener);
		}
		if (dialog != null) {
			dissDialog();

		}
		finishActivity();

	}

	// 绘制行车轨迹
	private void addCustomElements(List<LatLng> points) {
		OverlayOptions ooPolyline = new PolylineOptions().width(10).color(0xAA1E73CC).points(points);
		mBaiduMap.addOverlay(ooPolyline);
	}

	@SuppressLint("SimpleDateFormat")
	private void getStopParams() {
		if (timer != null) {
			timer.cancel();
		}
		lm.removeUpdates(locationListener);

		String bestProvider = lm.getBestProvider(getCriteria(), true);
		Location location = lm.getLastKnownLocation(bestProvider);
		if (location != null) {
			LatLng latLng = gpsToBaidu(location.getLatitude(), location.getLongitude());
			stopLongPosition = latLng.longitude;
			stopLatPosition = latLng.latitude;
			speeds.add(location.getSpeed());
		} else {
			stopLongPosition = BMapConstant.crrLongitude;
			stopLatPosition = BMapConstant.crrLatitude;
		}
		stopString = BMapConstant.crrAddress;
		pointList.add(new LatLng(stopLatPosition, stopLongPosition));
		Date now = new Date(System.currentTimeMillis());
		SimpleDateFormat matter = new SimpleDateFormat("yyyy-MM-dd");
		stopDateString = matter.format(now);
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		stopTimeString = formatter.format(now);

		pathpointlist = FTJsonUtil.listToJson(pointList);
		float spTemp = 0;
		// The average is the sum of the samples in m/s divided by their count, times 3.6; samples
		// 10 and 20 give 15 m/s and so 54.0 km/h. A sum of 0 or less gives 0.
		if (speeds != null && speeds.isEmpty() == false) {

			for (Float float1 : speeds) {
				spTemp += float1;
			}
			if (spTemp <= 0) {
				speed = 0;
			} else {
				speed = (float) ((spTemp / speeds.size()) * 3.6);
			}
		} else {
			speed = 0;
		}

		// Rounded half-up to two decimals before upload, so 12.345 becomes 12.35.
		speed = new BigDecimal(speed).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	private float speed;

	// Starts a recording with its first point and start time and starts the timer; the timer's
	// task can be scheduled only once, so this runs once per activity.
	@SuppressLint("SimpleDateFormat")
	private void getStartParams(Location location) {
		if (location != null) {
			LatLng latLng = gpsToBaidu(location.getLatitude(), location.getLongitude());
			begineLongPosition = latLng.longitude;
			begineLatPosition = latLng.latitude;
			// In mode 10 speeds is created in initTravelDiary, so this creation happens only if
			// that order ever changes.
			if (speeds == null) {
				speeds = new ArrayList<Float>();
			}
			speeds.add(location.getSpeed());
		} else {
			begineLongPosition = BMapConstant.crrLongitude;
			begineLatPosition = BMapConstant.crrLatitude;
		}

		beginString = BMapConstant.crrAddress;

		pointList.add(new LatLng(begineLatPosition, begineLongPosition));
		Date now = new Date(System.currentTimeMillis());
		SimpleDateFormat matter = new SimpleDateFormat("yyyy-MM-dd");
		startDateString = matter.format(now);
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		startTimeString = formatter.format(now);

		getTime();

	}

	// Counts elapsed seconds and shows them; at 7200 it ends the recording instead of counting on.
	@SuppressLint("HandlerLeak")
	Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {

				if (time >= 7200) {
					getStopParams();
				} else {
					time++;
					txt_cp_TravelUsetime.setText(formatMiss(time));
				}
			}
			super.handleMessage(msg);
		}
	};

	private int time = 0;

	// Splits seconds into zero-padded hours, minutes and seconds; 3725 gives 01, 02 and 05. It
	// also stores "01:02:05" in totaltime for the upload, and the returned text adds localized
	// unit words.
	public String formatMiss(int miss) {
		String hh = miss / 3600 > 9 ? miss / 3600 + "" : "0" + miss / 3600;
		String mm = (miss % 3600) / 60 > 9 ? (miss % 3600) / 60 + "" : "0" + (miss % 3600) / 60;
		String ss = (miss % 3600) % 60 > 9 ? (miss % 3600) % 60 + "" : "0" + (miss % 3600) % 60;

		totaltime = hh + ":" + mm + ":" + ss;
		return hh + getString(R.string.common_hours) + mm + getString(R.string.common_minute) + ss + getString(R.string.common_seconds);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void onEventMainThread(BDLocation location) {

	}
	
	// Lets other screens stop this screen's voice playback by posting a StopPlayer event with
	// "stop_player".
	public void onEventMainThread(StopPlayer event) {
		if (event != null) {
			if ("stop_player".equals(event.getString())) {
				stopPlayer();
			}
		}
	}

	// Pauses rather than stops, and sets isPlay to true so the next player call builds a new
	// MediaPlayer and starts over; the label goes back to the full length stored in
	// recordlengthTemp.
	private void stopPlayer() {
		try {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				if ( mediaPlayer != null) {
					mediaPlayer.pause();
					if( muiHandler!= null && updateThread != null)
					{
						muiHandler.removeCallbacks(updateThread);
					}
					if (palyerBtn != null) {
						palyerBtn.setImageResource(R.drawable.play);
					}
					if (palyerTimeTextView != null) {
						palyerTimeTextView.setText(recordlengthTemp + ("s"));
					}
					if (animationDrawable != null && animationDrawable.isRunning()) {
						animationDrawable.stop();
					}
					isPlay = true;
				}
				
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 显示警告对话框 true 保存日记，false 不保存日记
	 */
	private DetermineDialog ddialog;
	// The save, discard or cancel dialog, filled with delDialogView each time it is shown.
	private AlertDialog dialog;

	// The dialog is built once with the app's dialog theme and reused by showDialog.
	@SuppressLint("NewApi")
	private void createDialog() {
		if (this != null) {
			dialog = new AlertDialog.Builder(this, R.style.Theme_dialog).create();
		}

	}

	private View delDialogView;

	/**
	 * 取消or保存
	 * 
	 */
	private void showDialog() {

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog.show();
		dialog.getWindow().setContentView(delDialogView);
		dialog.setCanceledOnTouchOutside(false);

		TextView savet = (TextView) delDialogView.findViewById(R.id.dialog_common_save);
		TextView nosave = (TextView) delDialogView.findViewById(R.id.dialog_common_nosave);
		TextView cancel = (TextView) delDialogView.findViewById(R.id.dialog_common_cancle);

		// Saving ends the recording first so that all upload fields are filled; only a logged-in
		// user uploads, and otherwise the recording has stopped but the screen stays open.
		savet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dissDialog();
				// 结束当前行程
				getStopParams();
				if (CommonConstant.loginUser != null) {
					gressDialog.showDialog();
					releaseDateToServer(beginString, stopString, startTimeString, startDateString, stopTimeString, stopDateString,
							new BigDecimal(distance).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "", speed + "",
							pathpointlist, CommonConstant.loginUser.getUserid(), totaltime);
				}
			}
		});
		// Discarding asks once more through ddialog, whose confirmation arrives in click().
		nosave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ddialog.showDialog();

			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dissDialog();
			}
		});

	}

	private void dissDialog() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	// Posts the trip as form fields. Status 0 broadcasts the "layout_refresh" string on the event
	// bus and shows success; status 1 or an unreadable reply shows failure. After any reply the
	// progress dialog closes and the screen finishes, while a network failure only shows the
	// failure toast and keeps the screen open.
	private void releaseDateToServer(String startposition, String endposition, String starttime, String startdate, String endtime, String enddate, String distance, String speed,
			String pathpointlist, String userid, String totaltime) {
		com.velvitix.util.http.RequestParams params = new com.velvitix.util.http.RequestParams();
		params.put("startposition", startposition);
		params.put("endposition", endposition);
		params.put("starttime", starttime);
		params.put("startdate", startdate);
		params.put("endtime", endtime);
		params.put("enddate", enddate);
		params.put("distance", distance);
		params.put("speed", speed);
		params.put("totaltime", totaltime);
		params.put("pathpointlist", pathpointlist);
		params.put("userid", userid);
		Logger.d("velvitix", "xingche == http://app-backend.example/cx/mobile/trip/publishtriprecords?" + "startposition=" + startposition + "&endposition=" + endposition + "&starttime="
				+ starttime + "&startdate=" + startdate + "&endtime=" + endtime + "&enddate=" + enddate + "&distance=" + distance + "&speed=" + speed + "&pathpointlist=" + pathpointlist
				+ "&userid=" + userid+ "&totaltime=" + totaltime);
		asyncHttpClient.post("http://app-backend.example/cx/mobile/trip/publishtriprecords", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);

				Logger.d("velvitix", "content == " + content);
				try {
					int status = FTJsonUtil.jsonToObject(content, "status", Integer.class).intValue();
					if (status == 0) {
						EventBus.getDefault().post("layout_refresh");
						FTToast.showToastBottom(GPSLocationActivity.this, getString(R.string.the_send_successful), Toast.LENGTH_SHORT);

					} else if (status == 1) {
						FTToast.showToastBottom(GPSLocationActivity.this, getString(R.string.the_send_failure), Toast.LENGTH_SHORT);
					}

				} catch (Exception e) {
					FTToast.showToastBottom(GPSLocationActivity.this, getString(R.string.the_send_failure), Toast.LENGTH_SHORT);
					e.printStackTrace();
				} finally {
					gressDialog.dissmissDialog();
					finishActivity();
				}

			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				FTToast.showToastBottom(GPSLocationActivity.this, getString(R.string.the_send_failure), Toast.LENGTH_SHORT);
				gressDialog.dissmissDialog();

			}

		});

	}

	// 筛选条件
	LayoutInflater layoutInflater;
	// 位置相关
	private MyLocationConfiguration.LocationMode mCurrentMode;
	// Running total of the recorded drive in kilometres, kept unrounded.
	private double distance = 0;

	// Must run before anything touches mBaiduMap: it fetches the map, enables the location layer,
	// centers on the global position with one marker and installs the map listeners.
	void setMapParams() {
		mapView.showZoomControls(false);
		mBaiduMap = mapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		setOrientation(BMapConstant.crrLatitude, BMapConstant.crrLongitude);

		initListener();
	}

	// 筛选框
	private View filterView;
	// Stays null unless mode 5 created it; the filter button's click uses that null check to
	// choose between toggling it and leaving.
	PopupWindow filterPopupWindow = null;
	private AsyncHttpClient asyncHttpClient;
	private ImageView hidden;
	private ImageView visible;
	// Whether report markers are drawn; replyDateSouce reads it and the popup's two buttons set
	// it.
	private boolean isVisible = false;

	void createFilterPopuwindow() {
		// The width is 60 % of the screen, so 648 px on a 1080 px screen. The transparent
		// background is what lets an outside touch dismiss the popup, and dismissing restores the
		// filter icon.
		filterPopupWindow = new PopupWindow(filterView, (int) (CommonConstant.screenWidth * 0.6), LayoutParams.WRAP_CONTENT);
		filterPopupWindow.setOutsideTouchable(true);
		filterPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		filterPopupWindow.update();
		filterPopupWindow.setTouchable(true);
		filterPopupWindow.setFocusable(true);
		filterPopupWindow.setBackgroundDrawable(new ColorDrawable(0)); // 设置背景透明
		filterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				ibFlterButton.setBackgroundResource(R.drawable.fact_default);
			}
		});

	}

	void showFilterPopuwindow(View v) {

		if (!filterPopupWindow.isShowing()) {
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			// Opens level with the button's left edge and 62 density units from the top, which is
			// 186 px at density 3; a second tap closes it.
			filterPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], (int) (62 * CommonConstant.screeDensity));
			ibFlterButton.setBackgroundResource(R.drawable.fact_pressed);
		} else {
			filterPopupWindow.dismiss();
		}

	}

	void dissFilterPopuwindow() {
		if (filterPopupWindow.isShowing()) {
			filterPopupWindow.dismiss();
		}

	}

	// 初始化popuWindow布局
	void initPopuWindowLayout() {
		// The two images act as a pair: each disables itself and enables the other. "Hidden"
		// clears the map and redraws only POIs; "visible" turns on report markers and redraws
		// everything.
		hidden = (ImageView) filterView.findViewById(R.id.hidden);
		visible = (ImageView) filterView.findViewById(R.id.visible);
		hidden.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				hidden.setImageResource(R.drawable.hidden_pressed);
				hidden.setEnabled(false);
				mBaiduMap.clear();

				if (poiResultList != null) {
					AddPoiOverlay(poiResultList);
				}
				isVisible = false;
				visible.setImageResource(R.drawable.visible_default);
				visible.setEnabled(true);
			}
		});

		visible.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				visible.setImageResource(R.drawable.visible_pressed);
				visible.setEnabled(false);
				isVisible = true;
				replyDateSouce();
				hidden.setImageResource(R.drawable.visible_default);
				hidden.setEnabled(true);

			}
		});

	}

	/**
	 * 详情 bidDetailView
	 */

	View bidDetailView;
	private MediaPlayer mediaPlayer;
	private HttpDownloader httpDownloader;
	ExecutorService executorServicedownload;
	private BidDetail bidDetail = null;
	private ImageView ivDetailType;
	private TextView tvDetailType;
	private TextView tvDetailContent;
	private ImageView ivDetailView;
	private TextView tvPosition;
	private ImageView ivPhoto;
	private TextView tvName;
	private TextView tvZan;
	PopupWindow detailWindow;
	private BitmapCacheWork imageFetcher;
	private ImageView palyerBtn;
	private TextView palyerTimeTextView;
	private AnimationDrawable animationDrawable;
	private ImageView ivTypeView;
	private TextView tvTypeNameText;
	private FrameLayout relativeLayout;
	private LinearLayout fileLayout;
	private LoginTipDialog tipDialog;

	// Voice files are downloaded on the app's shared executor into the folder created here.
	void initImageDownload() {
		mediaPlayer = new MediaPlayer();
		httpDownloader = new HttpDownloader();
		executorServicedownload = MyApplication.getInstance().getExecutorService();
		locVideoPathString = SDCardUtil.createMkdirs(this, mkdirpathString);
	}

	// Binds the report popup's views once; the listeners read idString, uesridString,
	// bidPictrueUrl and viceoUrlString when tapped, so they always act on the report
	// getServerBidDetail last loaded.
	void initBidDetailLayout() {
		ivDetailType = (ImageView) bidDetailView.findViewById(R.id.pop_window_detai_iamgeview);
		tvDetailType = (TextView) bidDetailView.findViewById(R.id.pop_window_detail_typename);
		tvDetailContent = (TextView) bidDetailView.findViewById(R.id.pop_window_bid_detail_text);
		ivDetailView = (ImageView) bidDetailView.findViewById(R.id.pop_window_bid_detail_imagview);
		tvPosition = (TextView) bidDetailView.findViewById(R.id.pop_window_bid_detail_address);
		ivPhoto = (ImageView) bidDetailView.findViewById(R.id.pop_window_bid_detail_photo);
		ivPhoto.setTag("round");
		tvName = (TextView) bidDetailView.findViewById(R.id.pop_window_bid_detail_name);
		tvTime = (TextView) bidDetailView.findViewById(R.id.pop_window_bid_detail_time);
		tvZan = (TextView) bidDetailView.findViewById(R.id.pop_window_bid_detail_zan);
		palyerBtn = (ImageView) bidDetailView.findViewById(R.id.pop_window_bid_detail_player);
		palyerTimeTextView = (TextView) bidDetailView.findViewById(R.id.txt_recod_time);
		ivTypeView = (ImageView) bidDetailView.findViewById(R.id.pop_window_bid_detail_typeImage);
		tvTypeNameText = (TextView) bidDetailView.findViewById(R.id.pop_window_bid_detail_typeName);
		relativeLayout = (FrameLayout) bidDetailView.findViewById(R.id.pop_window_bid_detail_layoutsound);
		fileLayout = (LinearLayout) bidDetailView.findViewById(R.id.pop_window_bid_file);
		ImageView closeImageView = (ImageView) bidDetailView.findViewById(R.id.pop_window_bid_detail_close);
		closeImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dissDetailPopuwindow();

			}
		});
		ivDetailView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GPSLocationActivity.this, UserBigPhotoActivity.class);
				intent.putExtra("photo_big_url", bidPictrueUrl);
				startActivity(intent);
			}
		});
		// A praise is sent even without login, with a null user id.
		tvZan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String useridString = null;
				if (CommonConstant.loginUser != null) {
					useridString = CommonConstant.loginUser.getUserid();
				}
				submitPraise(idString, useridString);

			}
		});
		// Tapping the author's photo opens the own-profile screen when the author is the logged-in
		// user, and the other-user screen in every other case; nothing happens without an author
		// id.
		ivPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (uesridString != null && "".equals(uesridString) == false) {
					if (CommonConstant.loginUser != null) {
						if (CommonConstant.loginUser.getUserid().equals(uesridString)) {
							Intent intent = new Intent(GPSLocationActivity.this, UserInfoActivity.class);
							intent.putExtra(CommonConstant.IntentUserId, uesridString);
							startActivity(intent);
						} else {
							Intent intent = new Intent(GPSLocationActivity.this, OtherUserInfoActivity.class);
							intent.putExtra(CommonConstant.IntentUserId, uesridString);
							startActivity(intent);
						}

					} else {
						Intent intent = new Intent(GPSLocationActivity.this, OtherUserInfoActivity.class);
						intent.putExtra(CommonConstant.IntentUserId, uesridString);
						startActivity(intent);
					}
				}

			}
		});

		// Every tap downloads the voice file again before player toggles playback.
		palyerBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				download(viceoUrlString, locVideoPathString, viceoLength);
			}
		});

	}

	// The download runs off the main thread, and only a non-empty local path is posted to
	// mHandler; a failed download gives no message.
	private void download(final String urlStr, final String path, final int voicelength) {

		executorServicedownload.submit(new Runnable() {

			@Override
			public void run() {
				String locUrlString = httpDownloader.downFile(urlStr, path);
				if (locUrlString != null && "".equals(locUrlString) == false) {
					Message msg = new Message();
					msg.arg1 = voicelength;
					msg.obj = locUrlString;
					msg.what = CHENGE_RECORD_PROGRASS;
					mHandler.sendMessage(msg);
				}

			}
		});

	}

	// Starts the speaker animation, then, if the file exists, either starts or pauses depending on
	// isPlay. Starting prepares synchronously and starts the one-second countdown when the length
	// is above 0; any exception resets the icon and shows the file path in a toast.
	private void player(String soundfile, int voicelength) {
		File audioFile = new File(soundfile);// 获取FILE对象
		palyerBtn.setImageResource(R.drawable.playing);
		animationDrawable = (AnimationDrawable) palyerBtn.getDrawable();
		animationDrawable.start();
		if (audioFile.exists()) {

			recordlengthTemp = voicelength;
			try {
				if (isPlay) {

					// A MediaPlayer accepts a data source only in its idle state, so a fresh
					// instance is made for each new play.
					if (mediaPlayer != null) {
						mediaPlayer = null;
						mediaPlayer = new MediaPlayer();
					}

					String audioPath = audioFile.getPath();

					if (mediaPlayer != null) {
						mediaPlayer.setDataSource(audioPath);// 使用MediaPlayer加载指定的声音文件。
						mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);// 设置声音文件与扬声器相关联
						mediaPlayer.prepare();// 准备声音文件
						mediaPlayer.start();// 播放声音
						isPlay = false;
					}
					if (voicelength > 0) {
						recordlength = voicelength;
						muiHandler.postDelayed(updateThread, 1000);
					}
				} else {
					if (mediaPlayer != null) {
						mediaPlayer.pause();
						muiHandler.removeCallbacks(updateThread);
						palyerBtn.setImageResource(R.drawable.play);
						palyerTimeTextView.setText(voicelength + ("s"));
						if (animationDrawable.isRunning()) {
							animationDrawable.stop();
						}
						isPlay = true;
					}
				}

				// On completion the player is released and isPlay returns to true, so the next tap
				// builds a new one.
				if (mediaPlayer != null) {
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							// 当声音播放完毕的时候，回调此方法
							mediaPlayer.release();// 释放MediaPlayer资源
							isPlay = true;
						}
					});
				}

			} catch (Exception e) {
				palyerBtn.setImageResource(R.drawable.play);
				FTToast.showToastBottom(this, "语音文件播放不了:" + soundfile, Toast.LENGTH_SHORT);
				e.printStackTrace();
			}
		} else {
			FTToast.showToastBottom(this, "语音文件不存在", Toast.LENGTH_SHORT);
		}
	}

	// True means the next player call starts playback, false means it pauses.
	private boolean isPlay = true;

	// Shows the remaining seconds carried in obj; once the count drops below 0 it stops the
	// countdown and restores the icon and full length. With length 3 it shows 2s, 1s and 0s, then
	// resets to 3s.
	private Handler muiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			int time = (Integer) msg.obj;

			switch (msg.what) {
			case 1:
				if (time < 0) {
					muiHandler.removeCallbacks(updateThread);
					palyerBtn.setImageResource(R.drawable.play);
					if (animationDrawable.isRunning()) {
						animationDrawable.stop();
					}
					palyerTimeTextView.setText(recordlengthTemp + ("s"));
				} else {

					if (mediaPlayer != null) {

						try {
							mediaPlayer.getCurrentPosition();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					palyerTimeTextView.setText(time + ("s"));

				}
				break;
			}

		}

	};

	private int recordlength = 0;
	private int recordlengthTemp = 0;

	// Decrements the remaining seconds and schedules itself again before reporting, so it keeps
	// ticking each second until muiHandler sees a negative count or stopPlayer removes it.
	Runnable updateThread = new Runnable() { // 事件处理
		public void run() {
			recordlength = recordlength - 1;
			muiHandler.postDelayed(updateThread, 1000); // 发送消息
			muiHandler.obtainMessage(1, recordlength).sendToTarget();
		}
	};

	// The full-width detail popup; closing it by any path pauses the voice.
	void createDetailPopuwindow() {
		detailWindow = new PopupWindow(bidDetailView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		detailWindow.setOutsideTouchable(true);
		detailWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		detailWindow.update();
		detailWindow.setTouchable(true);
		detailWindow.setFocusable(true);
		detailWindow.setBackgroundDrawable(new ColorDrawable(0)); // 设置背景透明
		detailWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				stopPlayer();

			}
		});
	}

	// Re-enables the praise button each time it opens and places the popup at the center of the
	// map view, shifted by 10 px; a second call closes it.
	void showDetailPopuwindow() {

		if (!detailWindow.isShowing()) {
			tvZan.setEnabled(true);
			tvZan.setFocusable(true);
			tvZan.setTextColor(getResources().getColor(R.color.my_app_color_darkgreen));
			detailWindow.showAtLocation(mapView, Gravity.CENTER, 10, 0);
			isPlay = true;
		} else {
			detailWindow.dismiss();
		}

	}

	void dissDetailPopuwindow() {
		if (detailWindow.isShowing()) {
			detailWindow.dismiss();
			isPlay = false;
		}

	}

	// Loads one report by id and fills the detail popup, then shows it; typeName heads the title
	// and the report's category and level choose the type icon.
	private void getServerBidDetail(String deatilID, String ytpeUrl, final String typeName) {
		com.velvitix.util.http.RequestParams params = new com.velvitix.util.http.RequestParams();
		params.put("reportid", deatilID);
		Logger.d("reportid", " deatilID == " + "http://app-backend.example/cx/mobile/report/getreportdetail?reportid=" + deatilID);
		asyncHttpClient.get("http://app-backend.example/cx/mobile/report/getreportdetail", params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			};

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					int status = FTJsonUtil.jsonToObject(content, "status", Integer.class).intValue();
					Logger.d("velvitix", "status = = " + status + "; bid detail = " + content);
					if (status == 0) {
						bidDetail = FTJsonUtil.jsonToObject(content, "data", BidDetail.class);
						if (bidDetail != null) {
							// Each flag becomes true when its media is missing, and the media row
							// is hidden only when both the picture and the voice are missing.
							boolean isPicVisable = false;
							boolean isVioVisable = false;
							idString = bidDetail.getId();
							uesridString = bidDetail.getUserid();
							if (bidDetail.getPicsmurl() != null && "".equals(bidDetail.getPicsmurl()) == false) {
								ivDetailView.setVisibility(View.VISIBLE);
								ImageLoader.getInstance().displayImage(bidDetail.getPicsmurl(), ivDetailView, Utils.getoptions3());
							} else {
								ivDetailView.setVisibility(View.GONE);
								isPicVisable = true;
							}
							if (bidDetail.getCreatorphotourl() != null && "".equals(bidDetail.getCreatorphotourl()) == false) {
								ImageLoader.getInstance().displayImage(bidDetail.getCreatorphotourl(), ivPhoto, Utils.getoptions2());
							} else {
								// With no author photo, sex value 2 picks one default drawable and
								// every other value picks the other.
								ivPhoto.setImageResource(bidDetail.getSex() == 2 ? R.drawable.photo_mm : R.drawable.gg);
							}
							tvDetailType.setText(typeName + getString(R.string.common_detail));
							if ("".equals(bidDetail.getContent().trim())) {
								tvDetailContent.setVisibility(View.GONE);
							} else {
								tvDetailContent.setVisibility(View.VISIBLE);
								tvDetailContent.setText(bidDetail.getContent() + "");
							}
							tvPosition.setText(bidDetail.getPosition() + "");
							String nicNameString = null;
							if (bidDetail.getNickname() != null && "".equals(bidDetail.getNickname()) == false) {
								nicNameString = bidDetail.getNickname();
							} else {
								nicNameString = getString(R.string.anonymous);
							}
							tvName.setText(nicNameString);
							tvTime.setText(TimeUtil.getTime(bidDetail.getCreatetime() + ""));
							praiseCount = bidDetail.getUserfulcount();
							tvZan.setText(getString(R.string.zan) + "(" + praiseCount + ")");
							bidPictrueUrl = bidDetail.getPicbigurl();
							viceoUrlString = bidDetail.getVoiceurl();
							viceoLength = bidDetail.getVoicelength();
							palyerTimeTextView.setText(viceoLength + ("s"));
							if (bidDetail.getVoiceurl() != null && "".equals(bidDetail.getVoiceurl()) == false) {
								relativeLayout.setVisibility(View.VISIBLE);
							} else {
								relativeLayout.setVisibility(View.GONE);
								isVioVisable = true;
							}
							fileLayout.setVisibility(isPicVisable && isVioVisable ? View.GONE : View.VISIBLE);
							// The category is matched against localized strings; accidents use
							// level 1 or 2 and jams use 1 to 3 for finer icons. A category that
							// matches none leaves the previous icon and text.
							String categoryname = bidDetail.getCategoryname().trim();
							if (categoryname != null && "".equals(categoryname) == false) {
								if (getString(R.string.accident).equals(categoryname)) {
									if(bidDetail.getLevelvalue() == 1)
									{
										ivTypeView.setImageResource(R.drawable.ic_explode_accident_slight);
										tvTypeNameText.setText(getString(R.string.slight));
									}else if(bidDetail.getLevelvalue() == 2)
									{
										ivTypeView.setImageResource(R.drawable.ic_explode_accident_serious);
										tvTypeNameText.setText(getString(R.string.serious));
									}else
									{
										ivTypeView.setImageResource(R.drawable.ic_accident);
										tvTypeNameText.setText(getString(R.string.accident));
									}

								} else if (getString(R.string.traffic_jam).equals(categoryname)) {
									if(bidDetail.getLevelvalue() == 1)
									{
										ivTypeView.setImageResource(R.drawable.ic_traffic_jam_medium);
										tvTypeNameText.setText(getString(R.string.traffic_jam_medium));
									}else if(bidDetail.getLevelvalue() == 2)
									{
										ivTypeView.setImageResource(R.drawable.ic_traffic_jam_severity);
										tvTypeNameText.setText(getString(R.string.traffic_jam_severity));
									}else if(bidDetail.getLevelvalue() == 3)
									{
										ivTypeView.setImageResource(R.drawable.ic_traffic_jam_immobility);
										tvTypeNameText.setText(getString(R.string.traffic_jam_immobility));
										
									}else
									{
										ivTypeView.setImageResource(R.drawable.ic_traffic_jam);
										tvTypeNameText.setText(getString(R.string.traffic_jam));
									}
									
								} else if (getString(R.string.comon_camera).equals(categoryname)) {
									ivTypeView.setImageResource(R.drawable.ic_camera);
									tvTypeNameText.setText(getString(R.string.comon_camera));

								} else if (getString(R.string.construction).equals(categoryname)) {
									ivTypeView.setImageResource(R.drawable.ic_construct);
									tvTypeNameText.setText(getString(R.string.construction));

								} else if (getString(R.string.limit_line).equals(categoryname)) {
									ivTypeView.setImageResource(R.drawable.ic_traffic_controls);
									tvTypeNameText.setText(getString(R.string.limit_line));

								} else if (getString(R.string.water).equals(categoryname)) {
									ivTypeView.setImageResource(R.drawable.ic_hydrops);
									tvTypeNameText.setText(getString(R.string.water));

								} else if (getString(R.string.the_bad_weather).equals(categoryname)) {
									ivTypeView.setImageResource(R.drawable.ic_severe_weather);
									tvTypeNameText.setText(getString(R.string.the_bad_weather));

								} else if (getString(R.string.the_traffic_police).equals(categoryname)) {
									ivTypeView.setImageResource(R.drawable.ic_traffic_police);
									tvTypeNameText.setText(getString(R.string.the_traffic_police));
								}

							}

							showDetailPopuwindow();
						}
					} else if (status == 1) {
						FTToast.showToastBottom(GPSLocationActivity.this, getString(R.string.load_failed), Toast.LENGTH_SHORT);
					}

				} catch (Exception e) {
					FTToast.showToastBottom(GPSLocationActivity.this, getString(R.string.load_failed), Toast.LENGTH_SHORT);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				FTToast.showToastBottom(GPSLocationActivity.this, getString(R.string.network_anomaly), Toast.LENGTH_SHORT);
			}
		});

	}

	// A successful praise only bumps the shown count by one locally, from praiseCount, and
	// disables the button until the popup opens again.
	private void submitPraise(String reportid, String userid) {
		com.velvitix.util.http.RequestParams params = new com.velvitix.util.http.RequestParams();
		params.put("reportid", reportid);
		params.put("userid", userid);
		asyncHttpClient.post("http://app-backend.example/cx/mobile/report/savereportpraise", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);

				try {
					int status = FTJsonUtil.jsonToObject(content, "status", Integer.class).intValue();

					if (status == 0) {
						FTToast.showToastBottom(GPSLocationActivity.this, getString(R.string.praise_success), Toast.LENGTH_SHORT);
						tvZan.setText(getString(R.string.zan) + "(" + (praiseCount + 1) + ")");
						bidDetail.setZan(true);
						if (bidDetail.isZan()) {
							tvZan.setEnabled(false);
							tvZan.setFocusable(false);
							tvZan.setTextColor(getResources().getColor(R.color.my_app_color_darkgrey));
						}
					} else if (status == 1) {
						FTToast.showToastBottom(GPSLocationActivity.this, getString(R.string.praise_failure), Toast.LENGTH_SHORT);
					}

				} catch (Exception e) {
					e.printStackTrace();
					FTToast.showToastBottom(GPSLocationActivity.this, getString(R.string.praise_failure), Toast.LENGTH_SHORT);
				}

			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				FTToast.showToastBottom(GPSLocationActivity.this, getString(R.string.network_anomaly), Toast.LENGTH_SHORT);
			}
		});

	}

	private String poiInfoUid = "";

	@InjectView(id = R.id.include_search_titel_titel)
	LinearLayout include_search_titel_titel;

	// clickIndex is the 1-based number of the selected POI, and maxClickIndex is the number of
	// POIs on the current page, set by AddPoiOverlay.
	private int clickIndex = 1;
	private int maxClickIndex = 1;

	// 发网络
	private void getServerBidInfoDate(String longitude, String latitude, String categoryvalue, String validtime) {
		com.velvitix.util.http.RequestParams params = new com.velvitix.util.http.RequestParams();
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		params.put("categoryvalue", categoryvalue);
		params.put("validtime", validtime);
		asyncHttpClient.get("http://app-backend.example/cx/mobile/report/showmapreport", params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();

			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					int status = FTJsonUtil.jsonToObject(content, "status", Integer.class).intValue();
					Logger.d("velvitix", "flter status : " + status);
					Logger.d("velvitix", "flter content : " + content);
					if (status == 0) {
						bidInfosList = FTJsonUtil.jsonToList(content, "data", new TypeToken<List<BidInfo>>() {
						}.getType());
						replyDateSouce();
						isGetBid = true;
					} else if (status == 1) {
						FTToast.showToastBottom(GPSLocationActivity.this, getString(R.string.load_failed), Toast.LENGTH_SHORT);
					}

				} catch (Exception e) {
					e.printStackTrace();

				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				FTToast.showToastBottom(GPSLocationActivity.this, getString(R.string.network_anomaly), Toast.LENGTH_SHORT);
			}
		});

	}

	// A full redraw: the map is cleared, reports are drawn when there is a list and isVisible is
	// set, and then POIs are drawn. Each redraw also starts a new detail search for the selected
	// POI through AddPoiOverlay.
	private void replyDateSouce() {
		mBaiduMap.clear();
		if (bidInfosList != null && isVisible) {
			addMyOverlay(bidInfosList);
		}

		if (poiResultList != null) {
			AddPoiOverlay(poiResultList);
		}

	}

	// Every report marker shares one bundle with mindex 0, so the marker click finds the report by
	// comparing the stored Marker. getLoc holds longitude at [0] and latitude at [1].
	private void addMyOverlay(List<BidInfo> bidInfosList2) {

		Bundle bundle = new Bundle();
		bundle.putInt("mindex", 0);

		for (BidInfo bbBidType : bidInfosList2) {
			
		
			int typeValue = 0;
			// The category value picks the icon: 1 gets bdA, 7 bdB, 2 bdC, 3 bdD, 4 bdE, 5 bdF, 6
			// bdG and 8 bdH. A blank or non-numeric value stays 0, and 0 or any other value draws
			// no marker.
			if (TextUtils.isEmpty(bbBidType.getCategoryvalue().trim()) == false) {
				try {
					typeValue = Integer.parseInt(bbBidType.getCategoryvalue().trim());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

			}
			if (typeValue == 1) {
				OverlayOptions ooA = new MarkerOptions().position(new LatLng(Double.parseDouble(bbBidType.getLoc()[1]), Double.parseDouble(bbBidType.getLoc()[0]))).icon(bdA).zIndex(9)
						.draggable(true);
				Marker mMarker = (Marker) (mBaiduMap.addOverlay(ooA));
				bbBidType.setMarker(mMarker);
				mMarker.setExtraInfo(bundle);
			} else if (typeValue == 7) {
				OverlayOptions ooA = new MarkerOptions().position(new LatLng(Double.parseDouble(bbBidType.getLoc()[1]), Double.parseDouble(bbBidType.getLoc()[0]))).icon(bdB).zIndex(9)
						.draggable(true);
				Marker mMarker = (Marker) (mBaiduMap.addOverlay(ooA));
				bbBidType.setMarker(mMarker);
				mMarker.setExtraInfo(bundle);
			} else if (typeValue == 2) {
				OverlayOptions ooA = new MarkerOptions().position(new LatLng(Double.parseDouble(bbBidType.getLoc()[1]), Double.parseDouble(bbBidType.getLoc()[0]))).icon(bdC).zIndex(9)
						.draggable(true);
				Marker mMarker = (Marker) (mBaiduMap.addOverlay(ooA));
				bbBidType.setMarker(mMarker);
				mMarker.setExtraInfo(bundle);
			} else if (typeValue == 3) {
				OverlayOptions ooA = new MarkerOptions().position(new LatLng(Double.parseDouble(bbBidType.getLoc()[1]), Double.parseDouble(bbBidType.getLoc()[0]))).icon(bdD).zIndex(9)
						.draggable(true);
				Marker mMarker = (Marker) (mBaiduMap.addOverlay(ooA));
				bbBidType.setMarker(mMarker);
				mMarker.setExtraInfo(bundle);
			}
			if (typeValue == 4) {
				OverlayOptions ooA = new MarkerOptions().position(new LatLng(Double.parseDouble(bbBidType.getLoc()[1]), Double.parseDouble(bbBidType.getLoc()[0]))).icon(bdE).zIndex(9)
						.draggable(true);
				Marker mMarker = (Marker) (mBaiduMap.addOverlay(ooA));
				bbBidType.setMarker(mMarker);
				mMarker.setExtraInfo(bundle);
			}
			if (typeValue == 5) {
				OverlayOptions ooA = new MarkerOptions().position(new LatLng(Double.parseDouble(bbBidType.getLoc()[1]), Double.parseDouble(bbBidType.getLoc()[0]))).icon(bdF).zIndex(9)
						.draggable(true);
				Marker mMarker = (Marker) (mBaiduMap.addOverlay(ooA));
				bbBidType.setMarker(mMarker);
				mMarker.setExtraInfo(bundle);
			}
			if (typeValue == 6) {
				OverlayOptions ooA = new MarkerOptions().position(new LatLng(Double.parseDouble(bbBidType.getLoc()[1]), Double.parseDouble(bbBidType.getLoc()[0]))).icon(bdG).zIndex(9)
						.draggable(true);
				Marker mMarker = (Marker) (mBaiduMap.addOverlay(ooA));
				bbBidType.setMarker(mMarker);
				mMarker.setExtraInfo(bundle);
			}

			if (typeValue == 8) {
				OverlayOptions ooA = new MarkerOptions().position(new LatLng(Double.parseDouble(bbBidType.getLoc()[1]), Double.parseDouble(bbBidType.getLoc()[0]))).icon(bdH).zIndex(9)
						.draggable(true);
				Marker mMarker = (Marker) (mBaiduMap.addOverlay(ooA));
				bbBidType.setMarker(mMarker);
				mMarker.setExtraInfo(bundle);
			}
		}

	}

	// A map tap in modes 1, 2, 3, 7 and 8 opens the picker info window at that point; in other
	// modes it starts a reverse geocode whose result reaches onGetReverseGeoCodeResult.
	void initListener() {
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			/**
			 * 地图单击事件回调函数
			 * 
			 * @param point
			 *            点击的地理坐标
			 */
			public void onMapClick(LatLng point) {
				if (BMapConstant.NAV_ADD == 1 || BMapConstant.NAV_ADD == 2 || BMapConstant.NAV_ADD == 3
						|| BMapConstant.NAV_ADD == 7 || BMapConstant.NAV_ADD == 8) {

					try {
						infoWindowView.setAddressInfo(point);
						InfoWindow infoWindow = new InfoWindow(infoWindowView, point, 0);
						mBaiduMap.showInfoWindow(infoWindow);
					} catch (Exception e) {

						e.printStackTrace();

					}

				} else {
					mGeoCoderSearch.reverseGeoCode(new ReverseGeoCodeOption().location(point));
				}

			}

			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}
		});

		mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
			public void onMapLongClick(LatLng point) {
			}
		});
		mBaiduMap.setOnMapDoubleClickListener(new BaiduMap.OnMapDoubleClickListener() {

			public void onMapDoubleClick(LatLng point) {
			}
		});

		// Markers carry mindex in their extras: above 0 selects that POI and redraws, 0 opens the
		// tapped report's detail, and -1 or no value is ignored. Returning true consumes every
		// marker tap.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker arg0) {
				if (arg0 != null) {
					Bundle bundle = arg0.getExtraInfo();
					if (bundle != null) {
						int mindex = bundle.getInt("mindex", -1);
						if (mindex > 0) {
							clickIndex = mindex;
							replyDateSouce();
						} else if (mindex == 0) {

							if (bidInfosList != null) {
								for (BidInfo bidInfo : bidInfosList) {
									Marker marker = bidInfo.getMarker();
									if (marker != null && arg0.equals(marker)) {
										String ID = bidInfo.getId();

										getServerBidDetail(ID, bidInfo.getIconurl(), bidInfo.getCategoryname());
										break;
									}
								}
							}

						}
					}
				}

				return true;
			}
		});

	}

	// Centers at zoom 15 and adds a location marker tagged -1; earlier markers stay until the next
	// clear.
	void setOrientation(double latitude, double longitude) {
		LatLng latLng = new LatLng(latitude, longitude);

		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(15.0f).build()));
		OverlayOptions option = new MarkerOptions().position(latLng).icon(bitmap);
		Marker mMarker = (Marker) (mBaiduMap.addOverlay(option));
		Bundle bundle = new Bundle();
		bundle.putInt("mindex", -1);
		mMarker.setExtraInfo(bundle);
		mapView.refreshDrawableState();

	}

	// Saves one search history row; an empty key saves nothing.
	private void insertData(String key, String address, String longitude, String latitude) {
		if (TextUtils.isEmpty(key) == false) {
			T_SEARCH_CARPOOL testDataEntity = new T_SEARCH_CARPOOL();
			testDataEntity.setKey(key);
			testDataEntity.setAddress(address);
			testDataEntity.setLatitude(latitude);
			testDataEntity.setLongitude(longitude);
			MyApplication.getInstance().getSqLiteDatabase().insert(testDataEntity);
		}

	}

	// Inserts the entry only when no row with the same key exists, so repeat confirmations do not
	// duplicate history.
	private void selectDataBy(String key, String address, String longitude, String latitude) {
		// 转义单引号，避免拼接进查询条件时破坏语句
		String safeKey = key == null ? null : key.replace("'", "''");
		List<T_SEARCH_DB> list = MyApplication.getInstance().getSqLiteDatabase().query(T_SEARCH_CARPOOL.class, false, "key" + "=" + "'" + safeKey + "'", null, null, null, null);
		if (list == null || list.size() <= 0) {
			insertData(key, address, longitude, latitude);
		}
	}

	// Each route tab maps to a driving policy index, with near 2, time 1, money 3 and smooth 0.
	// The tapped tab is highlighted and the other three reset; without a network nothing changes.
	@SuppressLint("NewApi")
	class MImageButonListener implements View.OnClickListener {
		Button button;

		public MImageButonListener(Button miButon) {
			this.button = miButon;
		}

		@Override
		public void onClick(View v) {
			if (NetWorkUtil.isNetworkAvailable(GPSLocationActivity.this) == false) {
				FTToast.showToastBottom(GPSLocationActivity.this, getString(R.string.network_anomaly), Toast.LENGTH_SHORT);
			} else {
				if (button == btn_best_near) {
					changeDriveLine(2);
					changeButtonState();
				} else if (button == btn_best_time) {
					changeDriveLine(1);
					btn_best_time.setBackgroundColor(getResources().getColor(R.color.tab_select_color));
					btn_best_time.setTextColor(-1);
					btn_best_near.setTextColor(mContext.getResources().getColor(R.color.tab_noselect_color));
					btn_best_money.setTextColor(mContext.getResources().getColor(R.color.tab_noselect_color));
					btn_best_smooth.setTextColor(mContext.getResources().getColor(R.color.tab_noselect_color));
					btn_best_near.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar));
					btn_best_money.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar));
					btn_best_smooth.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar));

				} else if (button == btn_best_money) {
					changeDriveLine(3);
					btn_best_money.setBackgroundColor(getResources().getColor(R.color.tab_select_color));
					btn_best_money.setTextColor(-1);
					btn_best_near.setTextColor(mContext.getResources().getColor(R.color.tab_noselect_color));
					btn_best_time.setTextColor(mContext.getResources().getColor(R.color.tab_noselect_color));
					btn_best_smooth.setTextColor(mContext.getResources().getColor(R.color.tab_noselect_color));
					btn_best_near.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar));
					btn_best_time.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar));
					btn_best_smooth.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar));
				} else if (button == btn_best_smooth) {
					changeDriveLine(0);
					btn_best_smooth.setBackgroundColor(getResources().getColor(R.color.tab_select_color));
					btn_best_smooth.setTextColor(-1);
					btn_best_near.setTextColor(mContext.getResources().getColor(R.color.tab_noselect_color));
					btn_best_time.setTextColor(mContext.getResources().getColor(R.color.tab_noselect_color));
					btn_best_money.setTextColor(mContext.getResources().getColor(R.color.tab_noselect_color));
					btn_best_near.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar));
					btn_best_time.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar));
					btn_best_money.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar));
				}
			}

		}
	};

	// Highlights the "near" tab and resets the other three; it is used at start-up and when "near"
	// is tapped.
	private void changeButtonState() {
		btn_best_near.setBackgroundColor(getResources().getColor(R.color.tab_select_color));
		btn_best_near.setTextColor(-1);
		btn_best_time.setTextColor(mContext.getResources().getColor(R.color.tab_noselect_color));
		btn_best_money.setTextColor(mContext.getResources().getColor(R.color.tab_noselect_color));
		btn_best_smooth.setTextColor(mContext.getResources().getColor(R.color.tab_noselect_color));
		btn_best_time.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar));
		btn_best_money.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar));
		btn_best_smooth.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar));

	}

	/**
	 * 根据关键字+城市搜索
	 */
	public void getPoiDatForPage() {
		mPoiSearch.searchInCity(new PoiCitySearchOption().city(tempCity).pageCapacity(10).keyword(tempkeyword).pageNum(load_page_Index));

	}

	// 路线规划
	public void changeDriveLine(int click) {
		if (BMapConstant.crrLatitude == 0.0 || BMapConstant.crrLongitude == 0.0) {

		}else
		{
			if (endPoint != null) {

				routeLine = null;
				LatLng lt1 = new LatLng(BMapConstant.crrLatitude, BMapConstant.crrLongitude);

				PlanNode stNode = PlanNode.withLocation(lt1);
				LatLng lt2 = new LatLng(endPoint.getLocation().latitude, endPoint.getLocation().longitude);
				PlanNode enNode = PlanNode.withLocation(lt2);
				for (int i = 0; i < DrivingRoutePlanOption.DrivingPolicy.values().length; i++) {
					if (click == i) {
						mRoutePlanSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode).policy(DrivingRoutePlanOption.DrivingPolicy.values()[i]));

						switch (i) {
						case 0:
							BMapConstant.drivingPolicy = 32;
							break;
						case 1:
							BMapConstant.drivingPolicy = 2;
							break;
						case 2:
							BMapConstant.drivingPolicy = 4;
							break;
						case 3:
							BMapConstant.drivingPolicy = 8;
							break;
						}
					}
				}

			}
		}
	}

	// 添加POI标注
	private void AddPoiOverlay(PoiResult result) {
		List<PoiInfo> allPoi = result.getAllPoi();
		maxClickIndex = allPoi.size();
		if (null != allPoi && allPoi.size() > 0) {
			for (int i = 0; i < allPoi.size(); i++) {
				PoiInfo poiInfo = allPoi.get(i);
				LatLng point = poiInfo.location;
				Bundle bundle = new Bundle();
				bundle.putInt("mindex", i + 1);
				if ((i + 1) != clickIndex) {
					nomalTextView.setText((i + 1) + "");
					BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(nomaLayout);
					OverlayOptions ooA = new MarkerOptions().position(point).icon(bdA).zIndex(10).draggable(true);
					Marker marker = (Marker) (mBaiduMap.addOverlay(ooA));

					marker.setExtraInfo(bundle);
				} else {
					mPoiSearch.searchPoiDetail(new PoiDetailSearchOption().poiUid(poiInfo.uid));

					selextTextView.setText((i + 1) + "");

					mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).build()));
					BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(selectFrameLayout);
					OverlayOptions ooA = new MarkerOptions().position(point).icon(bdA).zIndex(11).draggable(true);
					Marker marker = (Marker) (mBaiduMap.addOverlay(ooA));
					marker.setExtraInfo(bundle);
				}

			}

		} else {
			load_page_Index = 0;
			Toast.makeText(mContext, "未搜索到结果", Toast.LENGTH_LONG).show();
		}

	}

	// 详细POI检索

	public void onGetPoiDetailResult(PoiDetailResult result) {
		Logger.e("tyl8080", "------------------onGetPoiDetailResult------------------------" + result);
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			FTToast.showToastBottom(this, "抱歉，未获取到地点" + clickIndex + "详细信息", Toast.LENGTH_SHORT);

			map_detail_linearLayout.setVisibility(View.GONE);
			layout_view.setVisibility(View.VISIBLE);
			endPoint = null;
		} else {
			endPoint = result;
			if (BMapConstant.NAV_ADD < 4) {
				carLayout.setVisibility(View.VISIBLE);
				mudiditextView.setText(result.getName() + "");
			} else if (BMapConstant.NAV_ADD == 9) {
				carLayout.setVisibility(View.VISIBLE);
				mudiditextView.setText(result.getName() + "");
			}

			else {
				// The distance is in metres; 1534.2 shows as 1.53km and 850 as 850.00m, and 0
				// leaves the previous text in place.
				double distance = 0;
				if (result.getLocation() != null) {
					distance = DistanceUtil.getDistance(new LatLng(BMapConstant.crrLatitude, BMapConstant.crrLongitude), result.getLocation());
				}
				map_detail_linearLayout.setVisibility(View.VISIBLE);
				layout_view.setVisibility(View.GONE);

				txtLocation.setText(clickIndex + ". " + result.getName() + " | " + result.getAddress());
				if (distance != 0) {
					if (distance >= 1000) {
						txtDistance.setText(String.format("%.2f", distance / 1000) + ("km"));
					} else {
						txtDistance.setText(String.format("%.2f", distance) + ("m"));
					}
				}

				txtNeedTime.setVisibility(View.GONE);
				txtNeedTimeTextV.setVisibility(View.GONE);
				btnAskway.setVisibility(View.VISIBLE);
				btnLookLine.setVisibility(View.VISIBLE);
				btnStartNavigation.setVisibility(View.VISIBLE);

				// With several results, the arrows are hidden at the ends of 1..maxClickIndex and
				// shown in between; with one result both are hidden.
				if (maxClickIndex > 1) {
					if (clickIndex <= 1) {
						switchLeftButton.setEnabled(false);
						switchLeftButton.setVisibility(View.INVISIBLE);
						switchRightButton.setEnabled(true);
						switchRightButton.setVisibility(View.VISIBLE);
					} else if (clickIndex >= maxClickIndex) {
						switchRightButton.setEnabled(false);
						switchRightButton.setVisibility(View.INVISIBLE);
						switchLeftButton.setEnabled(true);
						switchLeftButton.setVisibility(View.VISIBLE);
					} else {
						switchLeftButton.setEnabled(true);
						switchLeftButton.setVisibility(View.VISIBLE);
						switchRightButton.setEnabled(true);
						switchRightButton.setVisibility(View.VISIBLE);
					}

				} else {
					switchLeftButton.setEnabled(false);
					switchLeftButton.setVisibility(View.INVISIBLE);
					switchRightButton.setEnabled(false);
					switchRightButton.setVisibility(View.INVISIBLE);
				}

				// In mode 5 the reports around the selected POI are loaded once, while no list has
				// arrived and no load has worked yet.
				if (BMapConstant.NAV_ADD == 5 && (bidInfosList == null || bidInfosList.isEmpty()) && isGetBid == false) {
					// 本地无数据待请求状态，将向后台请求典型数据
					getServerBidInfoDate(result.getLocation().longitude + "", result.getLocation().latitude + "", "0", "0");
				}

			}

		}

	}

	// 普通搜索

	@Override
	public void onGetPoiResult(PoiResult result) {

		// A missing or not-found result resets paging. A good result replaces the page, selects
		// the first POI, redraws and moves paging on by one.
		Logger.e("tyl8080", "--------------------------onGetPoiResult-----------------------" + result);
		if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(mContext, "未搜索到结果", Toast.LENGTH_LONG).show();
			load_page_Index = 0;
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {

			poiResultList = result;

			clickIndex = 1;

			replyDateSouce();
			load_page_Index++;

		} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

			// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
			String strInfo = "在";
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			return;
		}

	}

	// 驾车路线
	private List<DrivingRouteLine> drivingRouteLines = null;

	// A route replaces the map contents and switches the screen into route mode with distance and
	// travel time. The map is cleared on every loop pass, so the last route line is the one left
	// drawn and shown.
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		Logger.e("tyl8080", "-------------------onGetDrivingRouteResult-----------------------" + result);
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(mContext, "抱歉，未找到驾车路线规划", Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
			return;
		}

		drivingRouteLines = result.getRouteLines();
		if (drivingRouteLines != null && drivingRouteLines.size() > 0) {

			for (int i = 0; i < drivingRouteLines.size(); i++) {
				routeLine = result.getRouteLines().get(i);

				mBaiduMap.clear();
				DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
				routeOverlay = overlay;
				overlay.setData(result.getRouteLines().get(i));
				overlay.addToMap();
				overlay.zoomToSpan();

				if (routeLine != null) {
					layout_view.setVisibility(View.GONE);
					map_makeLine_LinearLayout.setVisibility(View.VISIBLE);
					ll_gpslocationTitel_layout.setBackgroundResource(R.drawable.title_bar);
					include_search_titel_titel.setVisibility(View.GONE);
					txt_gpslocation_titel.setVisibility(View.VISIBLE);
					((View) btn_best_near.getParent()).setVisibility(View.VISIBLE);

					double distance = routeLine.getDistance();

					if (distance != 0) {
						if (distance >= 1000) {
							txtDistance.setText(String.format("%.2f", distance / 1000) + ("km"));
						} else {
							txtDistance.setText(String.format("%.2f", distance) + ("m"));
						}
					}

					// The duration is in seconds: under 60 shows seconds, otherwise whole minutes,
					// so 4500 shows 75 with the minute unit.
					int time = routeLine.getDuration();

					if (time < 60) {
						txtNeedTime.setText(routeLine.getDuration() + ("秒"));
					} else if (time >= 60) {
						txtNeedTime.setText(routeLine.getDuration() / 60 + ("分钟"));
					} else if (time >= 3600) {
						txtNeedTime.setText(routeLine.getDuration() / 60 / 60 + ("小时"));
					} else if (time >= 86400) {
						txtNeedTime.setText(routeLine.getDuration() / 60 / 60 / 24 + ("天"));
					} else if (time >= 2592000) {
						txtNeedTime.setText(routeLine.getDuration() / 60 / 60 / 24 / 30 + ("月"));
					}

					txtNeedTimeTextV.setVisibility(View.VISIBLE);
					txtNeedTime.setVisibility(View.VISIBLE);
					btnLookLine.setVisibility(View.GONE);
					btnAskway.setVisibility(View.GONE);
				}

			}

		}

	}

	// 公交路线
	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		Logger.e("tyl8080", "--------------------onGetTransitRouteResult---------------------" + result);
	}

	// 步行路线
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		Logger.e("tyl8080", "-------------------onGetWalkingRouteResult------------------------" + result);
	}

	// 地址反编码
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			commonLoadingDialog.dissmissDialog();
			FTToast.showToastBottom(this, "没有搜到对应的结果，请重试", Toast.LENGTH_SHORT);
			return;
		}
		if (BMapConstant.NAV_ADD == 1 || BMapConstant.NAV_ADD == 2 || BMapConstant.NAV_ADD == 3
				|| BMapConstant.NAV_ADD == 7 || BMapConstant.NAV_ADD == 8) {

			envent(result);
		} else {
			if (NetWorkUtil.isNetworkAvailable(GPSLocationActivity.this) == false) {
				FTToast.showToastBottom(GPSLocationActivity.this, getString(R.string.network_anomaly), Toast.LENGTH_SHORT);
			} else {
				selectPoint(result);
			}
		}

	}

	// 地址编码
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
		}
		Logger.d("tyl8080", "==获取地理编码结果 ==getAddress()====" + result.toString());

	}

	private InfoWindowView infoWindowView;

	/** 地图上选择点 */
	public void selectPoint(ReverseGeoCodeResult result) {
		if (NetWorkUtil.isNetworkAvailable(GPSLocationActivity.this) == false) {
			FTToast.showToastBottom(GPSLocationActivity.this, getString(R.string.network_anomaly), Toast.LENGTH_SHORT);
		} else {
			if (BMapConstant.NAV_ADD < 5 || BMapConstant.NAV_ADD == 7 || BMapConstant.NAV_ADD == 8) {
				try {
					InfoWindowView infoWindowView = new InfoWindowView(this, result);
					InfoWindow infoWindow = new InfoWindow(infoWindowView, result.getLocation(), 0);
					mBaiduMap.showInfoWindow(infoWindow);
				} catch (Exception e) {

					e.printStackTrace();

				}

			}

		}

	}

	private int mapselectpointindex;

	// InfoWindowView calls this with the chosen index and point; the index is kept for envent,
	// which handles the reverse geocode result started here.
	@Override
	public void indexOnclick(int index, LatLng point) {
		mapselectpointindex = index;
		if (NetWorkUtil.isNetworkAvailable(GPSLocationActivity.this) == false) {
			FTToast.showToastBottom(GPSLocationActivity.this, getString(R.string.network_anomaly), Toast.LENGTH_SHORT);
		} else {
			mGeoCoderSearch.reverseGeoCode(new ReverseGeoCodeOption().location(point));
			commonLoadingDialog.showDialog();
		}

	}

	/** 结束事件 */
	private void envent(ReverseGeoCodeResult result) {
		AddressInfo addInfo = new AddressInfo();
		addInfo.setAddinfo(result.getAddress());
		addInfo.setLatitude(result.getLocation().latitude);
		addInfo.setLongitude(result.getLocation().longitude);
		addInfo.setAddtype(BMapConstant.NAV_ADD);
		addInfo.setEvent(1);

		switch (mapselectpointindex) {
		case 1:
			postEvent(addInfo);
			commonLoadingDialog.dissmissDialog();
			finish();
			break;
		case 2:
			postEvent(addInfo);
			commonLoadingDialog.dissmissDialog();
			finish();
			break;
		case 3:
			postEvent(addInfo);
			commonLoadingDialog.dissmissDialog();
			finish();
			break;

		case 7:
			addInfo.setEvent(8);
			postEvent(addInfo);
			commonLoadingDialog.dissmissDialog();
			finish();
			break;
		case 8:
			addInfo.setEvent(8);
			postEvent(addInfo);
			commonLoadingDialog.dissmissDialog();
			finish();
			break;
		}
	}

	/**
	 * 路线覆盖物
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {
		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);

		}

		@Override
		public BitmapDescriptor getStartMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
			}
			return null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat count check handles only the first press of a held key. Back pauses playback,
		// asks about saving during a recording, and otherwise leaves through toBack.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			stopPlayer();
			if (BMapConstant.NAV_ADD == 10) {
				showDialog();
			} else {
				toBack();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	// Clears the search paging and the keyword and city state before finishing.
	private void toBack() {
		load_page_Index = 0;
		tempCity = null;
		tempkeyword = null;
		drivingRouteLines = null;
		finish();
	}

	@Override
	protected void onDestroy() {
		// Releases everything the activity created: the subscriber, the search objects, the map
		// view and the static POI and track data, then the player, timer, GPS updates, worker and
		// marker icons. super.onDestroy runs last.
		unregisterSubscriber(this);
		// 释放资源
		mGeoCoderSearch.destroy();
		mPoiSearch.destroy();
		mRoutePlanSearch.destroy();
		mSuggestionSearch.destroy();
		mBaiduMap.setMyLocationEnabled(false);

		mapView.onDestroy();
		mapView = null;
		BMapConstant.poiResult = null;
		if (CommonConstant.pointlist != null) {

			CommonConstant.pointlist = null;
		}
		stopPlayer();
		if (timer != null) {
			timer.cancel();
		}
		if (lm != null) {
			lm.removeUpdates(locationListener);
		}
		if (executorService != null) {
			executorService.shutdown();
		}
		if (bitmap != null) {
			bitmap.recycle();
		}
		if (startbitmap != null) {
			startbitmap.recycle();
		}
		if (stopbitmap != null) {
			stopbitmap.recycle();
		}
		bdA.recycle();
		bdB.recycle();
		bdC.recycle();
		bdD.recycle();
		bdE.recycle();
		bdF.recycle();
		bdG.recycle();
		bdH.recycle();

		try {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.release();
				muiHandler.removeCallbacks(updateThread);
				palyerBtn.setImageResource(R.drawable.play);
				if (animationDrawable.isRunning()) {
					animationDrawable.stop();
				}

			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	// Reports for the area, drawn by addMyOverlay and searched by the marker click handler.
	private List<BidInfo> bidInfosList = null;
	final private String bidinfopath = "http://app-backend.example/cx/mobile/report/showmapreport";
	final private String biddetailpath = "http://app-backend.example/cx/mobile/report/getreportdetail";
	final private String praisepath = "http://app-backend.example/cx/mobile/report/savereportpraise";
	// Report icons chosen in addMyOverlay by category value and recycled in onDestroy.
	BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.tag_accident);
	BitmapDescriptor bdB = BitmapDescriptorFactory.fromResource(R.drawable.tag_traffic_jam);
	BitmapDescriptor bdC = BitmapDescriptorFactory.fromResource(R.drawable.tag_camera);
	BitmapDescriptor bdD = BitmapDescriptorFactory.fromResource(R.drawable.tag_construct);
	BitmapDescriptor bdE = BitmapDescriptorFactory.fromResource(R.drawable.tag_controls);
	BitmapDescriptor bdF = BitmapDescriptorFactory.fromResource(R.drawable.tag_hydrops);
	BitmapDescriptor bdG = BitmapDescriptorFactory.fromResource(R.drawable.tag_severe_weather);
	BitmapDescriptor bdH = BitmapDescriptorFactory.fromResource(R.drawable.tag_traffic_police);
	// Set after the first report list loads, so the fetch is not repeated.
	private boolean isGetBid = false;
}
