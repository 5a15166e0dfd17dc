/*
 * Lets a passenger type a four-character code on an on-screen keypad of digits and x, asks the
 * server which car owners match it, and on a match creates a carpool record and opens
 * CpStartRouteOwnerActivity. Key taps build inputStr, and changeNumBG mirrors it into four display
 * slots; once it reaches four characters it calls GetCarownerByCode. Several matches open a list
 * dialog, and a tap there or a single match leads to Sharingcarrecords. Results are kept in fields
 * and in static CommonConstant values plus a stored preference, which a successful record sets and
 * a PushMessageReflushEnd event clears.
 */
package com.velvitix.cheonghang.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.adapter.CPUserAdapter;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.entity.CpUser;
import com.velvitix.cheonghang.event.PushMessageReflushEnd;
import com.velvitix.cheonghang.util.FunctionUtil;
import com.velvitix.cheonghang.widget.common.CommonGressDialog;
import com.velvitix.event.EventBus;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.json.reflect.TypeToken;
import com.velvitix.widget.FTToast;

import java.util.List;

/**
 * Acts as the click listener for the keypad and back button, and as the item listener for the
 * owner list dialog.
 */
public class CpStartRouteGuestActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Activity mContext;
    private LayoutInflater layoutInflater;

    private CommonGressDialog gressDialog;
    /**
     * One client, created in onCreate, sends both the owner lookup and the record request.
     */
    private AsyncHttpClient asyncHttpClient;
    private TextView common_title;
    private LinearLayout common_back;
    private ImageView common_title_next;

    private TextView txt_carpool_carTitel;
    private ImageView iv_carpool_code1;
    private ImageView iv_carpool_code2;
    private ImageView iv_carpool_code3;
    private ImageView iv_carpool_code4;
    private TextView txt_carpool_code1;
    private TextView txt_carpool_code2;
    private TextView txt_carpool_code3;
    private TextView txt_carpool_code4;

    private TextView txt_num1;
    private TextView txt_num2;
    private TextView txt_num3;
    private TextView txt_num4;
    private TextView txt_num5;
    private TextView txt_num6;
    private TextView txt_num7;
    private TextView txt_num8;
    private TextView txt_num9;
    private TextView txt_num0;
    private TextView txt_numx;
    private TextView txt_num_del;

    /**
     * Last complete code sent for lookup; kept so a later tap in the owner list sends the same
     * code with the chosen owner.
     */
    private String code = "";
    /**
     * Characters typed so far, from 0 to 4 long; every change is passed to changeNumBG, which
     * starts the lookup when the length reaches 4.
     */
    private String inputStr = "";

    /**
     * Built anew by each showItemDialog call and dismissed only after a record is created.
     */
    private AlertDialog userDialog;
    private View userDialogView;
    private ListView listView;

    private CPUserAdapter userAdapter;
    /**
     * Owner chosen for the record request; set before Sharingcarrecords runs and sent as the
     * "user" extra when the record succeeds.
     */
    private CpUser cpUser;

    /**
     * Owners from the last lookup that returned more than one match; dialog row positions index
     * into this list.
     */
    private List<CpUser> users;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carpool_startroute_guest_2);
        mContext = this;
        gressDialog = new CommonGressDialog(this);
        asyncHttpClient = new AsyncHttpClient();
        layoutInflater = LayoutInflater.from(mContext);
        initView();
        initDialogView();
        // Only PushMessageReflushEnd is subscribed, handled by onEventMainThread; onDestroy
        // removes the registration.
        EventBus.getDefault().register(this, PushMessageReflushEnd.class);
    }

    private void initView() {
        common_title = (TextView) findViewById(R.id.common_title);
        common_title.setText("开始旅程");
        common_back = (LinearLayout) findViewById(R.id.common_back);
        common_back.setOnClickListener(this);
        common_title_next = (ImageView) findViewById(R.id.common_title_next);
        // The title bar's forward button is hidden on this screen.
        common_title_next.setVisibility(View.GONE);

        txt_carpool_carTitel = (TextView) findViewById(R.id.txt_carpool_carTitel);
        iv_carpool_code1 = (ImageView) findViewById(R.id.iv_carpool_code1);
        iv_carpool_code2 = (ImageView) findViewById(R.id.iv_carpool_code2);
        iv_carpool_code3 = (ImageView) findViewById(R.id.iv_carpool_code3);
        iv_carpool_code4 = (ImageView) findViewById(R.id.iv_carpool_code4);
        txt_carpool_code1 = (TextView) findViewById(R.id.txt_carpool_code1);
        txt_carpool_code2 = (TextView) findViewById(R.id.txt_carpool_code2);
        txt_carpool_code3 = (TextView) findViewById(R.id.txt_carpool_code3);
        txt_carpool_code4 = (TextView) findViewById(R.id.txt_carpool_code4);

        txt_num1 = (TextView) findViewById(R.id.txt_num1);
        txt_num2 = (TextView) findViewById(R.id.txt_num2);
        txt_num3 = (TextView) findViewById(R.id.txt_num3);
        txt_num4 = (TextView) findViewById(R.id.txt_num4);
        txt_num5 = (TextView) findViewById(R.id.txt_num5);
        txt_num6 = (TextView) findViewById(R.id.txt_num6);
        txt_num7 = (TextView) findViewById(R.id.txt_num7);
        txt_num8 = (TextView) findViewById(R.id.txt_num8);
        txt_num9 = (TextView) findViewById(R.id.txt_num9);
        txt_num0 = (TextView) findViewById(R.id.txt_num0);
        txt_numx = (TextView) findViewById(R.id.txt_numx);
        txt_num_del = (TextView) findViewById(R.id.txt_num_del);

        // The delete key shares onClick with the character keys but is left out of disanbelBtn, so
        // it stays tappable after the pad locks.
        txt_num1.setOnClickListener(this);
        txt_num2.setOnClickListener(this);
        txt_num3.setOnClickListener(this);
        txt_num4.setOnClickListener(this);
        txt_num5.setOnClickListener(this);
        txt_num6.setOnClickListener(this);
        txt_num7.setOnClickListener(this);
        txt_num8.setOnClickListener(this);
        txt_num9.setOnClickListener(this);
        txt_num0.setOnClickListener(this);
        txt_numx.setOnClickListener(this);
        txt_num_del.setOnClickListener(this);
    }

    private void initDialogView() {
    }

    protected void onResume() {
        super.onResume();
        // 在baidu移动统计中注册activity
        StatService.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        // 在baidu移动统计中取消注册activity
        StatService.onPause(this);
    }

    /**
     * Opens a modal list of the matching owners so the passenger can pick one; the list is handed
     * to a fresh CPUserAdapter each time.
     */
    @SuppressLint("NewApi")
    private void showItemDialog(List<CpUser> users) {
        if (mContext != null) {
            userDialog = new AlertDialog.Builder(mContext, R.style.Theme_dialog).create();
            // The dialog is shown before the custom view is set on its window, so the inflated
            // list layout becomes the dialog's content.
            userDialog.show();
            userDialogView = layoutInflater.inflate(R.layout.dialog_carowner_listview, null);
            Window window = userDialog.getWindow();
            window.setContentView(userDialogView);
            // A tap outside the dialog does not close it, so the list stays until a row is picked.
            userDialog.setCanceledOnTouchOutside(false);
            listView = (ListView) userDialogView.findViewById(R.id.dialog_carOwner_listview);
            userAdapter = new CPUserAdapter(mContext, 2);
            listView.setAdapter(userAdapter);
            // Row taps go to onItemClick, which reads the users field rather than the adapter.
            listView.setOnItemClickListener(this);
            userAdapter.setUsers(users);
            userAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs on the main thread when the push event arrives: it resets the code, the stored carpool
     * type and the start flag that Sharingcarrecords set, tells the passenger the owner ended the
     * trip, and closes the screen.
     */
    public void onEventMainThread(PushMessageReflushEnd event) {
        CommonConstant.cpCode = "";
        MyApplication.getInstance().getPreference().setInt(CommonConstant.cpType, 0);
        CommonConstant.isStartDriver = false;
        FTToast.showToastBottom(this, "车主结束了旅程", Toast.LENGTH_SHORT);
        // Unregistering here stops any further event from reaching this finishing activity.
        EventBus.getDefault().unregister(this);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each character key appends its character and redraws the slots; at the fourth
            // character the keys become unclickable so no fifth can be added. For example, tapping
            // 1, 2, x, 5 gives "12x5", fills all four slots, starts the lookup and locks the pad.
            case R.id.txt_num1:
                inputStr = inputStr + "1";
                changeNumBG(inputStr);
                if (inputStr.length() == 4) {
                    disanbelBtn(false);
                }
                break;
            case R.id.txt_num2:
                inputStr = inputStr + "2";
                changeNumBG(inputStr);
                if (inputStr.length() == 4) {
                    disanbelBtn(false);
                }
                break;
            case R.id.txt_num3:
                inputStr = inputStr + "3";
                changeNumBG(inputStr);
                if (inputStr.length() == 4) {
                    disanbelBtn(false);
                }
                break;
            case R.id.txt_num4:
                inputStr = inputStr + "4";
                changeNumBG(inputStr);
                if (inputStr.length() == 4) {
                    disanbelBtn(false);
                }
                break;
            case R.id.txt_num5:
                inputStr = inputStr + "5";
                changeNumBG(inputStr);
                if (inputStr.length() == 4) {
                    disanbelBtn(false);
                }
                break;
            case R.id.txt_num6:
                inputStr = inputStr + "6";
                changeNumBG(inputStr);
                if (inputStr.length() == 4) {
                    disanbelBtn(false);
                }
                break;
            case R.id.txt_num7:
                inputStr = inputStr + "7";
                changeNumBG(inputStr);
                if (inputStr.length() == 4) {
                    disanbelBtn(false);
                }
                break;
            case R.id.txt_num8:
                inputStr = inputStr + "8";
                changeNumBG(inputStr);
                if (inputStr.length() == 4) {
                    disanbelBtn(false);
                }
                break;
            case R.id.txt_num9:
                inputStr = inputStr + "9";
                changeNumBG(inputStr);
                if (inputStr.length() == 4) {
                    disanbelBtn(false);
                }
                break;
            case R.id.txt_numx:
                // x is accepted like a digit, so a code is not purely numeric.
                inputStr = inputStr + "x";
                changeNumBG(inputStr);
                if (inputStr.length() == 4) {
                    disanbelBtn(false);
                }
                break;
            case R.id.txt_num0:
                inputStr = inputStr + "0";
                changeNumBG(inputStr);
                if (inputStr.length() == 4) {
                    disanbelBtn(false);
                }
                break;
            case R.id.txt_num_del:
                // Delete does nothing on an empty input; otherwise it drops the last character.
                if (inputStr != null && inputStr.length() > 0) {
                    inputStr = inputStr.substring(0, inputStr.length() - 1);
                    // The keys are re-enabled before redrawing because the length is now below
                    // four. Deleting from "12x5" gives "12x": slots one to three stay filled, the
                    // fourth is cleared and no request is sent.
                    disanbelBtn(true);
                    changeNumBG(inputStr);
                }
                break;
            case R.id.common_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Redraws the four slots from the typed string: each filled slot gets the entered image and
     * its character, and each empty slot gets the default image and no text. Only the
     * four-character case also triggers the server lookup.
     */
    private void changeNumBG(String inputStr) {
        int len = inputStr.length();
        if (len == 1) {
            iv_carpool_code1.setImageResource(R.drawable.enter);
            txt_carpool_code1.setText(inputStr.toString());
            iv_carpool_code2.setImageResource(R.drawable.enter_default);
            txt_carpool_code2.setText("");
            iv_carpool_code3.setImageResource(R.drawable.enter_default);
            txt_carpool_code3.setText("");
            iv_carpool_code4.setImageResource(R.drawable.enter_default);
            txt_carpool_code4.setText("");
        } else if (len == 2) {
            iv_carpool_code1.setImageResource(R.drawable.enter);
            txt_carpool_code1.setText(inputStr.toString().substring(0, 1));
            iv_carpool_code2.setImageResource(R.drawable.enter);
            txt_carpool_code2.setText(inputStr.toString().substring(1, 2));
            iv_carpool_code3.setImageResource(R.drawable.enter_default);
            txt_carpool_code3.setText("");
            iv_carpool_code4.setImageResource(R.drawable.enter_default);
            txt_carpool_code4.setText("");
        } else if (len == 3) {
            iv_carpool_code1.setImageResource(R.drawable.enter);
            txt_carpool_code1.setText(inputStr.toString().substring(0, 1));
            iv_carpool_code2.setImageResource(R.drawable.enter);
            txt_carpool_code2.setText(inputStr.toString().substring(1, 2));
            iv_carpool_code3.setImageResource(R.drawable.enter);
            txt_carpool_code3.setText(inputStr.toString().substring(2, 3));
            iv_carpool_code4.setImageResource(R.drawable.enter_default);
            txt_carpool_code4.setText("");
        } else if (len == 4) {
            iv_carpool_code1.setImageResource(R.drawable.enter);
            txt_carpool_code1.setText(inputStr.toString().substring(0, 1));
            iv_carpool_code2.setImageResource(R.drawable.enter);
            txt_carpool_code2.setText(inputStr.toString().substring(1, 2));
            iv_carpool_code3.setImageResource(R.drawable.enter);
            txt_carpool_code3.setText(inputStr.toString().substring(2, 3));
            iv_carpool_code4.setImageResource(R.drawable.enter);
            txt_carpool_code4.setText(inputStr.toString().substring(3, 4));
            // Saved before the lookup so that onItemClick can later reuse the same code.
            code = inputStr.toString();
            // The lookup runs only when FunctionUtil.CheckNetWork passes and a user is logged in;
            // otherwise the pad stays locked until delete is pressed.
            if (FunctionUtil.CheckNetWork(mContext)) {
                if (CommonConstant.loginUser != null) {
                    GetCarownerByCode(inputStr.toString(), CommonConstant.loginUser.getUserid());
                } else {
                    FTToast.showToastCenter(mContext, "请先登录", Toast.LENGTH_SHORT);
                }
            }
        } else {
            iv_carpool_code1.setImageResource(R.drawable.enter_default);
            txt_carpool_code1.setText("");
            iv_carpool_code2.setImageResource(R.drawable.enter_default);
            txt_carpool_code2.setText("");
            iv_carpool_code3.setImageResource(R.drawable.enter_default);
            txt_carpool_code3.setText("");
            iv_carpool_code4.setImageResource(R.drawable.enter_default);
            txt_carpool_code4.setText("");
        }
    }

    /**
     * Sets clickability of the eleven character keys together: false after the fourth character
     * and true after any delete.
     */
    private void disanbelBtn(boolean b) {
        txt_num1.setClickable(b);
        txt_num2.setClickable(b);
        txt_num3.setClickable(b);
        txt_num4.setClickable(b);
        txt_num5.setClickable(b);
        txt_num6.setClickable(b);
        txt_num7.setClickable(b);
        txt_num8.setClickable(b);
        txt_num9.setClickable(b);
        txt_num0.setClickable(b);
        txt_numx.setClickable(b);
    }

    /**
     * 暗号获取车主
     *
     * @param code   暗号
     * @param userid 用户id
     */
    private void GetCarownerByCode(final String code, String userid) {
        // Sends the code and the logged-in user's id as request parameters; the JSON reply is read
        // for a status field and, on status 0, for a data list of owners.
        RequestParams params = new RequestParams();
        params.put("code", "" + code);
        params.put("userid", "" + userid);
        asyncHttpClient.get("http://api.carshare.example/cx/mobile/carsharing/getcarowner", params, new AsyncHttpResponseHandler() {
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
                    // Status 0 means matched, 1 means the match failed, and 2 means no owner has
                    // this code; any parsing exception is printed and leaves the screen unchanged.
                    Integer status = (Integer) FTJsonUtil.jsonToList(content, "status", new TypeToken<Integer>() {
                    }.getType());
                    if (status == 0) {
                        // The shared code is stored before the owner list is read, so it is set
                        // even when the list is empty.
                        CommonConstant.cpCode = code;

                        List<CpUser> datas = (List<CpUser>) FTJsonUtil.jsonToList(content, "data", new TypeToken<List<CpUser>>() {
                        }.getType());
                        // More than one owner opens the picker dialog. Exactly one owner goes
                        // straight to the record request with no dialog. A null or empty list
                        // leads to no further request.
                        if (datas != null && datas.size() > 1) {
                            users = datas;
                            showItemDialog(users);
                        } else if (datas != null && datas.size() == 1) {
                            // Stored so the one owner is passed on to the next screen if the
                            // record succeeds.
                            cpUser = datas.get(0);
                            if (CommonConstant.loginUser != null && !TextUtils.isEmpty(datas.get(0).getUserid())) {
                                Sharingcarrecords(code, datas.get(0).getUserid(), CommonConstant.loginUser.getUserid());
                            }
                        }
                        // This success toast appears for every status 0 reply, including one with
                        // an empty owner list.
                        FTToast.showToastBottom(CpStartRouteGuestActivity.this, "暗号匹配成功", Toast.LENGTH_SHORT);
                    } else if (status == 1) {
                        FTToast.showToastBottom(CpStartRouteGuestActivity.this, "暗号匹配失败", Toast.LENGTH_SHORT);
                    } else if (status == 2) {
                        FTToast.showToastBottom(CpStartRouteGuestActivity.this, "对不起，没有找到暗号相匹配的车主", Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
            }

            // Only this two-argument failure callback shows a message; the one-argument callback
            // just calls super.
            @Override
            public void onFailure(Throwable error, String content) {
                FTToast.showToastBottom(CpStartRouteGuestActivity.this, "暗号匹配失败", Toast.LENGTH_SHORT);
                super.onFailure(error, content);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
        if (!users.isEmpty() && users.size() > 0) {
            CpUser user = users.get(position);
            if (user != null && CommonConstant.loginUser != null && !TextUtils.isEmpty(user.getUserid())) {
                cpUser = user;
                // Uses the code field saved in changeNumBG, the code that produced this list.
                Sharingcarrecords(code, user.getUserid(), CommonConstant.loginUser.getUserid());
            }
        }
    }

    /**
     * Asks the server to create a carpool record that links the code, the owner and the passenger.
     * On success it marks the passenger as travelling and hands over to the owner-route screen;
     * otherwise it shows why no record was made.
     */
    private void Sharingcarrecords(String code, String carownerid, String passengerid) {
        RequestParams params = new RequestParams();
        params.put("code", "" + code);
        params.put("carownerid", "" + carownerid);
        params.put("passengerid", "" + passengerid);
        asyncHttpClient.get("http://api.carshare.example/cx/mobile/carsharing/sharingcarrecords", params, new AsyncHttpResponseHandler() {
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
                    Integer status = (Integer) FTJsonUtil.jsonToList(content, "status", new TypeToken<Integer>() {
                    }.getType());
                    // Status 0 means the record was created, 1 means creation failed, and 2 means
                    // the car already has all its passengers.
                    if (status == 0) {
                        // Stores carpool type 1 and raises the start flag; onEventMainThread
                        // resets these to 0 and false when the trip ends.
                        MyApplication.getInstance().getPreference().setInt(CommonConstant.cpType, 1);
                        CommonConstant.isStartDriver = true;
                        Intent intent = new Intent(mContext, CpStartRouteOwnerActivity.class);
                        if (cpUser != null) {
                            // cpUser is null only if neither the single-match path nor a list tap
                            // set it, and then the extra is omitted.
                            intent.putExtra("user", cpUser);
                        }
                        startActivity(intent);
                        // userDialog is null when a single match skipped the picker, hence the
                        // check.
                        if (userDialog != null) {
                            userDialog.dismiss();
                        }
                        // Closes this screen so going back from the next screen does not return to
                        // the keypad.
                        finish();
                    } else if (status == 1) {
                        FTToast.showToastBottom(CpStartRouteGuestActivity.this, "生成拼车记录失败", Toast.LENGTH_SHORT);
                    } else if (status == 2) {
                        FTToast.showToastBottom(CpStartRouteGuestActivity.this, "此辆车乘客已满，请匹配其他的暗码", Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // Shown on a transport or HTTP failure, using the same message as status 1.
                FTToast.showToastBottom(CpStartRouteGuestActivity.this, "生成拼车记录失败", Toast.LENGTH_SHORT);
                super.onFailure(error, content);
            }

        });
    }

    @Override
    public void onDestroy() {
        // Removes the event registration when the screen closes without the push event, for
        // example through the back button.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
