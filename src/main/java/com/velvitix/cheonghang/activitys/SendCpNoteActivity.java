/*
 * Screen for writing a short note to the user id passed as the "touserid" extra, with its window
 * set to 90% of the display width and an emoji picker that fills the text box. Cursor position and
 * input mode are recorded into the shared statics CommonConstant.inputIndex and inputType for the
 * picker. On send, the text must be non-blank and the network up; then an HTTP GET is issued, and
 * the "status" field of the reply picks the message shown. Status 0 means success and closes the
 * screen. Back and cancel first hide the picker if it is open, or otherwise close the screen.
 */
package com.velvitix.cheonghang.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.velvitix.annotation.InjectView;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.faces.SmileyPicker;
import com.velvitix.cheonghang.faces.SmileyPickerUtility;
import com.velvitix.cheonghang.util.FunctionUtil;
import com.velvitix.cheonghang.widget.common.CommonGressDialog;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.json.reflect.TypeToken;
import com.velvitix.util.netstate.NetWorkUtil;
import com.velvitix.widget.FTToast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * @ClassName: SendCpNoteActivity
 * @Description: 发送小纸条页面, @
 * 
 */
public class SendCpNoteActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher, View.OnTouchListener {
	/**
	 * These views are not looked up with findViewById; they depend on the InjectView binding being
	 * in place once setContentView returns, since onCreate uses smiley_picker3 right after it.
	 */
	@InjectView(id = R.id.edt_sendnote)
	EditText edt_sendnote;
	@InjectView(id = R.id.txt_sendnote_cancel)
	TextView txt_sendnote_cancel;
	@InjectView(id = R.id.txt_sendnote_send)
	TextView txt_sendnote_send;
	@InjectView(id = R.id.img_sendnote_expression)
	ImageView img_sendnote_expression;

	@InjectView(id = R.id.smiley_picker3)
	private SmileyPicker smiley_picker3;

	/**
	 *隐藏还是显示提示
	 */
	private boolean showFlag = true;

	private AsyncHttpClient asyncHttpClient;
	private CommonGressDialog gressDialog;
	private Intent intent;

	// 是哪个用户哦
	private String touserid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_cpnote);
		/**
		 * 获得手机屏幕大小
		 */
		Display disp = this.getWindowManager().getDefaultDisplay();
		Window window = this.getWindow();
		ViewGroup.LayoutParams p = window.getAttributes();
		// For example, a 1080 px wide display gives 1080 * 0.9 = 972 px. The cast drops any
		// fraction.
		p.width = (int) (disp.getWidth() * 0.9);

		// Binds the picker to this text box and root layout, so picked emoji are inserted into
		// edt_sendnote.
		smiley_picker3.setEditText(this, (FrameLayout) findViewById(R.id.root_layout2), edt_sendnote, SmileyPicker.Default_Motions);
		bindClick();
		asyncHttpClient = new AsyncHttpClient();
		gressDialog = new CommonGressDialog(this);
		intent = getIntent();
		if (intent != null) {
			// Stays null when the extra is absent; sendNote then leaves touserid out of the
			// request.
			touserid = intent.getStringExtra("touserid");
		}

	}

	/**
	 * @MethodName: bindClick
	 * @Description: 设置事件监听
	 * @return: void @param
	 * 
	 */
	private void bindClick() {
		img_sendnote_expression.setOnClickListener(this);
		txt_sendnote_cancel.setOnClickListener(this);
		txt_sendnote_send.setOnClickListener(this);
		edt_sendnote.addTextChangedListener(this);
		edt_sendnote.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.edt_sendnote:
			// Saves the caret so later emoji inserts land where the user tapped. The picker is
			// hidden without raising the keyboard.
			int start = edt_sendnote.getSelectionStart();
			edt_sendnote.getSelectionEnd();
			CommonConstant.inputIndex = start;
			hideSmileyPicker(false);
			/**
			 * 获得焦点的话,隐藏表情框
			 */
			break;
		
		case R.id.img_sendnote_expression:
			// The picker opens or closes only for a logged-in user. The soft keyboard is hidden
			// afterwards in every case, even right after hideSmileyPicker(true) has asked to show
			// it.
			if (CommonConstant.loginUser != null) {
				if (smiley_picker3.isShown()) {
					hideSmileyPicker(true);
				} else {
					smiley_picker3.setVisibility(View.VISIBLE);
				}
			}
			SmileyPickerUtility.hideSoftInput(edt_sendnote);
			break;
		
		case R.id.txt_sendnote_cancel:
			finish();
			break;
		
		case R.id.txt_sendnote_send:
			// trim() makes whitespace-only text count as empty, so no request is sent for it.
			if (edt_sendnote.getText().toString().trim().length() == 0) {
				FTToast.showToastBottom(SendCpNoteActivity.this, "小纸条内容不能为空",
						Toast.LENGTH_SHORT);
			} else {
				sendNote();
			}
			if (smiley_picker3.isShown()) {
				hideSmileyPicker(false);
			}
			FunctionUtil.setInput(this, edt_sendnote, true);
			break;
		
		default:
			break;
		}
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

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void afterTextChanged(Editable s) {
		String content = edt_sendnote.getText().toString();
		// The warning shows once on reaching 100 characters; for example, typing a 101st character
		// gives no second toast. Going back below 100 re-arms it, but clearing the box completely
		// does not.
		if (content.length() >= 100) {
			if (showFlag) {
				FTToast.showToastBottom(SendCpNoteActivity.this, "最多输入100个字符",
						Toast.LENGTH_SHORT);
				showFlag = false;
			}
		} else if(!TextUtils.isEmpty(content)){
			showFlag = true;
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// While the picker is visible, the change is marked as emoji input (type 2) and the saved
		// caret is kept. Otherwise it is marked as keyboard input (type 1) and the caret is
		// updated.
		int selectionStart = edt_sendnote.getSelectionStart();
		edt_sendnote.getSelectionEnd();
		if (smiley_picker3.isShown()) {
			CommonConstant.inputType = 2;
		} else {
			CommonConstant.inputType = 1;
			CommonConstant.inputIndex = selectionStart;
		}

	}

	/**
	 * 发布小纸条接口
	 */
	private void sendNote() {
		// The request is sent only when a network is available; otherwise the else branch shows a
		// toast.
		String requestURL = "http://api.carpool.example/cx/mobile/carsharing/publishcarsharenotice";
		if (NetWorkUtil.isNetworkAvailable(this)) {
			RequestParams params = new RequestParams();
			params.put("rootid", "0");
			if (CommonConstant.loginUser != null) {
				params.put("fromuserid", CommonConstant.loginUser.getUserid());
			}
			if (!TextUtils.isEmpty(touserid)) {
				params.put("touserid", touserid);
			}
			String sendcontent = edt_sendnote.getText().toString().trim();
			try {
				// Every % becomes %25 and every + becomes %2B before decoding, so decoding gives
				// back the trimmed text unchanged; for example, "50%+x" becomes "50%25%2Bx" and
				// then "50%+x" again. If the exception is thrown, the content parameter is left
				// out.
				String temBase = URLDecoder.decode(sendcontent.replaceAll("%", "%25").replace("+", "%2B"),"utf-8");
				params.put("content", temBase);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			asyncHttpClient.get(requestURL, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							// The progress dialog is shown when the request starts and dismissed
							// in onFinish.
							gressDialog.showDialog();
							super.onStart();
						}

						@Override
						public void onFinish() {
							gressDialog.dissmissDialog();
							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							int status = 0;
							try {
								// Reads the integer "status" from the reply. 0 shows success and
								// closes the screen, 1 reports failure, and 2 reports that the
								// note topic was deleted. Any other value, or a parse error, shows
								// nothing.
								status = (Integer) FTJsonUtil.jsonToList(
										content, "status",
										new TypeToken<Integer>() {
										}.getType());
								if (status == 0) {
									FTToast.showToastBottom(
											SendCpNoteActivity.this, "发布小纸条成功!",
											Toast.LENGTH_SHORT);
									SendCpNoteActivity.this.finish();
								} else if (status == 1) {
									FTToast.showToastBottom(
											SendCpNoteActivity.this, "发布小纸条失败!",
											Toast.LENGTH_SHORT);
								} else if (status == 2) {
									FTToast.showToastBottom(
											SendCpNoteActivity.this,
											"小纸条主题已经被删除", Toast.LENGTH_SHORT);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							// A failed request shows no message of its own; the dialog is still
							// dismissed in onFinish.
							super.onFailure(error, content);
						}
					});
		} else {
			FTToast.showToastBottom(SendCpNoteActivity.this, "网络异常,请设置网络", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 隐藏表情框 先隐藏表情框，再设置是否显示输入法
	 * 
	 * @param switchKeyboard
	 */
	private void hideSmileyPicker(boolean switchKeyboard) {
		// Does nothing when the picker is hidden. With true it also brings up the keyboard after
		// hiding the picker.
		if (smiley_picker3.isShown()) {
			if (switchKeyboard) {
				smiley_picker3.setVisibility(View.GONE);
				SmileyPickerUtility.showKeyBoard(edt_sendnote);
			} else {
				smiley_picker3.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 显示表情框
	 * 
	 * @param hideKeyboard
	 */
	private void showSmileyPicker(boolean hideKeyboard) {
		smiley_picker3.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Only the first back press is handled here: it closes an open picker, or otherwise the
		// screen, and consumes the key by returning true. Repeats and other keys go to the base
		// class.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			if (smiley_picker3.isShown()) {
				hideSmileyPicker(false);
			} else {
				finish();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
