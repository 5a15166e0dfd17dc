/*
 * Shows a map of user-submitted road reports around the device's position and lets the user filter
 * them, open one, praise it and play its voice note. A location client writes each fix into shared
 * BMapConstant fields, and the first fix triggers the first report download. Report lists become
 * map markers, which are drawn only at zoom 14 or closer. onCreateView builds all six popup
 * windows through init; onActivityCreated then wires the map, player, HTTP client, geocoder and
 * executor, so init must run first. The category list is fetched lazily, and typeIndex records
 * which menu to open once it arrives, while voice notes pass from a worker thread through mHandler
 * to player.
 */
package com.velvitix.cheonghang.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapLoadedCallback;
import com.baidu.mapapi.map.BaiduMap.OnMapLongClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mobstat.StatService;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.GPSLocationActivity;
import com.velvitix.cheonghang.activitys.NavigatorActivity;
import com.velvitix.cheonghang.activitys.SearchLocationActivity;
import com.velvitix.cheonghang.adapter.BidFlterAdapter;
import com.velvitix.cheonghang.adapter.BidSendAdapter;
import com.velvitix.cheonghang.adapter.BidSendListAdapter;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.constants.BMapConstant;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.entity.BidDetail;
import com.velvitix.cheonghang.entity.BidInfo;
import com.velvitix.cheonghang.entity.BidType;
import com.velvitix.cheonghang.event.ReflushSpitEvent;
import com.velvitix.cheonghang.event.StopPlayer;
import com.velvitix.cheonghang.interfaces.ICloseWindow;
import com.velvitix.cheonghang.net.HttpDownloader;
import com.velvitix.cheonghang.user.activitys.OtherUserInfoActivity;
import com.velvitix.cheonghang.user.activitys.UserBigPhotoActivity;
import com.velvitix.cheonghang.user.activitys.UserInfoActivity;
import com.velvitix.cheonghang.util.FunctionUtil;
import com.velvitix.cheonghang.util.SDCardUtil;
import com.velvitix.cheonghang.util.Utils;
import com.velvitix.cheonghang.widget.MImageButon;
import com.velvitix.cheonghang.widget.common.CommonGressDialog;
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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Implements ICloseWindow so the publish and list adapters can close their popups through
 * closeWindow; its onTouch returns false, so it never consumes touches.
 */
@SuppressLint("NewApi")
public class SmoothMapFragment extends BaseFragment implements OnTouchListener, OnClickListener,ICloseWindow {

	private static final String tag = "BaseFragment";

	/**
	 * Obtained from the activity's system service in onCreateView and used only to inflate the
	 * popup content views in init.
	 */
	LayoutInflater layoutInflater;

	private  Activity activity;

	BaiduMap mBaiduMap;

	private BitmapCacheWork imageFetcher;

	MapView mapView;

	/**
	 * Registered with mLocClient in setMapParams; it receives every location fix.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();

	private LocationMode mCurrentMode;

	BitmapDescriptor mCurrentMarker;

	// LocationClient实例
	LocationClient mLocClient;

	/**
	 * Row that holds the picture and the voice player; it is hidden only when a report has neither
	 * of them.
	 */
	private LinearLayout fileLayout;

	// 判断是否第一次定位
	boolean isFirstLoc = true;

	ImageButton ibGpsButton;

	ImageButton ibFlterButton;

	ImageButton ibOrientionButton;

	ImageButton ibDiscloseButton;

	ImageView ivSearchIamgeView;

	ImageButton ibTrafficButton;

	ImageButton ibVModeButton;

	ImageButton ibPlusButton;

	ImageButton ibMinusButton;

	/**
	 * Content views of the popups, each inflated in init and wrapped by exactly one PopupWindow in
	 * the matching create method.
	 */
	View sendBidView;

	View bidListViewLayout;

	View filterView;

	View addressView;

	View bidDetailView;

	View modeView;

	private TextView tvTypeNameText;

	private ImageView ivTypeView;

	private CheckBox checkBox;

	private GridView sendGridView;

	private GridView flterGridView;

	private ListView bidListView;

	private TextView addressTextView;

	private BidSendAdapter bidSendAdapter;

	private BidFlterAdapter flterAdapter;

	private BidSendListAdapter bidSendListAdapter;

	private CommonGressDialog gressDialog;

	/**
	 * The four time-filter buttons. A null image background means a button is off, and
	 * MImageButonListener keeps at most one of them on.
	 */
	private MImageButon MiB1h;

	private MImageButon MiB2h;

	private MImageButon MiB5h;

	private MImageButon MiB1d;

	private ImageView ivDetailView;

	private TextView tvPosition;

	private TextView tvName;

	private TextView tvTime;

	private ImageView ivPhoto;

	private TextView tvDetailType;

	private ImageView ivDetailType;

	private TextView tvDetailContent;

	/**
	 * Large picture URL of the report shown last; tapping the detail picture opens it full size.
	 */
	private String bidPictrueUrl;

	/**
	 * Voice URL of the report shown last; it is downloaded each time the play button is tapped.
	 */
	private String viceoUrlString;

	private ImageView palyerBtn;

	private FrameLayout relativeLayout;

	private TextView palyerTimeTextView;

	/**
	 * Local directory returned by SDCardUtil.createMkdirs; each voice file is downloaded into it.
	 */
	private String locVideoPathString;

	private AsyncHttpClient asyncHttpClient;

	/**
	 * Filter menu's own copy of the categories. It is built once, so its checked states stay apart
	 * from bidTypelists, and setFlterReset clears them.
	 */
	private List<BidType> bidTypes;

	// 获取类型路径
	private final String bidtypepath = "http://reports.example/cx/mobile/report/getreportcategory";
	// 获取报料信息路径
	private final String bidinfopath = "http://reports.example/cx/mobile/report/showmapreport";

	// 获取详情路径
	private final String biddetailpath = "http://reports.example/cx/mobile/report/getreportdetail";

	/**
	 * Endpoint that records a praise; submitPraise posts reportid and userid to it.
	 */
	private final String praisepath = "http://reports.example/cx/mobile/report/savereportpraise";

	/**
	 * Categories from the last successful load, or null before one. showPopuwindow reads null as a
	 * sign to fetch them before opening any menu.
	 */
	private List<BidType> bidTypelists = null;

	/**
	 * Reports from the last successful map request. Each entry also holds the Marker drawn for it,
	 * so that a marker click can be traced back to its report.
	 */
	private List<BidInfo> bidInfosList = null;

	/**
	 * Time filter sent as validtime: 0 means none, otherwise 60, 120, 300 or 1440, set by
	 * MImageButonListener.
	 */
	private long flterTime = 0;

	/**
	 * Category filter sent as categoryvalue: "0", the value unfiltered requests send, or a comma
	 * list of the selected values built when the filter closes.
	 */
	private String flterTypeName = "0";

	/**
	 * City and address shown in the address popup; the navigate button passes both to
	 * GPSLocationActivity.
	 */
	private String cityNameString;

	private String addressNameString;

	/**
	 * Reverse geocoder built in onActivityCreated; its listener fills the address popup.
	 */
	GeoCoder mSearch;

	/**
	 * Passed to closeWindow by the publish adapter. Its value 1 also tells getServerBidTypeDate to
	 * reopen a menu after loading.
	 */
	public static final int BID_SEND_TYPE = 1;

	public static final int BID_LIST_TYPE = 2;

	/**
	 * Records which menu showPopuwindow opens: 1 filter, 2 publish grid, 3 publish list. It is set
	 * before a category load so that the reply opens the right one.
	 */
	private int typeIndex = 0;

	private HttpDownloader httpDownloader;

	/**
	 * Directory name handed to SDCardUtil.createMkdirs in initPlayerParams.
	 */
	private String mkdirpathString = "/ft_music";

	/**
	 * 事故
	 */
	BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.tag_accident);
	/**
	 * 拥堵
	 */
	BitmapDescriptor bdB = BitmapDescriptorFactory
	.fromResource(R.drawable.tag_traffic_jam);
	/**
	 * 违章
	 */
	BitmapDescriptor bdC = BitmapDescriptorFactory
	.fromResource(R.drawable.tag_camera);
	/**
	 * 施工
	 */
	BitmapDescriptor bdD = BitmapDescriptorFactory
	.fromResource(R.drawable.tag_construct);
	/**
	 * 限制
	 */
	BitmapDescriptor bdE = BitmapDescriptorFactory
	.fromResource(R.drawable.tag_controls);
	/**
	 * 积水
	 */
	BitmapDescriptor bdF = BitmapDescriptorFactory
	.fromResource(R.drawable.tag_hydrops);
	/**
	 * 恶劣天气
	 */
	BitmapDescriptor bdG = BitmapDescriptorFactory
	.fromResource(R.drawable.tag_severe_weather);
	/**
	 * 交警
	 */
	BitmapDescriptor bdH = BitmapDescriptorFactory
	.fromResource(R.drawable.tag_traffic_police);

	/**
	 * Cleared just before the adapter unticks the select-all box because one category was
	 * deselected. CheckedListener then keeps the remaining selections instead of clearing all of
	 * them.
	 */
	private boolean isChange = true;

	/**
	 * User id of the report shown last; the photo click uses it to choose which profile screen to
	 * open.
	 */
	private String uesridString;

	/**
	 * Id of the report shown last; the praise button sends it as reportid.
	 */
	private String idString;

	/**
	 * Detail of the report shown last; submitPraise marks it praised on success.
	 */
	private BidDetail bidDetail = null;

	private TextView tvZan;

	/**
	 * Praise count as fetched with the detail. A successful praise shows this value plus one.
	 */
	private int praiseCount;

	/**
	 * Shared executor from MyApplication; download runs its file transfer on it.
	 */
	ExecutorService executorService;

	/**
	 * Inflates the layout, stores the activity and inflater that init relies on, and builds every
	 * view and popup before onActivityCreated runs.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.e(tag, "地图-------onCreateView");

		View view = inflater.inflate(R.layout.fragment_smoothmap, null);
		// Set before init, because the adapters and listeners created there capture activity.
		activity = getActivity();

		layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Shared bitmap cache that is handed to all three adapters.
		imageFetcher = MyApplication.getInstance().getBitmapCacheWork();

		init(view);

		return view;
	}

	/**
	 * Completes setup once views exist: bus registration, map and location, player, HTTP client,
	 * geocoder and executor. These must exist before any click can reach download or a network
	 * call.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Logger.e(tag, "地图-------onActivityCreated");
		// Lets onEventMainThread receive StopPlayer and "refresh" events; onDestroy unregisters
		// it.
		EventBus.getDefault().register(this);

		// Needs mapView, which init looked up in onCreateView.
		setMapParams();

		initPlayerParams();

		gressDialog = new CommonGressDialog(getActivity());

		asyncHttpClient = new AsyncHttpClient();

		mSearch = GeoCoder.newInstance();

		// Must be set before the first play tap, because download submits to it.
		executorService = MyApplication.getInstance().getExecutorService();

		// Only the reverse-geocode callback is used; forward geocode results are ignored.
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result != null) {
					// The city and address are stored, and the text replaced, only when the
					// address is non-empty. Otherwise the popup opens with its previous text.
					if (!(result.getAddress().toString() == null || "".equals(result.getAddress().toString()))) {
						cityNameString = result.getAddressDetail().city;
						addressNameString = result.getAddress().toString();

						Logger.d("mapdebug", "cityNameString == " + cityNameString);
						Logger.d("mapdebug", "addressNameString == " + addressNameString);
						addressTextView.setText(result.getAddress());
					}

					// Called for any non-null result; because the method toggles, an already open
					// popup is closed instead.
					showAddressPopuwindow();
				}
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult arg0) {

			}
		});

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

	}

	/**
	 * Creates an initial player and the downloader, and makes the download directory. player
	 * releases and recreates the MediaPlayer for each fresh playback.
	 */
	void initPlayerParams() {
		mediaPlayer = new MediaPlayer();
		httpDownloader = new HttpDownloader();
		locVideoPathString = SDCardUtil.createMkdirs(activity, mkdirpathString);
	}

	/**
	 * Looks up the map and control buttons, routes their clicks to onClick, inflates the six popup
	 * contents, fills them, and only then wraps each one in its PopupWindow.
	 */
	void init(View view) {
		mapView = (MapView) view.findViewById(R.id.home_tab1_bmapView);
		// The built-in zoom controls are hidden; the plus and minus buttons handle zoom in
		// onClick.
		mapView.showZoomControls(false);

		ibGpsButton = (ImageButton) view.findViewById(R.id.home_tab1_gps);
		ibFlterButton = (ImageButton) view.findViewById(R.id.home_tab1_flter);
		ibOrientionButton = (ImageButton) view.findViewById(R.id.home_tab1_orientation);

		RelativeLayout.LayoutParams orParams = (RelativeLayout.LayoutParams) ibOrientionButton.getLayoutParams();
		// The orientation button sits a tenth of the screen height above its bottom anchor, for
		// example 1920 / 10 = 192 px.
		orParams.bottomMargin = CommonConstant.screenHeight / 10;
		ibOrientionButton.setLayoutParams(orParams);

		ibDiscloseButton = (ImageButton) view.findViewById(R.id.home_tab1_disclose);
		ivSearchIamgeView = (ImageView) view.findViewById(R.id.command_search);

		ibTrafficButton = (ImageButton) view.findViewById(R.id.home_tab1_traffic);
		ibVModeButton = (ImageButton) view.findViewById(R.id.home_tab1_viewingmode);
		ibPlusButton = (ImageButton) view.findViewById(R.id.home_tab1_plus);
		ibMinusButton = (ImageButton) view.findViewById(R.id.home_tab1_minus);

		ibGpsButton.setOnClickListener(this);
		ibFlterButton.setOnClickListener(this);
		ibOrientionButton.setOnClickListener(this);
		ibDiscloseButton.setOnClickListener(this);
		ivSearchIamgeView.setOnClickListener(this);

		ibPlusButton.setOnClickListener(this);
		ibMinusButton.setOnClickListener(this);
		ibTrafficButton.setOnClickListener(this);
		ibVModeButton.setOnClickListener(this);

		// Inflated with no parent; the PopupWindow created later sets their size.
		sendBidView = layoutInflater.inflate(R.layout.window_sendbid, null);
		filterView = layoutInflater.inflate(R.layout.window_bidfilter, null);
		bidListViewLayout = layoutInflater.inflate(R.layout.window_sendbid_list, null);
		addressView = layoutInflater.inflate(R.layout.window_address, null);
		modeView = layoutInflater.inflate(R.layout.window_map_mode, null);
		bidDetailView = layoutInflater.inflate(R.layout.window_bid_detail, null);

		// 实例化发布按钮的布局菜单
		initWindowBIdLayout();

		// 发布列表菜单
		initSendBidListLayout();

		// 实例化筛选按钮的布局菜单
		initWindowFlterLayout();

		// 展示当前地址
		initAddressWindowLayout();

		//缩放地图模式
		initMapViewModeLayout();

		initBidDetailLayout();

		// 实例弹出框
		createAddressPopuwindow();
		createBidListPopuwindow();
		createBidPopuwindow();
		createDetailPopuwindow();
		createFilterPopuwindow();
		createVModePopupWindow();

	}

	/**
	 * Fills the publish grid. Its adapter calls closeWindow with BID_SEND_TYPE to close this
	 * popup.
	 */
	void initWindowBIdLayout() {
		bidSendAdapter = new BidSendAdapter(activity, imageFetcher);
		bidSendAdapter.setICloseWindow(this);
		sendGridView = (GridView) sendBidView.findViewById(R.id.pop_window_bid_gridview);
		sendGridView.setAdapter(bidSendAdapter);

		ImageView ivListImageView = (ImageView) sendBidView.findViewById(R.id.pop_window_bid_detail);
		ivListImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Does nothing until categories have loaded once. It then sets typeIndex 3 and
				// reloads them, so the reply opens the list popup in place of the grid.
				if (bidTypelists != null) {
					typeIndex = 3;
					getServerBidTypeDate(BID_SEND_TYPE);
				}
			}
		});
	}

	/**
	 * Sets up the filter popup: a category grid, a select-all box and four mutually exclusive time
	 * buttons.
	 */
	void initWindowFlterLayout() {
		checkBox = (CheckBox) filterView.findViewById(R.id.pop_window_filter_checkbox);
		flterGridView = (GridView) filterView.findViewById(R.id.pop_window_filter_typegridview);
		flterAdapter = new BidFlterAdapter(activity, imageFetcher);

		flterGridView.setAdapter(flterAdapter);
		flterAdapter.setRefreshNumber(new BidFlterAdapter.RefreshNumber() {

			@Override
			public void crrNumber(int number) {
				// The adapter reports how many categories are ticked. Fewer than 8 unticks
				// select-all without wiping the rest, because isChange is cleared first; exactly 8
				// ticks it.
				if (number < 8) {
					isChange = false;
					checkBox.setChecked(false);
				} else if (number == 8) {
					checkBox.setChecked(true);
				}
			}
		});

		MiB1h = (MImageButon) filterView.findViewById(R.id.pop_window_filter_1h);
		MiB2h = (MImageButon) filterView.findViewById(R.id.pop_window_filter_2h);
		MiB5h = (MImageButon) filterView.findViewById(R.id.pop_window_filter_5h);
		MiB1d = (MImageButon) filterView.findViewById(R.id.pop_window_filter_1d);

		// Each listener holds its own button, and onClick compares it by identity to tell the four
		// apart.
		MiB1h.setOnClickListener(new MImageButonListener(MiB1h));
		MiB2h.setOnClickListener(new MImageButonListener(MiB2h));
		MiB5h.setOnClickListener(new MImageButonListener(MiB5h));
		MiB1d.setOnClickListener(new MImageButonListener(MiB1d));

		checkBox.setOnCheckedChangeListener(new CheckedListener());

	}

	/**
	 * Fills the list popup. Its adapter calls closeWindow with BID_LIST_TYPE, and the close icon
	 * dismisses it directly.
	 */
	void initSendBidListLayout() {
		bidSendListAdapter = new BidSendListAdapter(activity, imageFetcher);

		bidListView = (ListView) bidListViewLayout.findViewById(R.id.pop_window_bid_listView);
		bidSendListAdapter.setICloseWindow(this);
		bidListView.setAdapter(bidSendListAdapter);

		ImageView ivCloseImageView = (ImageView) bidListViewLayout.findViewById(R.id.pop_window_bid_detail_close);
		ivCloseImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dissBidListPopuwindow();
			}
		});
	}

	/**
	 * The address popup's button opens GPSLocationActivity with the city and address last put in
	 * the popup.
	 */
	void initAddressWindowLayout() {
		addressTextView = (TextView) addressView.findViewById(R.id.pop_window_address_text);
		Button button = (Button) addressView.findViewById(R.id.pop_window_address_btn);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				BMapConstant.NAV_ADD = 5;

				// The navigator engine is initialised on demand, only if this has not been done
				// yet.
				if (!BMapConstant.init_NaviEngine) {
					FunctionUtil.initNvaigator(getActivity());
				}

				Intent intent = new Intent();
				intent.setClass(getActivity(), GPSLocationActivity.class);
				intent.putExtra("tempCity", cityNameString);
				intent.putExtra("tempkeyword", addressNameString);
				startActivity(intent);
				dissAddressPopuwindow();

			}
		});

	}
	
	/**
	 * Two choices that change only the map's overlook angle: 0 for a flat view, -45 for a tilted
	 * view.
	 */
	void initMapViewModeLayout(){
		TextView tvMap2d = (TextView) modeView.findViewById(R.id.window_mode1);
		TextView tvMap3d = (TextView) modeView.findViewById(R.id.window_mode2);
		
		tvMap2d.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				perfomOverlook(0);
			}
		});
		
		tvMap3d.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				perfomOverlook(-45);
			}
		});
	}

	/**
	 * Looks up the detail popup's views and wires its close, picture, praise, profile and play
	 * actions. getServerBidDetail fills these views before it shows the popup.
	 */
	void initBidDetailLayout() {
		ivDetailType = (ImageView) bidDetailView.findViewById(R.id.pop_window_detai_iamgeview);
		tvDetailType = (TextView) bidDetailView.findViewById(R.id.pop_window_detail_typename);

		tvDetailContent = (TextView) bidDetailView.findViewById(R.id.pop_window_bid_detail_text);

		ivDetailView = (ImageView) bidDetailView.findViewById(R.id.pop_window_bid_detail_imagview);
		ivDetailView.setTag("roundrect");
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
		closeImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dissDetailPopuwindow();
			}
		});

		ivDetailView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, UserBigPhotoActivity.class);
				intent.putExtra("photo_big_url", bidPictrueUrl);
				startActivity(intent);

			}
		});

		// Sends the logged-in user's id, or null when no user is logged in, together with the id
		// of the report shown.
		tvZan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String useridString = null;
				if (CommonConstant.loginUser != null) {
					useridString = CommonConstant.loginUser.getUserid();
				} else {
					useridString = null;
				}

				submitPraise(idString, useridString);

			}
		});

		// Does nothing when the report has no user id. It opens the user's own profile when that
		// id matches the logged-in user, and the other-user screen in all other cases.
		ivPhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (uesridString != null && !"".equals(uesridString)) {
					if (CommonConstant.loginUser != null) {
						if (CommonConstant.loginUser.getUserid().equals(uesridString)) {
							Intent intent = new Intent(activity, UserInfoActivity.class);
							intent.putExtra(CommonConstant.IntentUserId, uesridString);
							activity.startActivity(intent);
						} else {
							Intent intent = new Intent(activity, OtherUserInfoActivity.class);
							intent.putExtra(CommonConstant.IntentUserId, uesridString);
							activity.startActivity(intent);
						}
					} else {
						Intent intent = new Intent(activity, OtherUserInfoActivity.class);
						intent.putExtra(CommonConstant.IntentUserId, uesridString);
						activity.startActivity(intent);
					}

				}
			}
		});

		// Every tap goes through a new download; player then decides whether this tap starts or
		// pauses playback.
		palyerBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				download(viceoUrlString, locVideoPathString, viceoLength);
			}
		});

	}

	/**
	 * Downloads on the executor, because network I/O cannot run on the UI thread. It then hands
	 * the local path and length to mHandler, which calls player on the handler's thread.
	 */
	private void download(final String urlStr, final String path, final int voicelength) {
		executorService.submit(new Runnable() {

			@Override
			public void run() {

				// A null or empty path means the download gave nothing, so no message is sent and
				// the tap has no visible effect.
				String locUrlString = httpDownloader.downFile(urlStr, path);
				if (locUrlString != null && !"".equals(locUrlString)) {
					// arg1 carries the length in seconds and obj carries the local path; mHandler
					// reads both back.
					Message msg = new Message();
					msg.arg1 = voicelength;
					msg.obj = locUrlString;
					msg.what = CHENGE_RECORD_PROGRASS;
					mHandler.sendMessage(msg);
				}

			}
		});

	}

	/**
	 * The what code used by both mHandler and muiHandler; they are separate handlers, so sharing
	 * it causes no clash.
	 */
	private static final int CHENGE_RECORD_PROGRASS = 0x01;

	private MediaPlayer mediaPlayer;

	/**
	 * The play button's drawable, taken in player after the button is switched to the playing
	 * image; the stop paths halt it.
	 */
	private AnimationDrawable animationDrawable;

	/**
	 * Voice length in seconds from the detail, shown as "Ns" beside the play button.
	 */
	private int viceoLength;

	private String address;

	/**
	 * One countdown tick: it lowers recordlength, schedules itself again in one second and posts
	 * the new value to muiHandler, which stops the loop once the value falls below zero.
	 */
	Runnable updateThread = new Runnable() {
		@Override
		public void run() {
			recordlength--;

			// Rescheduled before the value is checked, so muiHandler must remove this callback to
			// end the loop.
			muiHandler.postDelayed(updateThread, 1000);

			muiHandler.obtainMessage(CHENGE_RECORD_PROGRASS, recordlength).sendToTarget();
		}
	};

	/**
	 * Receives finished downloads from the executor and starts player on the thread this handler
	 * belongs to.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			int voicelength = msg.arg1;
			int type = msg.what;
			String locUrlString = (String) msg.obj;

			switch (type) {
			case CHENGE_RECORD_PROGRASS:
				player(locUrlString, voicelength);
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Shows the countdown; the obj of each message is the remaining seconds as an Integer.
	 */
	private Handler muiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			int time = (Integer) msg.obj;

			switch (msg.what) {
			case CHENGE_RECORD_PROGRASS:
				// Runs one tick after zero. With a 3 s note the label shows 2s, 1s and 0s; on the
				// fourth tick, -1, the loop stops and the label goes back to 3s.
				if (time < 0) {
					muiHandler.removeCallbacks(updateThread);
					palyerBtn.setImageResource(R.drawable.play);

					if (animationDrawable.isRunning()) {
						animationDrawable.stop();
					}

					// Restores the full length saved by player, ready for the next playback.
					palyerTimeTextView.setText(recordlengthTemp + "s");

				} else {
					if (mediaPlayer != null) {
						try {
							mediaPlayer.getCurrentPosition();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					palyerTimeTextView.setText(time + "s");
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Toggles voice playback. When isPlay is true it starts the file from the beginning on a new
	 * MediaPlayer and starts the countdown; when false it pauses and resets the button and label.
	 */
	private void player(String soundfile, int voicelength) {

		File audioFile = new File(soundfile);

		palyerBtn.setImageResource(R.drawable.playing);
		// 语音播放动画
		animationDrawable = (AnimationDrawable) palyerBtn.getDrawable();
		// Starts the speaking animation before the file check, so the animation runs even when the
		// file turns out to be missing.
		animationDrawable.start();

		if (audioFile.exists()) {

			// Saved so that the label can return to the full length once the countdown ends or
			// playback stops.
			recordlengthTemp = voicelength;

			try {
				// isPlay is true after the detail opens, after a pause, after completion and after
				// stopPlayer; it is false only while audio is playing.
				if (isPlay) {

					// The old player is released before a new one is created.
					if (mediaPlayer != null) {
						mediaPlayer.release();
						mediaPlayer = null;
					}

					// A new player is needed because an earlier one may have been released, either
					// here or by the completion listener.
					mediaPlayer = new MediaPlayer();

					String audioPath = audioFile.getPath();
					if (mediaPlayer != null) {
						mediaPlayer.setDataSource(audioPath);
						mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						// prepare is synchronous, so the file is ready by the time start is
						// called; any failure jumps to the catch below.
						mediaPlayer.prepare();
						mediaPlayer.start();
						isPlay = false;

					}

					// 更新播放时间
					if (voicelength > 0) {
						// A length of 0 or less starts no countdown, and the label keeps its
						// current text.
						recordlength = voicelength;
						muiHandler.postDelayed(updateThread, 1000);
					}

				} else {

					// Pause branch: the countdown stops and the label shows the full length again,
					// even though the audio position is kept.
					if (mediaPlayer != null) {

						mediaPlayer.pause();
						muiHandler.removeCallbacks(updateThread);

						palyerBtn.setImageResource(R.drawable.play);
						palyerTimeTextView.setText(voicelength + "s");

						if (animationDrawable.isRunning()) {
							animationDrawable.stop();
						}

						isPlay = true;
					}

				}

				// On completion the player is released and isPlay set to true, so the next tap
				// builds a new player from the start.
				if (mediaPlayer != null) {
					mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							mediaPlayer.release();
							isPlay = true;
						}
					});
				}

			} catch (Exception e) {
				// Any setup or playback failure resets the button and reports the path that could
				// not be played.
				palyerBtn.setImageResource(R.drawable.play);

				FTToast.showToastBottom(activity, "语音文件播放不了:" + soundfile, Toast.LENGTH_SHORT);
				e.printStackTrace();
			}

		} else {
			FTToast.showToastBottom(activity, "语音文件不存在", Toast.LENGTH_SHORT);
		}

	}

	/**
	 * Configures the map before location starts: listeners, location icon, zoom 14 and location
	 * layer. It then starts a location client that reports every 5000 ms with address and device
	 * direction.
	 */
	void setMapParams() {
		mBaiduMap = mapView.getMap();
		initListener();
		customLocationPiture();

		// The starting zoom of 14 equals the marker threshold, so markers show as soon as the
		// first reports arrive.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(14).build()));

		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);

		mBaiduMap.setTrafficEnabled(false);

		// 定位初始化
		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// Asks for bd09ll coordinates, which are what the location layer and the shared
		// BMapConstant fields are fed with.
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(5000);
		// Needed for getAddrStr, getCity and getProvince to have values in MyLocationListenner.
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);

		mLocClient.setLocOption(option);
		// From here on, fixes arrive in myListener, and the first of them loads the reports.
		mLocClient.start();

	}

	/**
	 * Returning false leaves each touch to the view's normal handling.
	 */
	public boolean onTouch(View arg0, MotionEvent e) {
		return false;
	}

	/**
	 * Single handler for the map's control buttons, dispatched by view id.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_tab1_gps:
			getActivity().startActivity(new Intent(getActivity(), NavigatorActivity.class));
			break;

		case R.id.home_tab1_flter:
			// Records that the filter menu is wanted, in case showPopuwindow has to load
			// categories first.
			typeIndex = 1;
			showPopuwindow();
			break;

		case R.id.home_tab1_orientation:
			setOrientation();
			break;

		case R.id.command_search:
			getActivity().startActivity(new Intent(getActivity(), SearchLocationActivity.class));

			// Sets the same shared navigation value and lazy engine set-up as the address popup's
			// button.
			BMapConstant.NAV_ADD = 5;

			if (!BMapConstant.init_NaviEngine) {
				FunctionUtil.initNvaigator(getActivity());
			}

			break;

		case R.id.home_tab1_plus:
			// Zooms one level in around the last location fix, not around the current map centre.
			// At the maximum it disables itself and shows a toast.
			float maxZoom = mBaiduMap.getMaxZoomLevel();
			float crrZoomLevel = mBaiduMap.getMapStatus().zoom;

			// Zooming in always leaves room to zoom out, so minus is enabled again.
			if (!ibMinusButton.isEnabled()) {
				ibMinusButton.setEnabled(true);
			}

			if (crrZoomLevel < maxZoom) {
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
						.target(new LatLng(BMapConstant.crrLatitude, BMapConstant.crrLongitude))
						.zoom(crrZoomLevel + 1).build()));

			} else {
				ibPlusButton.setEnabled(false);
				Toast.makeText(getActivity(), getActivity().getString(R.string.dlg_max_level), Toast.LENGTH_SHORT).show();
			}

			// At zoom 14 or above the markers are redrawn from the last report list, if there is
			// one.
			if (mBaiduMap.getMapStatus().zoom >= 14) {
				if (bidInfosList != null) {
					addMyOverlay(bidInfosList);
				}
			}
			break;

		// The mirror of plus: one level out around the last fix. At the minimum it disables itself
		// and shows a toast.
		case R.id.home_tab1_minus:
			float minZoom = mBaiduMap.getMinZoomLevel();
			float crrLevel = mBaiduMap.getMapStatus().zoom;

			if (!ibPlusButton.isEnabled()) {
				ibPlusButton.setEnabled(true);
			}

			if (minZoom < crrLevel) {
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
						.target(new LatLng(BMapConstant.crrLatitude, BMapConstant.crrLongitude))
						.zoom(crrLevel - 1).build()));

			} else {
				ibMinusButton.setEnabled(false);
				Toast.makeText(getActivity(), getActivity().getString(R.string.dlg_min_level), Toast.LENGTH_SHORT).show();
			}

			// Below zoom 14 every overlay is cleared; onMapStatusChangeFinish does the same when a
			// gesture ends.
			if (mBaiduMap.getMapStatus().zoom < 14) {
				mBaiduMap.clear();
			}

			break;

		// Toggles the traffic layer and switches the button image to match.
		case R.id.home_tab1_traffic:
			if (mBaiduMap.isTrafficEnabled()) {
				mBaiduMap.setTrafficEnabled(false);
				ibTrafficButton.setImageResource(R.drawable.road_condition_off);
			} else {
				mBaiduMap.setTrafficEnabled(true);
				ibTrafficButton.setImageResource(R.drawable.road_condition_on);
			}
			break;

		case R.id.home_tab1_viewingmode:
			showVModePopupWindow(ibVModeButton);
			// The button shows a close image while the mode popup is open; that popup's dismiss
			// listener puts the normal image back.
			ibVModeButton.setImageResource(R.drawable.close_mapmode_select);
			break;

		case R.id.home_tab1_disclose:
			// Records that the publish menu is wanted, in case showPopuwindow has to load
			// categories first.
			typeIndex = 2;
			showPopuwindow();
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the menu chosen by typeIndex. If categories are missing it loads them first, and the
	 * load callback calls back into this method.
	 */
	void showPopuwindow() {
		if (typeIndex != 3) {
			if (bidTypelists == null) {
				// type1 equals 1, so a successful load calls showPopuwindow again with typeIndex
				// unchanged.
				getServerBidTypeDate(type1);
			} else {
				if (typeIndex == 1) {
					// The filter grid uses the separate bidTypes copy, so its ticks survive
					// between openings.
					flterAdapter.setListDataSource(bidTypes);
					flterAdapter.notifyDataSetChanged();

					showFilterPopuwindow(ibFlterButton);

				} else if (typeIndex == 2) {
					// The publish grid always opens with no category checked.
					setDataReset();
					bidSendAdapter.setListDataSource(bidTypelists);
					bidSendAdapter.notifyDataSetChanged();

					showBidPopuwindow(ibDiscloseButton);
				}
			}

		} else if (typeIndex == 3) {
			// Index 3 comes from the list icon inside the publish popup: that popup closes and the
			// list popup opens centred.
			setDataReset();
			bidSendListAdapter.setListDataSource(bidTypelists);
			bidSendListAdapter.notifyDataSetChanged();

			dissBidPopuwindow();
			showBidListPopuwindow(ibDiscloseButton);
		}
	}

	/**
	 * Clears every filter category tick and the select-all box. It runs after an unfiltered
	 * reload, so the menu matches what the map shows.
	 */
	void setFlterReset() {
		if (bidTypes == null || bidTypes.isEmpty()) {
			return;
		}

		for (BidType bbBidType : bidTypes) {
			if (bbBidType != null) {
				bbBidType.setChecked(false);
			}
		}

		checkBox.setChecked(false);
	}

	/**
	 * Unticks every loaded category before the publish grid or list shows it; callers reach it
	 * only once bidTypelists has loaded.
	 */
	void setDataReset() {
		for (BidType type : bidTypelists) {
			type.setChecked(false);
		}
	}

	/**
	 * Clears the select-all box and its images when ticked, and turns off all four time buttons so
	 * the time filter is none.
	 */
	void setFlterDataReset() {
		if (checkBox.isChecked()) {
			checkBox.setChecked(false);
			flterAdapter.updateImageViewBg(false);
		}

		flterTime = 0;
		MiB1h.update(null);
		MiB2h.update(null);
		MiB5h.update(null);
		MiB1d.update(null);

	}

	/**
	 * Recentres on the last fix at zoom 14 and reloads every report unfiltered; flag 0 also resets
	 * the filter menu.
	 */
	void setOrientation() {
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
				.target(new LatLng(BMapConstant.crrLatitude, BMapConstant.crrLongitude)).zoom(14).build()));
		mapView.refreshDrawableState();
		getServerBidInfoDate(BMapConstant.crrLongitude + "", BMapConstant.crrLatitude + "", "0", "0", 0);
		
	}

	/**
	 * 传入的角度为 0 - -45
	 * 
	 * @param overlookAngle
	 */
	private void perfomOverlook(int overlookAngle) {
		// Keeps the current status and changes only the overlook angle, then animates to the
		// result.
		try {
			MapStatus ms = new MapStatus.Builder(mBaiduMap.getMapStatus()).overlook(overlookAngle).build();
			MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
			mBaiduMap.animateMapStatus(u);
		} catch (NumberFormatException e) {
		}
	}
	
	/**
	 * 显示地图上的Marker事件
	 */
	void initListener() {
		// Wires map events: POI taps open the address popup, and the scale control is placed once
		// the map loads. Marker taps open a report's detail, and zoom changes show or hide the
		// markers.
		mBaiduMap.setOnMapClickListener(new OnMapClickListener() {
			public void onMapClick(LatLng point) {
			}

			// The city comes from the last location fix and the address from the tapped POI's
			// name.
			public boolean onMapPoiClick(MapPoi poi) {
				if (poi != null) {

					cityNameString = BMapConstant.crrCity;
					addressNameString = poi.getName();
					addressTextView.setText(addressNameString);

					showAddressPopuwindow();
				}
				
				// Returns false for POI taps.
				return false;
			}
		});

		mBaiduMap.setOnMapLongClickListener(new OnMapLongClickListener() {

			public void onMapLongClick(LatLng point) {

			}

		});

		mBaiduMap.setOnMapLoadedCallback(new OnMapLoadedCallback() {

			@Override
			public void onMapLoaded() {
				// 48 dp from the left edge and the bottom; at density 2 on a 1920 px screen the
				// point is (96, 1824).
				int x = (int) (48 * CommonConstant.screeDensity);
				// 48 dp above the bottom of the screen: (screenHeight - 48·density) pixels.
				int y = (int) (CommonConstant.screenHeight - 48 * CommonConstant.screeDensity);
				Point point = new Point(x, y);
				mapView.setScaleControlPosition(point);
			}
		});

		// Finds the report whose stored marker equals the tapped one and loads its detail; the
		// loop stops at the first match.
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			public boolean onMarkerClick(Marker clickedMarker) {
				if (bidInfosList != null) {
					Marker marker = null;
					for (BidInfo bidInfo : bidInfosList) {
						marker = bidInfo.getMarker();

						if (marker != null && clickedMarker.equals(marker)) {
							String ID = bidInfo.getId();
							String ytpeUrl = bidInfo.getIconurl();
							String typeName = bidInfo.getCategoryname();
							getServerBidDetail(ID, ytpeUrl, typeName);
							break;
						}
					}
				}
				// Returning true marks every marker tap as handled, whether or not a report
				// matched.
				return true;
			}
		});

		mBaiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				// Markers are drawn only at zoom 14 or closer; below that the map is cleared.
				if (arg0.zoom >= 14) {
					if (bidInfosList != null) {
						addMyOverlay(bidInfosList);
					}
				} else {
					mBaiduMap.clear();
				}

			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {
			}
		});
	}

	/**
	 * 定位我的位置
	 */
	void customLocationPiture() {
		// Uses NORMAL mode with the direction arrow off and a custom icon for the user's position.
		mCurrentMode = LocationMode.NORMAL;
		mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.location);
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, false, mCurrentMarker));

	}

	/**
	 * Publish grid popup, toggled by the disclose button.
	 */
	PopupWindow bidPopupWindow = null;

	void createBidPopuwindow() {
		// Height of 260 dp, for example 780 px at density 3.
		bidPopupWindow = new PopupWindow(sendBidView, LayoutParams.WRAP_CONTENT, (int) (260 * CommonConstant.screeDensity));
		bidPopupWindow.setOutsideTouchable(true);
		bidPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);

		bidPopupWindow.update();
		bidPopupWindow.setTouchable(true);
		bidPopupWindow.setFocusable(true);

		// A non-null background, together with focusable and outside-touchable, lets a tap outside
		// the popup dismiss it.
		bidPopupWindow.setBackgroundDrawable(new ColorDrawable(0));

		// PopupWindow消失监听
		bidPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				ibDiscloseButton.setBackgroundResource(R.drawable.ic_disclose);
			}
		});
	}

	/**
	 * Toggles: when shown, it places the popup just above the anchor and highlights the disclose
	 * button.
	 */
	void showBidPopuwindow(View v) {
		if (!bidPopupWindow.isShowing()) {

			int[] location = new int[2];
			v.getLocationOnScreen(location);

			// The popup's bottom sits 15 dp below the anchor's top. With the anchor at y 1500, a
			// height of 780 and density 3: 1500 - 780 + 45 = 765.
			bidPopupWindow.showAtLocation(v, Gravity.TOP | Gravity.LEFT, location[0], location[1] - bidPopupWindow.getHeight()
					+ (int) (15 * CommonConstant.screeDensity));

			ibDiscloseButton.setBackgroundResource(R.drawable.ic_disclose_highlight);
		} else {
			bidPopupWindow.dismiss();
		}
	}

	void dissBidPopuwindow() {
		if (bidPopupWindow.isShowing()) {
			bidPopupWindow.dismiss();
		}
	}

	PopupWindow bidPopuplistWindow = null;

	/**
	 * List popup 480 dp high, shown centred on the screen.
	 */
	void createBidListPopuwindow() {
		bidPopuplistWindow = new PopupWindow(bidListViewLayout, LayoutParams.WRAP_CONTENT, (int) (480 * CommonConstant.screeDensity));
		bidPopuplistWindow.setOutsideTouchable(true);
		bidPopuplistWindow.setAnimationStyle(android.R.style.Animation_Dialog);

		bidPopuplistWindow.update();
		bidPopuplistWindow.setTouchable(true);
		bidPopuplistWindow.setFocusable(true);
		bidPopuplistWindow.setBackgroundDrawable(new ColorDrawable(0));

	}

	void showBidListPopuwindow(View v) {
		if (!bidPopuplistWindow.isShowing()) {
			bidPopuplistWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		} else {
			bidPopuplistWindow.dismiss();
		}
	}

	void dissBidListPopuwindow() {
		if (bidPopuplistWindow.isShowing()) {
			bidPopuplistWindow.dismiss();
		}
	}

	PopupWindow filterPopupWindow = null;

	/**
	 * Filter popup; closing it is what sends the filtered request.
	 */
	void createFilterPopuwindow() {
		filterPopupWindow = new PopupWindow(filterView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		filterPopupWindow.setOutsideTouchable(true);
		filterPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);

		filterPopupWindow.update();
		filterPopupWindow.setTouchable(true);
		filterPopupWindow.setFocusable(true);

		filterPopupWindow.setBackgroundDrawable(new ColorDrawable(0));

		// PopupWindow消失监听
		filterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				ibFlterButton.setBackgroundResource(R.drawable.ic_filter);
				// The adapter's list replaces bidTypes, so ticks made in the popup stay for the
				// next opening.
				bidTypes = flterAdapter.getBidTypeLists();
				List<BidType> selects = flterAdapter.getSlectLists();
				if (!selects.isEmpty() || flterTime != 0) {
					if (selects != null && !selects.isEmpty()) {
						// All 8 ticked counts as no category filter and is sent as "0".
						if (selects.size() != 8) {
							StringBuilder sbBuilder = new StringBuilder();
							for (BidType bType : selects) {
								sbBuilder.append(bType.getCategoryvalue()).append(",");
							}

							// Drops the trailing comma: values 1 and 3 give "1,3," and then "1,3".
							sbBuilder.deleteCharAt(sbBuilder.length() - 1);
							flterTypeName = sbBuilder.toString();

							// The adapter's selection list is emptied once it has been turned into
							// flterTypeName.
							selects.clear();
						} else {
							flterTypeName = "0";
						}
					} else {
						flterTypeName = "0";
					}
					Logger.d("mapdebug", flterTypeName + "; flterTime " + String.valueOf(flterTime));
					// Flag 1 keeps the filter menu's state after the reply.
					getServerBidInfoDate(BMapConstant.crrLongitude + "", BMapConstant.crrLatitude + "", flterTypeName, String.valueOf(flterTime), 1);
				}
			}
		});
	}

	/**
	 * Toggles: the popup is placed at the button's x and 62 dp from the top, and the filter button
	 * is highlighted.
	 */
	void showFilterPopuwindow(View v) {
		if (!filterPopupWindow.isShowing()) {

			int[] location = new int[2];
			v.getLocationOnScreen(location);

			filterPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], (int) (62 * CommonConstant.screeDensity));

			ibFlterButton.setBackgroundResource(R.drawable.ic_filter_highlight);
		} else {
			filterPopupWindow.dismiss();
		}
	}

	void dissFilterPopuwindow() {
		if (filterPopupWindow.isShowing()) {
			filterPopupWindow.dismiss();
		}
	}

	PopupWindow addressWindow = null;

	/**
	 * Address popup, shown centred over the map by the POI and geocoder callbacks.
	 */
	void createAddressPopuwindow() {
		addressWindow = new PopupWindow(addressView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addressWindow.setOutsideTouchable(true);
		addressWindow.setAnimationStyle(android.R.style.Animation_Dialog);

		addressWindow.update();
		addressWindow.setTouchable(true);
		addressWindow.setFocusable(true);

		addressWindow.setBackgroundDrawable(new ColorDrawable(0));

	}

	/**
	 * Toggles, so a second trigger while it is open closes it.
	 */
	void showAddressPopuwindow() {
		if (!addressWindow.isShowing()) {
			addressWindow.showAtLocation(mapView, Gravity.CENTER, 0, 0);
		} else {
			addressWindow.dismiss();
		}
	}

	void dissAddressPopuwindow() {
		if (addressWindow.isShowing()) {
			addressWindow.dismiss();
		}
	}

	PopupWindow VModePopupWindow = null;

	void createVModePopupWindow() {
		// Half the screen width wide, for example 540 px on a 1080 px screen.
		VModePopupWindow = new PopupWindow(modeView, (int) (CommonConstant.screenWidth * 0.5), LayoutParams.WRAP_CONTENT);
		VModePopupWindow.setOutsideTouchable(true);
		VModePopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);

		VModePopupWindow.update();
		VModePopupWindow.setTouchable(true);
		VModePopupWindow.setFocusable(true);

		VModePopupWindow.setBackgroundDrawable(new ColorDrawable(0));

		VModePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Restores the mode button image that was swapped when the popup opened.
				ibVModeButton.setImageResource(R.drawable.map_traffice);
			}
		});

	}

	void showVModePopupWindow(View v) {
		if (!VModePopupWindow.isShowing()) {
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			// Placed at the button's x, 165 dp from the top of the screen.
			VModePopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], (int) (165 * CommonConstant.screeDensity));
		} else {
			VModePopupWindow.dismiss();
		}
	}

	void dissVModePopupWindow() {
		if (VModePopupWindow.isShowing()) {
			VModePopupWindow.dismiss();
		}
	}

	PopupWindow detailWindow = null;

	/**
	 * When true, player's next call starts a fresh playback; when false, it pauses.
	 */
	private boolean isPlay = true;

	/**
	 * Full-width detail popup; getServerBidDetail fills its views and shows it.
	 */
	void createDetailPopuwindow() {
		detailWindow = new PopupWindow(bidDetailView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		detailWindow.setOutsideTouchable(true);
		detailWindow.setAnimationStyle(android.R.style.Animation_Dialog);

		detailWindow.update();
		detailWindow.setTouchable(true);
		detailWindow.setFocusable(true);

		detailWindow.setBackgroundDrawable(new ColorDrawable(0));

		// PopupWindow消失监听
		detailWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Closing the detail pauses any voice note and resets the player controls.
				stopPlayer();

			}
		});
	}

	/**
	 * Toggles. On show it re-enables the praise button in its normal colour, because a praise in
	 * an earlier report greys it out.
	 */
	void showDetailPopuwindow() {
		if (!detailWindow.isShowing()) {

			tvZan.setEnabled(true);
			tvZan.setFocusable(true);
			tvZan.setTextColor(activity.getResources().getColor(R.color.my_app_color_darkgreen));

			detailWindow.showAtLocation(mapView, Gravity.CENTER, 10, 0);
			// Each report shown starts with isPlay true, so the first tap plays.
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

	/**
	 * Value passed when a load should reopen a menu; it matches the check type == 1 in
	 * getServerBidTypeDate.
	 */
	private static final int type1 = 0x01;

	/**
	 * Loads the category list. When type is 1 it then calls showPopuwindow so the pending menu
	 * opens; a missing network, a failure or status 1 shows a toast.
	 */
	private void getServerBidTypeDate(final int type) {
		if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
			FTToast.showToastBottom(activity, activity.getString(R.string.network_anomaly), Toast.LENGTH_SHORT);
		} else {

			asyncHttpClient.get(bidtypepath, new AsyncHttpResponseHandler() {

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
						// A status of 0 means success and 1 a failure.
						int status = FTJsonUtil.jsonToObject(content, "status", Integer.class);

						if (status == 0) {

							// Every successful load replaces bidTypelists; the filter copy below
							// is made only the first time.
							bidTypelists = FTJsonUtil.jsonToList(content, "data",
									new TypeToken<List<BidType>>() {
										
									}.getType());

							if (bidTypelists != null) {
								// The separate bidTypes copy for the filter is built once per
								// fragment. Later loads replace only bidTypelists, so the filter
								// and publish menus keep independent checked states.
								if (bidTypes == null) {
									bidTypes = new ArrayList<BidType>();
									for (BidType bbBidType : bidTypelists) {
										BidType bd = new BidType();
										bd.setCategoryname(bbBidType.getCategoryname());
										bd.setCategoryvalue(bbBidType.getCategoryvalue());
										bd.setChecked(bbBidType.isChecked());
										bd.setIconurl(bbBidType.getIconurl());
										bd.setId(bbBidType.getId());
										bd.setRemark(bbBidType.getRemark());
										bd.setReportcount(bbBidType.getReportcount());
										bd.setValidtime(bbBidType.getValidtime());
										bidTypes.add(bd);
									}

									// Sets a shared flag when the filter copy is first built.
									CommonConstant.isFirstLoad = true;
								}

								// Loads started from the list icon also pass 1, so they open the
								// list popup through typeIndex 3.
								if (type == 1) {
									showPopuwindow();
								}
							}

						} else if (status == 1) {
							// A status other than 0 or 1 is ignored without a message.
							FTToast.showToastBottom(activity, activity.getString(R.string.load_failed), Toast.LENGTH_SHORT);

						}

					} catch (Exception e) {
						FTToast.showToastBottom(activity, activity.getString(R.string.load_failed), Toast.LENGTH_SHORT);

						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);

					FTToast.showToastBottom(activity, activity.getString(R.string.load_failed), Toast.LENGTH_SHORT);
				}

			});

		}

	}

	/**
	 * Requests reports near the given coordinates, filtered by category list and time; "0","0"
	 * means no filter. Success redraws markers, and flag 0 also resets the filter menu.
	 */
	private void getServerBidInfoDate(String longitude, String latitude, String categoryvalue, String validtime,
			final int flag) {
		if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
			FTToast.showToastBottom(activity, activity.getString(R.string.network_anomaly), Toast.LENGTH_SHORT);
		} else {
			RequestParams params = new RequestParams();
			params.put("longitude", longitude);
			params.put("latitude", latitude);
			params.put("categoryvalue", categoryvalue);
			params.put("validtime", validtime);

			asyncHttpClient.get(bidinfopath, params, new AsyncHttpResponseHandler() {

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
						int status = FTJsonUtil.jsonToObject(content, "status", Integer.class);
						Logger.d("mapdebug", "flter status : " + status);
						Logger.d("mapdebug", "flter content : " + content);
						if (status == 0) {

							// Replaces the previous list, and with it the markers that clicks are
							// matched against.
							bidInfosList = FTJsonUtil.jsonToList(content, "data",
									new TypeToken<List<BidInfo>>() {
								
							}.getType());

							if (bidInfosList != null) {
								// Drawn here whatever the zoom; the next zoom change below 14
								// clears them.
								addMyOverlay(bidInfosList);
							}

							// Unfiltered loads pass 0 so the filter menu's ticks do not suggest a
							// filter that is no longer applied.
							if (flag == 0) {
								setFlterReset();
							}

						} else if (status == 1) {
							FTToast.showToastBottom(activity, activity.getString(R.string.load_failed), Toast.LENGTH_SHORT);
						}

					} catch (Exception e) {
						// A parse failure is only logged here; no toast is shown.
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);

					FTToast.showToastBottom(activity, activity.getString(R.string.load_failed), Toast.LENGTH_SHORT);

				}

			});
		}
	}

	/**
	 * Clears the map and draws one marker per report, with an icon chosen by its numeric category,
	 * and stores each marker on its report for click lookup.
	 */
	private void addMyOverlay(List<BidInfo> bidInfosList2) {
		// Clearing first removes the markers from the previous list.
		mBaiduMap.clear();

		// The first report gets zIndex 10 and every later one 9, so the first marker draws above
		// the rest.
		boolean isFirst = true;
		for (BidInfo bbBidType : bidInfosList2) {
			int typeValue = 0;
			// A blank or non-numeric category leaves typeValue at 0, which matches no branch, so
			// that report gets no marker.
			if (!TextUtils.isEmpty(bbBidType.getCategoryvalue().trim())) {
				try {
					typeValue = Integer.parseInt(bbBidType.getCategoryvalue().trim());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}

			int index = 0;
			if (isFirst) {
				index = 10;
				isFirst = false;
			} else {
				index = 9;
			}

			// Category values map to icons: 1 bdA, 7 bdB, 2 bdC, 3 bdD, 4 bdE, 5 bdF, 6 bdG, 8
			// bdH.
			if (typeValue == 1) {

				// loc holds longitude at index 0 and latitude at index 1, while LatLng takes
				// latitude first.
				OverlayOptions ooA = new MarkerOptions()
						.position(new LatLng(Double.parseDouble(bbBidType.getLoc()[1]), Double.parseDouble((bbBidType.getLoc()[0]))))
						.icon(bdA).zIndex(index).draggable(true);

				Marker mMarker = (Marker) mBaiduMap.addOverlay(ooA);
				// Stored so that the marker click listener can find this report again.
				bbBidType.setMarker(mMarker);
			} else if (typeValue == 7) {
				OverlayOptions ooA = new MarkerOptions()
						.position(new LatLng(Double.parseDouble(bbBidType.getLoc()[1]), Double.parseDouble((bbBidType.getLoc()[0]))))
						.icon(bdB).zIndex(index).draggable(true);

				Marker mMarker = (Marker) mBaiduMap.addOverlay(ooA);
				bbBidType.setMarker(mMarker);
			} else if (typeValue == 2) {
				OverlayOptions ooA = new MarkerOptions()
						.position(new LatLng(Double.parseDouble(bbBidType.getLoc()[1]), Double.parseDouble((bbBidType.getLoc()[0]))))
						.icon(bdC).zIndex(index).draggable(true);

				Marker mMarker = (Marker) mBaiduMap.addOverlay(ooA);
				bbBidType.setMarker(mMarker);
			} else if (typeValue == 3) {
				OverlayOptions ooA = new MarkerOptions()
						.position(new LatLng(Double.parseDouble(bbBidType.getLoc()[1]), Double.parseDouble((bbBidType.getLoc()[0]))))
						.icon(bdD).zIndex(index).draggable(true);

				Marker mMarker = (Marker) mBaiduMap.addOverlay(ooA);
				bbBidType.setMarker(mMarker);
			}

			// These are separate ifs instead of else-ifs, but typeValue holds one value, so at
			// most one branch runs per report.
			if (typeValue == 4) {
				OverlayOptions ooA = new MarkerOptions()
						.position(new LatLng(Double.parseDouble(bbBidType.getLoc()[1]), Double.parseDouble((bbBidType.getLoc()[0]))))
						.icon(bdE).zIndex(index).draggable(true);

				Marker mMarker = (Marker) mBaiduMap.addOverlay(ooA);
				bbBidType.setMarker(mMarker);
			}

			if (typeValue == 5) {
				OverlayOptions ooA = new MarkerOptions()
						.position(new LatLng(Double.parseDouble(bbBidType.getLoc()[1]), Double.parseDouble((bbBidType.getLoc()[0]))))
						.icon(bdF).zIndex(index).draggable(true);

				Marker mMarker = (Marker) mBaiduMap.addOverlay(ooA);
				bbBidType.setMarker(mMarker);
			}

			if (typeValue == 6) {
				OverlayOptions ooA = new MarkerOptions()
						.position(new LatLng(Double.parseDouble(bbBidType.getLoc()[1]), Double.parseDouble((bbBidType.getLoc()[0]))))
						.icon(bdG).zIndex(index).draggable(true);

				Marker mMarker = (Marker) mBaiduMap.addOverlay(ooA);
				bbBidType.setMarker(mMarker);
			}

			if (typeValue == 8) {
				OverlayOptions ooA = new MarkerOptions()
						.position(new LatLng(Double.parseDouble(bbBidType.getLoc()[1]), Double.parseDouble((bbBidType.getLoc()[0]))))
						.icon(bdH).zIndex(index).draggable(true);

				Marker mMarker = (Marker) mBaiduMap.addOverlay(ooA);
				bbBidType.setMarker(mMarker);
			}
		}
	}

	/**
	 * Loads one report's detail, fills every view of the detail popup and shows it. typeName comes
	 * from the tapped marker's report and heads the popup.
	 */
	private void getServerBidDetail(String deatilID, String ytpeUrl, final String typeName) {
		if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
			FTToast.showToastBottom(activity, activity.getString(R.string.network_anomaly), Toast.LENGTH_SHORT);
		} else {

			RequestParams params = new RequestParams();
			params.put("reportid", deatilID);
			Logger.d("reportid", " deatilID == " + biddetailpath + "?reportid=" + deatilID);
			asyncHttpClient.get(biddetailpath, params, new AsyncHttpResponseHandler() {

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
						int status = FTJsonUtil.jsonToObject(content, "status", Integer.class);

						Logger.d("mapdebug", "status = = " + status + "bid detail = " + content);
						if (status == 0) {
							// A null detail skips every view update and the popup stays closed.
							bidDetail = FTJsonUtil.jsonToObject(content, "data", BidDetail.class);
							boolean isPicVisable = false;
							boolean isVioVisable = false;
							if (bidDetail != null) {
								// Kept for the praise and profile actions in the detail popup.
								idString = bidDetail.getId();
								uesridString = bidDetail.getUserid();

								// A creator photo URL wins; otherwise a sex value of 2 picks
								// photo_mm and any other value picks gg.
								if (!TextUtils.isEmpty(bidDetail.getCreatorphotourl())) {
									ImageLoader.getInstance().displayImage(bidDetail.getCreatorphotourl(), ivPhoto, Utils.getoptions2());
								} else {
									if (bidDetail.getSex() == 2) {
										ivPhoto.setImageResource(R.drawable.photo_mm);
									} else {
										ivPhoto.setImageResource(R.drawable.gg);
									}
								}

								// A missing small picture hides the picture and counts toward
								// hiding the file row below.
								if (!TextUtils.isEmpty(bidDetail.getPicsmurl())) {
									ivDetailView.setVisibility(View.VISIBLE);
									ImageLoader.getInstance().displayImage(bidDetail.getPicsmurl(), ivDetailView, Utils.getoptions3());
								} else {
									ivDetailView.setVisibility(View.GONE);
									isPicVisable = true;
								}

								tvDetailType.setText(typeName + activity.getString(R.string.common_detail));

								// A null or blank content hides the text row.
								if (!(bidDetail.getContent() == null || "".equals(bidDetail.getContent().trim()))) {
									tvDetailContent.setVisibility(View.VISIBLE);
									tvDetailContent.setText(bidDetail.getContent() + "");
								} else {
									tvDetailContent.setVisibility(View.GONE);
								}

								tvPosition.setText(bidDetail.getPosition() + "");

								String nicNameString = bidDetail.getNickname();

								// Nickname with user id shows the nickname; a user id without
								// nickname shows current_user; no user id shows anonymous.
								if (!TextUtils.isEmpty(nicNameString) && !TextUtils.isEmpty(bidDetail.getUserid())) {
									tvName.setText(nicNameString);
								} else if (TextUtils.isEmpty(nicNameString) && !TextUtils.isEmpty(bidDetail.getUserid())) {
									tvName.setText(getActivity().getString(R.string.current_user));
								} else {
									tvName.setText(getActivity().getString(R.string.anonymous));
								}

								tvTime.setText(TimeUtil.getTime(bidDetail.getCreatetime() + ""));

								// Kept so that a successful praise can show the fetched count plus
								// one.
								praiseCount = bidDetail.getUserfulcount();
								tvZan.setText(activity.getString(R.string.zan) + "(" + praiseCount + ")");

								bidPictrueUrl = bidDetail.getPicbigurl();

								viceoUrlString = bidDetail.getVoiceurl();

								// This length becomes the countdown start in player and the
								// label's resting text.
								viceoLength = bidDetail.getVoicelength();

								palyerTimeTextView.setText(viceoLength + "s");

								// A missing voice URL hides the sound row; with no picture either,
								// the whole file row is hidden.
								if (!(bidDetail.getVoiceurl() == null) && !"".equals(bidDetail.getVoiceurl())) {
									relativeLayout.setVisibility(View.VISIBLE);
								} else {
									relativeLayout.setVisibility(View.GONE);
									isVioVisable = true;
								}

								// The file row hides only when both are missing: no picture and no
								// voice gives GONE, and either one alone gives VISIBLE.
								fileLayout.setVisibility(isPicVisable && isVioVisable ? View.GONE : View.VISIBLE);

								// The category name is matched against localized string resources,
								// not against the numeric value the markers use.
								String categoryname = bidDetail.getCategoryname().trim();

								if (!(categoryname == null || "".equals(categoryname))) {
									if (activity.getString(R.string.accident).equals(categoryname)) {
										ivDetailType.setImageResource(R.drawable.ic_accident);
										// Accidents have levels 1 and 2, traffic jams levels 1 to
										// 3. Any other level, and the other categories, use the
										// plain category icon and name.
										if (bidDetail.getLevelvalue() == 1) {
											ivTypeView.setImageResource(R.drawable.ic_explode_accident_slight);
											tvTypeNameText.setText(activity.getString(R.string.slight));
										} else if (bidDetail.getLevelvalue() == 2) {
											ivTypeView.setImageResource(R.drawable.ic_explode_accident_serious);
											tvTypeNameText.setText(activity.getString(R.string.serious));
										} else {
											ivTypeView.setImageResource(R.drawable.ic_accident);
											tvTypeNameText.setText(activity.getString(R.string.accident));
										}
									} else if (activity.getString(R.string.traffic_jam).equals(categoryname)) {
										ivDetailType.setImageResource(R.drawable.ic_traffic_jam);

										if (bidDetail.getLevelvalue() == 1) {
											ivTypeView.setImageResource(R.drawable.ic_traffic_jam_medium);
											tvTypeNameText.setText(activity.getString(R.string.traffic_jam_medium));
										} else if (bidDetail.getLevelvalue() == 2) {
											ivTypeView.setImageResource(R.drawable.ic_traffic_jam_severity);
											tvTypeNameText.setText(activity.getString(R.string.traffic_jam_severity));
										} else if (bidDetail.getLevelvalue() == 3) {
											ivTypeView.setImageResource(R.drawable.ic_traffic_jam_immobility);
											tvTypeNameText.setText(activity.getString(R.string.traffic_jam_immobility));
										} else {
											ivTypeView.setImageResource(R.drawable.ic_traffic_jam);
											tvTypeNameText.setText(activity.getString(R.string.traffic_jam));
										}
									} else if (activity.getString(R.string.comon_camera).equals(categoryname)) {
										ivDetailType.setImageResource(R.drawable.ic_camera);
										ivTypeView.setImageResource(R.drawable.ic_camera);

										tvTypeNameText.setText(activity.getString(R.string.comon_camera));
									} else if (activity.getString(R.string.construction).equals(categoryname)) {
										ivDetailType.setImageResource(R.drawable.ic_construct);
										ivTypeView.setImageResource(R.drawable.ic_construct);

										tvTypeNameText.setText(activity.getString(R.string.construction));
									} else if (activity.getString(R.string.limit_line).equals(categoryname)) {
										ivDetailType.setImageResource(R.drawable.ic_traffic_controls);
										ivTypeView.setImageResource(R.drawable.ic_traffic_controls);

										tvTypeNameText.setText(activity.getString(R.string.limit_line));
									} else if (activity.getString(R.string.water).equals(categoryname)) {
										ivDetailType.setImageResource(R.drawable.ic_hydrops);
										ivTypeView.setImageResource(R.drawable.ic_hydrops);

										tvTypeNameText.setText(activity.getString(R.string.water));
									} else if (activity.getString(R.string.the_bad_weather).equals(categoryname)) {
										ivDetailType.setImageResource(R.drawable.ic_severe_weather);
										ivTypeView.setImageResource(R.drawable.ic_severe_weather);

										tvTypeNameText.setText(activity.getString(R.string.the_bad_weather));
									} else if (activity.getString(R.string.the_traffic_police).equals(categoryname)) {
										ivDetailType.setImageResource(R.drawable.ic_traffic_police);
										ivTypeView.setImageResource(R.drawable.ic_traffic_police);

										tvTypeNameText.setText(activity.getString(R.string.the_traffic_police));
									}
								}

								// The popup opens only after every view is filled.
								showDetailPopuwindow();
							}
						} else if (status == 1) {
							FTToast.showToastBottom(activity, activity.getString(R.string.load_failed), Toast.LENGTH_SHORT);
						}

					} catch (Exception e) {
						FTToast.showToastBottom(activity, activity.getString(R.string.load_failed), Toast.LENGTH_SHORT);

						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);

					FTToast.showToastBottom(activity, activity.getString(R.string.load_failed), Toast.LENGTH_SHORT);

				}

			});
		}
	}

	/**
	 * 用户点赞
	 * 
	 * @param reportid
	 *            当前报道的ID
	 * 
	 * @param userid
	 *            该点赞用户的ID
	 */

	private void submitPraise(String reportid, String userid) {
		if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
			FTToast.showToastBottom(activity, activity.getString(R.string.network_anomaly), Toast.LENGTH_SHORT);
		} else {
			// userid is null when nobody is logged in and is sent as it stands.
			RequestParams params = new RequestParams();
			params.put("reportid", reportid);
			params.put("userid", userid);
			Logger.d("mapdebug", "reportid == " + reportid);
			Logger.d("mapdebug", "userid == " + userid);
			Logger.d("mapdebug", "praisepath == " + praisepath + "?reportid=" + reportid + "&userid=" + userid);
			// Sent as a POST; success shows a toast, raises the visible count by one and greys out
			// the button until the next detail opens.
			asyncHttpClient.post(praisepath, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						int status = FTJsonUtil.jsonToObject(content, "status", Integer.class);

						if (status == 0) {
							FTToast.showToastBottom(activity, activity.getString(R.string.praise_success), Toast.LENGTH_SHORT);

							// Built from the fetched count, so the label always shows that count
							// plus one.
							tvZan.setText(activity.getString(R.string.zan) + "(" + (praiseCount + 1) + ")");
							bidDetail.setZan(true);
							if (bidDetail.isZan()) {
								tvZan.setEnabled(false);
								tvZan.setFocusable(false);
								tvZan.setTextColor(activity.getResources().getColor(R.color.my_app_color_darkgrey));
							}
						} else if (status == 1) {
							FTToast.showToastBottom(activity, activity.getString(R.string.praise_failure), Toast.LENGTH_SHORT);
						}

					} catch (Exception e) {
						e.printStackTrace();
						FTToast.showToastBottom(activity, activity.getString(R.string.praise_failure), Toast.LENGTH_SHORT);
					}

				}

				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);

					FTToast.showToastBottom(activity, activity.getString(R.string.praise_failure), Toast.LENGTH_SHORT);
				}

			});

		}
	}

	/**
	 * Callback with no type; it closes nothing.
	 */
	@Override
	public void closeWindow(boolean falg) {

	}

	/**
	 * Closes the publish grid for BID_SEND_TYPE or the list for BID_LIST_TYPE, and only when falg
	 * is true.
	 */
	@Override
	public void closeWindow(boolean falg, int type) {
		if (falg && type == BID_SEND_TYPE) {
			dissBidPopuwindow();
		} else if (falg && type == BID_LIST_TYPE) {
			dissBidListPopuwindow();
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Receives each fix: it updates the shared BMapConstant position fields and the map's
		 * location layer. The first fix also recentres the map and loads the reports.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;

			postEvent(location);

			double lat = location.getLatitude();
			double lng = location.getLongitude();
			String address = location.getAddrStr();
			String city = location.getCity();
			String provice = location.getProvince();

			// Each shared field changes only when the new value is present, so gaps in a fix keep
			// the last known value.
			if (!TextUtils.isEmpty(address)) {
				BMapConstant.crrAddress = address;
			}

			// A coordinate equal to Double.MIN_VALUE is not stored; the last stored one is kept.
			if (lat != Double.MIN_VALUE) {
				BMapConstant.crrLatitude = lat;
			}

			if (lng != Double.MIN_VALUE) {
				BMapConstant.crrLongitude = lng;
			}

			if (!TextUtils.isEmpty(city)) {
				BMapConstant.crrCity = city;
			}

			if (!TextUtils.isEmpty(provice)) {
				BMapConstant.CrrProvince = provice;
			}

			// Speed is stored from every fix without a check.
			BMapConstant.CrrSpeed = location.getSpeed();

			// Built from the shared fields, so a fix without coordinates still places the icon at
			// the last known position.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100)
					// latitude
					.latitude(BMapConstant.crrLatitude)
					// longitude
					.longitude(BMapConstant.crrLongitude).build();

			mBaiduMap.setMyLocationData(locData);

			// Runs once per fragment, because isFirstLoc is never set back to true.
			if (isFirstLoc) {

				EventBus.getDefault().post(new ReflushSpitEvent(false));

				isFirstLoc = false;
				// Centres on the raw fix coordinates rather than the stored ones.
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);

				// The first report load is unfiltered and uses flag 0, so the filter menu starts
				// cleared.
				getServerBidInfoDate(BMapConstant.crrLongitude + "", BMapConstant.crrLatitude + "", "0", "0", 0);
				
			}
		}

		/**
		 * Empty; no POI callback is handled.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	

	/**
	 * Records the page in the statistics SDK and makes sure the map is visible again.
	 */
	@Override
	public void onResume() {
		super.onResume();

		StatService.onResume(this);

		Logger.d("mapdebug", "地图-------onResume; -------- onResume SmoothMapFragment 可见 ");
		if (mapView.getVisibility() != View.VISIBLE) {
			mapView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onPause() {
		Logger.e(tag, "地图-------onPause");
		super.onPause();

		// Pairs with the StatService.onResume call above.
		StatService.onPause(this);

	}

	@Override
	public void onDestroyView() {
		Logger.e(tag, "地图-------onDestroyView");
		super.onDestroyView();

	}

	@Override
	public void onStop() {
		Logger.e(tag, "地图-------onStop");
		super.onStop();

	}

	/**
	 * A StopPlayer event carrying "stop_player" pauses any voice note, as closing the detail does.
	 */
	public void onEventMainThread(StopPlayer event) {
		if (event != null && "stop_player".equals(event.getString())) {
			stopPlayer();
		}
	}

	/**
	 * A "refresh" string reloads every report unfiltered around the last fix.
	 */
	public void onEventMainThread(String event) {
		if (event != null && "refresh".equals(event)) {
			getServerBidInfoDate(BMapConstant.crrLongitude + "", BMapConstant.crrLatitude + "", "0", "0", 0);
		}
	}

	/**
	 * Pauses audio and resets the countdown, button, label and animation, but only while audio is
	 * playing; otherwise it does nothing.
	 */
	private void stopPlayer() {
		try {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();

				if (muiHandler != null && updateThread != null) {
					muiHandler.removeCallbacks(updateThread);

				}

				if (palyerBtn != null) {
					palyerBtn.setImageResource(R.drawable.play);
				}

				if (palyerTimeTextView != null) {
					palyerTimeTextView.setText(recordlengthTemp + "s");
				}

				if (animationDrawable != null && animationDrawable.isRunning()) {
					animationDrawable.stop();
				}

				// Set back to true so the next tap starts a fresh playback instead of pausing.
				isPlay = true;
			}
		} catch (IllegalStateException e) {
			// An IllegalStateException from a released player is only logged.
			e.printStackTrace();
		}

	}

	/**
	 * Releases the player, stops location updates, destroys the map view and recycles the eight
	 * marker icons; it unregisters from the bus before the superclass call.
	 */
	@Override
	public void onDestroy() {
		Logger.e(tag, "地图-------onDestroy");
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// 退出时销毁定位
		mLocClient.stop();
		// The location layer is turned off before the map view is destroyed.
		mBaiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		// Nulled after destruction so no later path can use the destroyed map view.
		mapView = null;
		// Recycled here, so addMyOverlay must not run after onDestroy.
		bdA.recycle();
		bdB.recycle();
		bdC.recycle();
		bdD.recycle();
		bdE.recycle();
		bdF.recycle();
		bdG.recycle();
		bdH.recycle();

		EventBus.getDefault().unregister(this);

		super.onDestroy();
	}

	

	/**
	 * Seconds left in the running countdown; updateThread lowers it once per second.
	 */
	private int recordlength = 0;

	/**
	 * Full voice length of the current playback, shown again when playback ends or stops.
	 */
	private int recordlengthTemp = 0;

	/**
	 * Reacts to the select-all box. Ticking it selects every category image; unticking clears them
	 * only when the user did it, not when the adapter unticked it after one deselection.
	 */
	class CheckedListener implements OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Ignored until the filter copy of the categories exists.
			if (bidTypes == null || bidTypes.isEmpty()) {
				return;
			}

			if (isChecked) {
				flterAdapter.updateImageViewBg(true);
				isChange = true;
			} else {
				// isChange is false only right after crrNumber reported fewer than 8; that untick
				// is absorbed and the flag is set back to true.
				if (isChange) {
					flterAdapter.updateImageViewBg(false);
				} else {
					isChange = true;
				}

			}

		}

	}

	/**
	 * Makes the four time buttons act like radio buttons that can also be turned off: a tap
	 * toggles its own button, sets or clears flterTime and turns the other three off.
	 */
	class MImageButonListener implements OnClickListener {

		MImageButon miButon;

		public MImageButonListener(MImageButon miButon) {
			this.miButon = miButon;
		}

		@Override
		public void onClick(View v) {
			if (miButon == MiB1h) {
				// A null background means this button was off, so the tap turns it on and sets its
				// time value.
				if ((MiB1h.getImageview().getBackground()) == null) {
					MiB1h.update(getActivity().getResources().getDrawable(R.drawable.checked_bg));
					flterTime = 60;
				} else {
					// A second tap on the active button clears the time filter.
					MiB1h.update(null);
					flterTime = 0;
				}

				// The other three are always turned off, so at most one time filter is active.
				MiB2h.update(null);
				MiB5h.update(null);
				MiB1d.update(null);
			} else if (miButon == MiB2h) {
				if ((MiB2h.getImageview().getBackground()) == null) {
					MiB2h.update(getActivity().getResources().getDrawable(R.drawable.checked_bg));
					flterTime = 120;
				} else {
					MiB2h.update(null);
					flterTime = 0;
				}

				MiB1h.update(null);
				MiB5h.update(null);
				MiB1d.update(null);
			} else if (miButon == MiB5h) {
				if ((MiB5h.getImageview().getBackground()) == null) {
					MiB5h.update(getActivity().getResources().getDrawable(R.drawable.checked_bg));
					flterTime = 300;
				} else {
					MiB5h.update(null);
					flterTime = 0;
				}

				MiB2h.update(null);
				MiB1h.update(null);
				MiB1d.update(null);
			} else if (miButon == MiB1d) {
				if ((MiB1d.getImageview().getBackground()) == null) {
					MiB1d.update(getActivity().getResources().getDrawable(R.drawable.checked_bg));
					flterTime = 1440;
				} else {
					MiB1d.update(null);
					flterTime = 0;
				}

				MiB2h.update(null);
				MiB5h.update(null);
				MiB1h.update(null);
			}
		}

	}

	
}
