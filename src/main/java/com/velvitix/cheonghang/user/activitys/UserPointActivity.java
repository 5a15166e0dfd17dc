/*
 * Fetches the logged-in user's point record from the server once, when the screen is created, and
 * shows it in two panels: one for the asking-directions score and one for the car-owner score.
 * onCreate binds the views in initview before calling getMyPoint, because the asynchronous success
 * handler ends in setData, which writes straight into those view fields. setData treats -1 in any
 * numeric field as no value, picks a level image, title and next-threshold text from fixed score
 * bands, and formats counts and percentiles as HTML. onResume and onPause pass each lifecycle
 * change to the statistics service.
 */
package com.velvitix.cheonghang.user.activitys;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.BaseActivity;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.entity.MyPoint;
import com.velvitix.cheonghang.widget.common.CommonGressDialog;
import com.velvitix.util.Logger;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.widget.FTToast;

import java.math.BigDecimal;

/**
 * 个人积分
 */
public class UserPointActivity extends BaseActivity{
	
	RelativeLayout linear_back;
	TextView textView1;
	
	/**
	 * Views of the asking-directions panel, filled by setData from the askways fields of MyPoint.
	 */
	ImageView img_askpoint;
	TextView txt_askpoint,txt_askpoint2,txt_askpoint_next,
		txt_askpoint_curr,txt_askpoint_inc,txt_asktime,txt_answer_time,txt_askpoint_beyond;
	ProgressBar progressBar_askpoint;
	
	/**
	 * Views of the car-owner panel, filled from the carowner and carry fields of MyPoint.
	 */
	ImageView img_cppoint;
	TextView txt_cppoint,txt_cppoint2,txt_cppoint_next,
	    txt_cppoint_curr,txt_cppoint_inc,txt_cppoint_carryno,txt_cppoint_beyond;
	ProgressBar progressBar_cppoint;
	
	private AsyncHttpClient asyncHttpClient;
	private CommonGressDialog gressDialog;
	/**
	 * Set only when the server returns status 0 and the data object parses to a non-null MyPoint.
	 */
	private MyPoint mypoint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_point);
		// Must run before getMyPoint so that every view field is bound when the response arrives.
		initview();
		asyncHttpClient = new AsyncHttpClient();
		gressDialog = new CommonGressDialog(this);
		
		linear_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    finish();
			}
		});
		
		// Data is loaded once per creation, so returning to the screen through onResume does not
		// refresh it.
		getMyPoint();
	}
	


	@Override
	protected void onResume() {
		super.onResume();
		// Paired with StatService.onPause below so the service can measure how long the page is
		// shown.
		StatService.onResume(this);
	}



	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}



	private void initview() {
	    linear_back = (RelativeLayout) findViewById(R.id.linear_back);
	    
	    textView1 = (TextView) findViewById(R.id.textView1);
	    textView1.setText(getResources().getString(R.string.me_point));
	    
	    img_askpoint= (ImageView) findViewById(R.id.img_askpoint);
	    txt_askpoint= (TextView) findViewById(R.id.txt_askpoint);
	    txt_askpoint2= (TextView) findViewById(R.id.txt_askpoint2);
	    txt_askpoint_next= (TextView) findViewById(R.id.txt_askpoint_next);
	    progressBar_askpoint=(ProgressBar) findViewById(R.id.progressBar_askpoint);
	    txt_askpoint_curr=(TextView) findViewById(R.id.txt_askpoint_curr);
	    txt_askpoint_inc=(TextView) findViewById(R.id.txt_askpoint_inc);
	    txt_asktime= (TextView) findViewById(R.id.txt_asktime);
	    txt_answer_time= (TextView) findViewById(R.id.txt_answer_time);
	    txt_askpoint_beyond= (TextView) findViewById(R.id.txt_askpoint_beyond);
	    
	    
	    img_cppoint= (ImageView) findViewById(R.id.img_cppoint);
	    txt_cppoint=(TextView) findViewById(R.id.txt_cppoint);
	    txt_cppoint2=(TextView) findViewById(R.id.txt_cppoint2);
	    txt_cppoint_next= (TextView) findViewById(R.id.txt_cppoint_next);
	    progressBar_cppoint=(ProgressBar) findViewById(R.id.progressBar_cppoint);
	    txt_cppoint_curr=(TextView) findViewById(R.id.txt_cppoint_curr);
	    txt_cppoint_inc=(TextView) findViewById(R.id.txt_cppoint_inc);
	    txt_cppoint_carryno= (TextView) findViewById(R.id.txt_cppoint_carryno);
	    txt_cppoint_beyond= (TextView) findViewById(R.id.txt_cppoint_beyond);
	}
	
	/**
	 * 获取个人积分
	 */
	private void getMyPoint(){
		// Sends the current user's id as a GET query parameter; the reply is JSON with an integer
		// status and a data object.
		String url = "http://api.example/cx/mobile/user/getuserintegral";
		RequestParams params = new RequestParams();
		// Requires CommonConstant.loginUser to be set before this screen opens.
		params.put("userid", CommonConstant.loginUser.getUserid());
		asyncHttpClient.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				Logger.d("------个人积分------", content);
				super.onSuccess(statusCode, content);
				try {
				    // Status 0 deserializes data and renders it; status 1 shows a failure toast;
				    // any other status, or an exception while parsing, leaves the screen as it was
				    // and only prints the trace.
				    int status = FTJsonUtil.jsonToObject(content, "status", Integer.class).intValue();
				    if (status==0) {
				    	mypoint = FTJsonUtil.jsonToObject(content, "data", MyPoint.class);
				    	if (mypoint!=null) {
							setData(mypoint);
						}
					}else if (status==1) {
						FTToast.showToastBottom(UserPointActivity.this, "获取个人积分失败!", Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				// Network failures go only to the base handler, and no message is shown to the
				// user.
				super.onFailure(error, content);
			}
		});
	}
	
	private void setData(MyPoint mypoint){
		// Each metric is handled on its own, so a -1 in one field does not stop the others from
		// rendering; here -1 is drawn the same way as a score of zero.
		if (mypoint.getAskwaysintegral()!=-1) {
			// The raw score is passed as progress; this class never sets the bar's maximum.
			progressBar_askpoint.setProgress(mypoint.getAskwaysintegral());
			txt_askpoint_curr.setText(getResources().getString(R.string.mypoint_curr)+" "+mypoint.getAskwaysintegral());
			if (mypoint.getAskwaysintegral()==0) {
				img_askpoint.setBackgroundResource(R.drawable.baby);
				txt_askpoint.setText(getResources().getString(R.string.mypoint_nopoint));
				// Hides the next-level hint and counter because at zero there is nothing to count
				// toward.
				txt_askpoint2.setVisibility(View.GONE);
				txt_askpoint_next.setVisibility(View.GONE);
			}else if (mypoint.getAskwaysintegral()>0 && mypoint.getAskwaysintegral()<50) {
				img_askpoint.setBackgroundResource(R.drawable.baby);
				int cha = 50 - mypoint.getAskwaysintegral();
				txt_askpoint.setText(getResources().getString(R.string.mypoint_baby));
				txt_askpoint2.setText("（还差"+cha+"分可升级为指路导师）");
				txt_askpoint_next.setText(mypoint.getAskwaysintegral()+"/50");
			}else if (mypoint.getAskwaysintegral()>=50 && mypoint.getAskwaysintegral()<400) {
				img_askpoint.setBackgroundResource(R.drawable.doctor);
				int cha = 400 - mypoint.getAskwaysintegral();
				txt_askpoint.setText(getResources().getString(R.string.mypoint_doctor));
				txt_askpoint2.setText("（还差"+cha+"分可升级为指路达人）");
				txt_askpoint_next.setText(mypoint.getAskwaysintegral()+"/400");
			}else if (mypoint.getAskwaysintegral()>=400) {
				img_askpoint.setBackgroundResource(R.drawable.youth);
				txt_askpoint.setText(getResources().getString(R.string.mypoint_expert));
				// INVISIBLE keeps the hint's space in the layout, whereas the top car-owner level
				// below uses GONE.
				txt_askpoint2.setVisibility(View.INVISIBLE);
				txt_askpoint_next.setText(mypoint.getAskwaysintegral()+"");
			}
		}else if (mypoint.getAskwaysintegral()==-1) {
			progressBar_askpoint.setProgress(0);
			txt_askpoint_curr.setText(getResources().getString(R.string.mypoint_curr)+" "+0);
			img_askpoint.setBackgroundResource(R.drawable.baby);
			txt_askpoint.setText(getResources().getString(R.string.mypoint_nopoint));
			txt_askpoint2.setVisibility(View.GONE);
			txt_askpoint_next.setVisibility(View.GONE);
		}
		
		// Same scheme as the asking score, with thresholds 50 and 300 for bronze, silver and gold.
		if (mypoint.getCarownerintegral()!=-1) {
			progressBar_cppoint.setProgress(mypoint.getCarownerintegral());
			txt_cppoint_curr.setText(getResources().getString(R.string.mypoint_curr)+" "+mypoint.getCarownerintegral());
			if (mypoint.getCarownerintegral()==0) {
				img_cppoint.setBackgroundResource(R.drawable.bronze_medal);
				txt_cppoint.setText(getResources().getString(R.string.mypoint_nopoint));
				txt_cppoint2.setVisibility(View.GONE);
				txt_cppoint_next.setVisibility(View.GONE);
			}else if (mypoint.getCarownerintegral()>0 && mypoint.getCarownerintegral()<50) {
				img_cppoint.setBackgroundResource(R.drawable.bronze_medal);
				int cha = 50 - mypoint.getCarownerintegral();
				txt_cppoint.setText(getResources().getString(R.string.mypoint_copper));
				txt_cppoint2.setText("（还差"+cha+"分可升级为银牌车主）");
				txt_cppoint_next.setText(mypoint.getCarownerintegral()+"/50");
			}else if (mypoint.getCarownerintegral()>=50 && mypoint.getCarownerintegral()<300) {
				img_cppoint.setBackgroundResource(R.drawable.silver_medal);
				int cha = 300 - mypoint.getCarownerintegral();
				txt_cppoint.setText(getResources().getString(R.string.mypoint_silver));
				txt_cppoint2.setText("（还差"+cha+"分可升级为金牌车主）");
				txt_cppoint_next.setText(mypoint.getCarownerintegral()+"/300");
			}else if (mypoint.getCarownerintegral()>=300) {
				img_cppoint.setBackgroundResource(R.drawable.gold);
				txt_cppoint.setText(getResources().getString(R.string.mypoint_gold));
				txt_cppoint2.setVisibility(View.GONE);
				txt_cppoint_next.setText(mypoint.getCarownerintegral()+"");
			}
		}else if (mypoint.getCarownerintegral()==-1) {
			progressBar_cppoint.setProgress(0);
			txt_cppoint_curr.setText(getResources().getString(R.string.mypoint_curr)+" "+0);
			img_cppoint.setBackgroundResource(R.drawable.bronze_medal);
			txt_cppoint.setText(getResources().getString(R.string.mypoint_nopoint));
			txt_cppoint2.setVisibility(View.GONE);
			txt_cppoint_next.setVisibility(View.GONE);
		}
		
		// The count sits in a font tag that Html.fromHtml parses, so only the number is coloured;
		// a -1 count leaves the view's layout text unchanged.
		if (mypoint.getAskwayscount()!=-1) {
			String str = getResources().getString(R.string.mypoint_ask_time)+" "
					+"<font color='#307bd9'>"+mypoint.getAskwayscount()+"</font>"+"次";
			txt_asktime.setText(Html.fromHtml(str));
		}
		if(mypoint.getAskwaysreplycount()!=-1){
			String str = getResources().getString(R.string.mypoint_answer_time)+" "
					+"<font color='#307bd9'>"+mypoint.getAskwaysreplycount()+"</font>"+"次";
			txt_answer_time.setText(Html.fromHtml(str));
		}
		
		if (mypoint.getAskwaystodayintegral()!=-1) {
			// The increase is appended right after the label string, with no separator added here.
			txt_askpoint_inc.setText(getResources().getString(R.string.mypoint_increase)+mypoint.getAskwaystodayintegral());
		}
		if (mypoint.getCarownertodayintegral()!=-1) {
			txt_cppoint_inc.setText(getResources().getString(R.string.mypoint_increase)+mypoint.getCarownertodayintegral());
		}
		if (mypoint.getCarrypassengerno()!=-1) {
			int cpnumber = mypoint.getCarrypassengerno()*2;
			String str = getResources().getString(R.string.mypoint_carry_no)+" "
					+"<font color='#307bd9'>"+mypoint.getCarrypassengerno()+"</font>"+"人";
			txt_cppoint_carryno.setText(Html.fromHtml(str));
		}
		
        // Percent fields arrive as strings holding a fraction; for example 0.8567 becomes 85.67
        // after multiplying by 100 and rounding half-up to two decimals.
        if (!TextUtils.isEmpty(mypoint.getAskwaysoverpercent())) {
        	double i = Double.parseDouble(mypoint.getAskwaysoverpercent());
			try {
				// The BigDecimal is built from the double product and so keeps its binary error;
				// setScale rounds that away before doubleValue converts it back.
				BigDecimal b = new BigDecimal(100*i);  
				double rmb = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();  
				String str = "您已超过同城<font color='#66b34e'>" 
						+ rmb + "</font>%用户";
				txt_askpoint_beyond.setText(Html.fromHtml(str));
			} catch (Exception e) {
				e.printStackTrace();
			}  
		}
        // Same conversion for the car-owner percentile, shown in the car-owner panel.
        if (!TextUtils.isEmpty(mypoint.getCarryoverpercent())) {
			try {
				double i = Double.parseDouble(mypoint.getCarryoverpercent());
				BigDecimal b = new BigDecimal(100*i);  
				double rmb = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();  
				String str = "您已超过同城<font color='#66b34e'>" 
						+ rmb + "</font>%用户";
				txt_cppoint_beyond.setText(Html.fromHtml(str));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}  
		}
	}

}
