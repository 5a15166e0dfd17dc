/*
 * Map pop-up with one clickable label whose text and action both depend on the static
 * BMapConstant.NAV_ADD. Codes 1, 2, 3, 7 and 8 hand the point given to setAddressInfo to the
 * MapSelectPoint listener along with the same code. Codes 4 and 5 start navigation to the address
 * taken from a ReverseGeoCodeResult, which only the FTActivity constructor stores. Any other code
 * gives no label and no action.
 */
package com.velvitix.cheonghang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.navisdk.BNaviPoint;
import com.velvitix.FTActivity;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.constants.BMapConstant;
import com.velvitix.cheonghang.entity.AddressInfo;
import com.velvitix.cheonghang.util.FunctionUtil;

/**
 * A view to display in a info window
 */
public class InfoWindowView extends LinearLayout implements View.OnClickListener {

	private MapSelectPoint mapSelectPoint;
	private LayoutInflater layoutInflater;
	private LinearLayout linear;
	private TextView text;

	private LatLng point;
	
	private AddressInfo addInfo;
	private FTActivity activity;

	public InfoWindowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	public InfoWindowView(Context context) {
		super(context);
		this.init(context);
	}

	public InfoWindowView(FTActivity activity, ReverseGeoCodeResult result){
		super(activity);
		this.init(activity);
		// init runs before activity and addInfo are set; it uses neither, and they are needed only
		// when codes 4 or 5 are clicked.
		this.activity = activity;
		this.addInfo = new AddressInfo();
		addInfo.setAddinfo(result.getAddress());
		addInfo.setLatitude(result.getLocation().latitude);
		addInfo.setLongitude(result.getLocation().longitude);
		// The type is copied from NAV_ADD at construction time, so later changes to NAV_ADD do not
		// alter it.
		addInfo.setAddtype(BMapConstant.NAV_ADD);
	}

	public void setAddressInfo(LatLng point) {
		this.point = point;
	}

	public void init(Context context) {
		this.layoutInflater = LayoutInflater.from(context);
		// Inflating with this as root attaches the layout and returns this view, so linear is the
		// view itself and the click covers the whole window.
		this.linear = (LinearLayout) layoutInflater.inflate(R.layout.info_window, this);

		this.text = (TextView) linear.findViewById(R.id.text_add);
		linear.setOnClickListener(this);
		// The label is chosen once here, while onClick rereads NAV_ADD on each click.
		this.setText();
	}

	/**
	 * 根据不同的类型加载相应的文本
	 */
	public void setText() {
		switch (BMapConstant.NAV_ADD) {
		case 1:
			text.setText("保存为家的位置");
			break;
		case 2:
			text.setText("保存为公司位置");
			break;
		case 3:
			text.setText("收藏此地点");
			break;
		case 4: // --开始导航
			text.setText("导航");
			break;
		case 5:
			text.setText("导航");
			break;
		case 7: // 搜索页面
			text.setText("选择该点为目的地");
			break;
		case 8:// 搜索页面
			text.setText("选择该点为出发地");
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (BMapConstant.NAV_ADD) {
		case 1:
			// point stays null until setAddressInfo is called, and a listener must be set with
			// setMapSelectPoint before a click on these codes.
			mapSelectPoint.indexOnclick(1, point);
			break;
		case 2:
			mapSelectPoint.indexOnclick(2, point);
			break;
		case 3:
			mapSelectPoint.indexOnclick(3, point);
			break;
		case 4:
			//开始导航
			BNaviPoint end = new BNaviPoint(addInfo.getLongitude(),addInfo.getLatitude(),addInfo.getAddinfo(),BNaviPoint.CoordinateType.BD09_MC);
			FunctionUtil.launchNavigator(activity, end);
			break;
		case 5:
			BNaviPoint end1 = new BNaviPoint(addInfo.getLongitude(),addInfo.getLatitude(),addInfo.getAddinfo(),BNaviPoint.CoordinateType.BD09_MC);
			FunctionUtil.launchNavigator(activity, end1);
			break;
		case 7:
			mapSelectPoint.indexOnclick(7, point);
			break;
		case 8:
			mapSelectPoint.indexOnclick(8, point);
			break;
		default:
			break;
		}
	}

	/**
	 * Receives the NAV_ADD code and the stored point for every handled code other than 4 and 5.
	 */
	public interface MapSelectPoint{
		/***
		 * 点击事件
		 * 
		 * @param i 索引值
		 * @param point 选中的坐标
		 */
		void indexOnclick(int i, LatLng point);
	}
	
	public void setMapSelectPoint(MapSelectPoint mapSelectPoint) {
		this.mapSelectPoint = mapSelectPoint;
	}
}
