/*
 * Shows the logged-in user's car-owner details, namely the real name and the status of the ID-card
 * check, fetched from the server. It links to the real-name editor and the ID-card screen and
 * updates the labels from their results. onCreate finds the views, copies the shared login user
 * and requests "carownerinfo" only when a user exists and the network is up. A successful reply
 * fills carinfo and then the labels. carinfo stays null until that reply arrives. Closing the
 * screen always posts UserUpdateRefreshEvent so other screens can reload the user.
 */
package com.velvitix.cheonghang.user.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.BaseActivity;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.entity.CarInfo;
import com.velvitix.cheonghang.entity.T_USER_DB;
import com.velvitix.cheonghang.event.UserUpdateRefreshEvent;
import com.velvitix.event.EventBus;
import com.velvitix.util.Logger;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.json.reflect.TypeToken;
import com.velvitix.util.netstate.NetWorkUtil;
import com.velvitix.widget.FTToast;

public class UserOwnerAuthActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null until a successful reply with a non-null "data" object; onClick checks it before
     * allowing ID verification.
     */
    private CarInfo carinfo;
    private T_USER_DB user;
    private AsyncHttpClient asyncHttpClient;

    RelativeLayout linear_back;//返回
    RelativeLayout layout_realname, layout_id_auth;//真实姓名,身份认证
    TextView txt_realname, txt_id_auth,textView1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_ownerauth);

        initview();
        asyncHttpClient = new AsyncHttpClient();
        // Without a logged-in user, the fetch is skipped and the page keeps its layout defaults.
        if (CommonConstant.loginUser != null) {
            user = CommonConstant.loginUser;
        }
        if (user != null) {
            initUserOwnerInfo();
        }
        bindClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call so Baidu statistics record the time spent on this screen.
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
        textView1.setText(getResources().getString(R.string.accountsetting_confrim));
        layout_realname = (RelativeLayout) findViewById(R.id.layout_realname);
        layout_id_auth = (RelativeLayout) findViewById(R.id.layout_id_auth);
        txt_realname = (TextView) findViewById(R.id.txt_realname);
        txt_id_auth = (TextView) findViewById(R.id.txt_id_auth);
    }

    private void bindClick() {
        linear_back.setOnClickListener(this);
        layout_realname.setOnClickListener(this);
        layout_id_auth.setOnClickListener(this);
    }

    /**
     * Expects carinfo to be non-null; it is called only from onSuccess after that check.
     */
    private void initData() {
        if (!TextUtils.isEmpty(carinfo.getRealname())) {
            txt_realname.setText(carinfo.getRealname());
        }

        //0:未提交,1:已提交,2:已通过,3:未通过
        if (carinfo.getFlag() != -1) {
            if (carinfo.getFlag() == 0) {
                txt_id_auth.setText("未提交");
            } else if (carinfo.getFlag() == 1) {
                txt_id_auth.setText("已提交");
            } else if (carinfo.getFlag() == 2) {
                txt_id_auth.setText("已通过");
            }else if (carinfo.getFlag() == 3) {
                txt_id_auth.setText("未通过");
            }
        }
        if (carinfo.getDrivinglicense() != -1) {
            if (carinfo.getDrivinglicense() == 0) {
            } else if (carinfo.getDrivinglicense() == 1) {
            } else if (carinfo.getDrivinglicense() == 2) {
            } else if (carinfo.getDrivinglicense() == 3) {
            }
        }
    }

    @Override
    public void onClick(View v) {
      switch (v.getId()){
          case R.id.linear_back:
              this.finish();
              break;
          case R.id.layout_realname://真实名字
              Intent intent = new Intent(this,UserRealnameUpdateActivity.class);
              // Request code 1 routes the returned real name to onActivityResult.
              startActivityForResult(intent,1);
              break;
          case R.id.layout_id_auth://身份证认证
              if (carinfo != null) {
                  // Once verification has passed (flag 2), tapping does nothing. Request code 2
                  // marks the result as an ID-card submission.
                  if (carinfo.getFlag() != 2) {
                      CommonConstant.PERSON_CENTER_FALG=1;
                      Intent idintent = new Intent(this,IdCardAuthActivity.class);
                      startActivityForResult(idintent,2);
                  }
              }
              break;
      }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any returned Intent updates a label, while a result
        // without data is ignored. Request 2 sets the "submitted" text locally without
        // re-fetching, and carinfo's flag keeps its old value.
        if (data != null) {
            if (requestCode==1){
                String realname = data.getStringExtra("realname");
                txt_realname.setText(realname);
            }
            if (requestCode==2){
                txt_id_auth.setText("已提交");
            }

        }
    }

    /*================获取车主信息=====================*/
    private void initUserOwnerInfo() {
        if (NetWorkUtil.isNetworkAvailable(this)) {
            RequestParams params = new RequestParams();
            // The request sends only the user id as a query parameter.
            params.put("userid",user.getUserid());
            asyncHttpClient.get("http://server.example/cx/mobile/user/carownerinfo", params, new AsyncHttpResponseHandler() {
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
                    super.onSuccess(statusCode, content);
                    Logger.e("----获取车主信息----", content);
                    try {
                        // The status field is read as an Integer: 0 means success and 1 shows a
                        // failure toast. Any other value is silently ignored. Parse errors are
                        // caught and printed, with no message shown to the user.
                        int status = FTJsonUtil.jsonToList(content, "status", new TypeToken<Integer>() {}.getType());
                        if (status == 0) {//0成功,1失败
                            // Replaces carinfo entirely with the "data" object. If it parses to
                            // null, the labels keep their previous values.
                            carinfo = FTJsonUtil.jsonToObject(content, "data", CarInfo.class);
                            if (carinfo != null){
                                initData();
                            }
                        } else if (status == 1) {
                            FTToast.showToastBottom(UserOwnerAuthActivity.this,"获取车主信息失败!",Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                }
            });
        } else {
            // Without network, the page shows a toast and carinfo stays null, so ID verification
            // cannot be opened.
            FTToast.showToastBottom(UserOwnerAuthActivity.this,"网络异常,请设置网络",Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onDestroy() {
        // Posted before super.onDestroy on every exit, even if nothing was edited.
        EventBus.getDefault().post(new UserUpdateRefreshEvent());
        super.onDestroy();
    }
}
