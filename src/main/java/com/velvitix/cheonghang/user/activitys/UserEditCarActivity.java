/*
 * Edits the user's car details and saves them to the server. onCreate binds the views and, when a
 * CarInfo arrives in the "carinfo" extra, fills the fields from it. Plate region, seat count,
 * model, type and colour are each chosen in a separate picker screen started for a result, and
 * onActivityResult writes each pick back into its text view. Saving checks the five-character
 * plate number, then sends each field's current text together with the owner id. A status of 0
 * posts a refresh event and closes the screen.
 */
package com.velvitix.cheonghang.user.activitys;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.BaseActivity;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.entity.CarInfo;
import com.velvitix.cheonghang.event.UserUpdateRefreshEvent;
import com.velvitix.cheonghang.widget.common.CommonGressDialog;
import com.velvitix.event.EventBus;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.json.reflect.TypeToken;
import com.velvitix.util.netstate.NetWorkUtil;
import com.velvitix.widget.FTToast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Pattern;

/**
 * 保存车辆信息
 */
public class UserEditCarActivity extends BaseActivity implements
		View.OnClickListener {

	RelativeLayout linear_back;
	TextView textView1;
	

	private CommonGressDialog gressDialog;
	private AsyncHttpClient asyncHttpClient;
	TextView txt_plate_location;
	EditText edt_plate_number;
	TextView txt_seat_number;
	TextView txt_car_model;
	TextView txt_car_type;
	TextView txt_car_color;
	TextView txt_save_car;
	private Intent intent;
	private CarInfo carinfo;
	private Resources source;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_edit_car);
		initview();
		bindClick();
		gressDialog = new CommonGressDialog(this);
		asyncHttpClient = new AsyncHttpClient();
		source = getResources();
		intent = this.getIntent();
		// Null when no car is passed in; the fields then keep whatever text the layout gives them.
		carinfo = (CarInfo) intent.getSerializableExtra("carinfo");
		// Puts the cursor after any text already in the plate field; initData does this again
		// after filling in the number.
		edt_plate_number.setSelection(edt_plate_number.getText().length());
		if (carinfo != null) {
			initData();
		}

	}

	private void initview() {
		linear_back = (RelativeLayout) findViewById(R.id.linear_back);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setText(getResources().getString(R.string.uec_title));

		txt_plate_location = (TextView)findViewById(R.id.txt_plate_location);
		edt_plate_number = (EditText)findViewById(R.id.edt_plate_number);
		txt_seat_number = (TextView)findViewById(R.id.txt_seat_number);
		txt_car_model = (TextView)findViewById(R.id.txt_car_model);
		txt_car_type = (TextView)findViewById(R.id.txt_car_type);
		txt_car_color = (TextView)findViewById(R.id.txt_car_color);
		txt_save_car = (TextView)findViewById(R.id.txt_save_car);
	}

	private void initData() {
		if(!TextUtils.isEmpty(carinfo.getCarno())){
			// The stored number is read as a two-character region, a space and five characters,
			// the same layout saveCar builds: for "AB 12345" the region is "AB" (indices 0 to 2)
			// and the number "12345" (3 to 8). A stored number shorter than eight characters makes
			// substring throw.
			txt_plate_location.setText(carinfo.getCarno().toString().substring(0,2));
			edt_plate_number.setText(carinfo.getCarno().toString().substring(3, 8));
			edt_plate_number.setSelection(edt_plate_number.getText().length());
		}
		// -1 marks an unknown seat count, which leaves the seat field as it is.
		if(carinfo.getCarryno()!= -1){
			txt_seat_number.setText(carinfo.getCarryno()+"");
		}
		if(!TextUtils.isEmpty(carinfo.getCarmodel())){
			txt_car_model.setText(carinfo.getCarmodel());
		}
		if(!TextUtils.isEmpty(carinfo.getCartype())){
			txt_car_type.setText(carinfo.getCartype());
		}
		if(!TextUtils.isEmpty(carinfo.getColor())){
			txt_car_color.setText(carinfo.getColor());
		}
		
	}

	private void bindClick() {
		linear_back.setOnClickListener(this);
		txt_plate_location.setOnClickListener(this);
		txt_car_type.setOnClickListener(this);
		txt_car_model.setOnClickListener(this);
		txt_car_color.setOnClickListener(this);
		txt_seat_number.setOnClickListener(this);
		txt_save_car.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each picker gets its own request code, 1 to 5, which onActivityResult uses to route the
		// returned value to the matching field.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.linear_back:
			finish();
			break;
		case R.id.txt_plate_location:
			intent.setClass(this, PlateListActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.txt_seat_number:
			intent.setClass(this, CarSeatListActivity.class);
			startActivityForResult(intent, 2);
			break;
		case R.id.txt_car_model:
			intent.setClass(this, CarTypeListActivity.class);
			startActivityForResult(intent, 3);
			break;
		case R.id.txt_car_type:
			intent.setClass(this, CarKindListActivity.class);
			startActivityForResult(intent, 4);
			break;
		case R.id.txt_car_color:
			intent.setClass(this, CarColorListActivity.class);
			startActivityForResult(intent, 5);
			break;
		case R.id.txt_save_car:
			// The plate number must be exactly five characters of uppercase letters and digits:
			// "A1234" is saved, while "a1234" or "A12" only shows a warning.
			if(edt_plate_number.getText().length() != 5){
				FTToast.showToastBottom(this, source.getString(R.string.uec_warning), Toast.LENGTH_SHORT);
				return;
			}
			if(edt_plate_number.getText().length() == 5){
				boolean x = checkString(edt_plate_number.getText().toString());
				if(x){
					saveCar();
				}else{
					FTToast.showToastBottom(this, source.getString(R.string.uec_err_warning), Toast.LENGTH_SHORT);
				}
			}
			break;

		default:
			break;
		}

	}
	private String plate_location;
	private String carseat;
	private String cartype;
	private String carkind;
	private String carcolor;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result is applied whenever data comes back, whatever the result code; a picker that
		// returns no data leaves its field unchanged.
		if(data!= null){
			switch (requestCode) {
			case 1:
				plate_location = data.getStringExtra("plate");
				txt_plate_location.setText(plate_location);
				break;
			case 2:
				carseat = data.getStringExtra("carseat_str");
				txt_seat_number.setText(carseat);
				break;
			case 3:
				cartype = data.getStringExtra("cartype_str");
				txt_car_model.setText(cartype);
				break;
			case 4:
				carkind = data.getStringExtra("carkind_str");
				txt_car_type.setText(carkind);
				break;
			case 5:
				carcolor = data.getStringExtra("carcolor_str");
				txt_car_color.setText(carcolor);
				break;
			default:
				break;
			}
		}
		
	}

	// 保存车辆信息
	private void saveCar() {

		// 先判断网络是否连接
		if (NetWorkUtil.isNetworkAvailable(this)) {
			RequestParams params = new RequestParams();
			// Every field is sent as its view's current text, so a field that was never picked
			// sends whatever the view shows.
			params.put("ownerid", CommonConstant.loginUser.getUserid());
			// URLDecoder.decode turns percent sequences into characters and '+' into spaces, and
			// text with neither passes through unchanged. The plate is joined as region, a space
			// and the number, the layout that initData splits apart.
			try {
				params.put(
						"carno",
						URLDecoder.decode(txt_plate_location.getText() + " "
								+ edt_plate_number.getText(), "utf-8"));
				params.put("carryno", URLDecoder.decode(txt_seat_number
						.getText().toString(), "utf-8"));
				params.put("carmodel", URLDecoder.decode(txt_car_model
						.getText().toString(), "utf-8"));
				params.put("cartype", URLDecoder.decode(txt_car_type.getText()
						.toString(), "utf-8"));
				params.put("color", URLDecoder.decode(txt_car_color.getText()
						.toString(), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The progress dialog spans the request, opened in onStart and closed in onFinish.
			asyncHttpClient.get("http://api.example/cx/mobile/user/setcarinfo", params,
					new AsyncHttpResponseHandler() {
						public void onStart() {
							gressDialog.showDialog();
							super.onStart();
						}

						public void onFinish() {
							gressDialog.dissmissDialog();
							super.onFinish();
						}

						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							try {
								// Status 0 means saved: other screens are told to refresh and this
								// one closes. 1 shows a failure toast, other values show nothing,
								// and a response that fails to parse is only logged.
								int status = FTJsonUtil
										.jsonToList(
												content,
												"status",
												new com.velvitix.util.json.reflect.TypeToken<Integer>() {
												}.getType());
								if (status == 0) {
									FTToast.showToastBottom(
											UserEditCarActivity.this,
											"保存车辆信息成功!",
											Toast.LENGTH_SHORT);
									EventBus.getDefault().post(new UserUpdateRefreshEvent());
									finish();
								} else if (status == 1) {
									FTToast.showToastBottom(
											UserEditCarActivity.this,
											"保存车辆信息失败!",
											Toast.LENGTH_SHORT);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						};

						// Failures only reach the base handler, so no message is shown here.
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
						};
					});
		} else {
			// Without a network no request is made.
			FTToast.showToastBottom(this, "网络异常，请设置网络", Toast.LENGTH_SHORT);
		}
	}
	
	
	/**
	 * True only for a non-empty string made up solely of uppercase ASCII letters and digits; the
	 * pattern is compiled again on each call.
	 */
	private boolean checkString(String str){
		Pattern pattern = Pattern.compile("^[A-Z0-9]+$");
		return pattern.matcher(str).matches();
	}
	
	
	
}
