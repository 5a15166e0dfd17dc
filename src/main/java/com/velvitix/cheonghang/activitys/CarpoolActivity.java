/*
 * Hosts five carpool fragments declared in the layout and switches among them with a
 * SubPageIndicator, showing one at a time. setFragmentIndicator gathers the fragments into the
 * static mFragments array, shows the default one, and installs a listener that hides all five and
 * shows the tapped one. The title-bar help icon, visible after the third tab is tapped and hidden
 * after any other, opens CpcarpoolHelpActivity.
 */
package com.velvitix.cheonghang.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.event.PushToFoundFragmentEvent;
import com.velvitix.cheonghang.widget.indicator.SubPageIndicator;
import com.velvitix.event.EventBus;

/**
 * 拼车主页面
 */
public class CarpoolActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Static, so other classes can reach the fragments without a reference to this activity; it is
	 * filled in setFragmentIndicator and cleared in onDestroy.
	 */
	public static Fragment [] mFragments;
	
	private ImageView back;
	private ImageView common_title_next;
	/**
	 * Holds the array this instance created, so onDestroy clears mFragments only if no newer
	 * instance has replaced it.
	 */
	private Fragment [] ownFragments;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
        setContentView(R.layout.activity_carpool);
		// 设置选项
		setFragmentIndicator(0);
		initLayoutView();
	}
	
	void initLayoutView(){
		ImageView show = (ImageView) findViewById(R.id.showback);
		TextView moditytext = (TextView) findViewById(R.id.common_title);
		
		back = (ImageView)findViewById(R.id.common_img);
		common_title_next = (ImageView)findViewById(R.id.common_title_next);
		common_title_next.setImageResource(R.drawable.help);
		common_title_next.setOnClickListener(this);
		moditytext.setText(getString(R.string.carpooling_party));
		show.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	/**
	 * 设置fragment界面
	 */
	private void setFragmentIndicator(int defaultIndicator) {
		
		// Indices 0 to 4 follow the order of the lookups below; defaultIndicator and which must
		// fall in that range.
		mFragments = new Fragment[5];
		ownFragments = mFragments;
		mFragments[0] = getSupportFragmentManager().findFragmentById(
				R.id.fragment_near);
		mFragments[1] = getSupportFragmentManager().findFragmentById(
				R.id.fragment_note);
		mFragments[2] = getSupportFragmentManager().findFragmentById(
				R.id.fragment_carpool);
		mFragments[3] = getSupportFragmentManager().findFragmentById(
				R.id.fragment_route);
		mFragments[4] = getSupportFragmentManager().findFragmentById(
				R.id.fragment_record);
		// Hiding all five and then showing one means the previously shown tab never has to be
		// tracked.
		getSupportFragmentManager().beginTransaction().hide(mFragments[0])
				.hide(mFragments[1]).hide(mFragments[2]).hide(mFragments[3])
				.hide(mFragments[4]).show(mFragments[defaultIndicator]).commit();

		SubPageIndicator mIndicator = (SubPageIndicator) findViewById(R.id.indicator);
		// A static setter, so the selected index is kept by the indicator class rather than by
		// this view instance.
		SubPageIndicator.setIndicator(defaultIndicator);
		mIndicator.setOnIndicateListener(new SubPageIndicator.OnIndicateListener() {

			@Override
			public void onIndicate(View v, int which, boolean flesh) {

				getSupportFragmentManager().beginTransaction()
						.hide(mFragments[0]).hide(mFragments[1])
						.hide(mFragments[2]).hide(mFragments[3])
						.hide(mFragments[4]).show(mFragments[which]).commit();
				// Selecting tab 1 posts a PushToFoundFragmentEvent with 7 and, when
				// CommonConstant.homeTabRefresh is set, calls hidden(2) on it.
				if(which == 1){
					EventBus.getDefault().post(new PushToFoundFragmentEvent(7));
					if (CommonConstant.homeTabRefresh != null) {
						CommonConstant.homeTabRefresh.hidden(2);
					}
				}
				// The help icon belongs only to tab 2 and is hidden whenever any other tab is
				// selected.
				if(which == 2){
					common_title_next.setVisibility(View.VISIBLE);
				}else{
					common_title_next.setVisibility(View.GONE);
				}
				
			}
		});
	}
	
	
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onDestroy() {
		// Compared by reference so that destroying an older instance does not wipe the array of a
		// newer one.
		if(mFragments!=null && mFragments == ownFragments){
			mFragments =null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title back icon behaves like the system back key.
		case R.id.common_img:
			onBackPressed();
			break;
		case R.id.common_title_next:
			Intent intent = new Intent(CarpoolActivity.this,CpcarpoolHelpActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
