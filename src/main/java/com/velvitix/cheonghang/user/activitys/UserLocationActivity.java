/*
 * Shows the user's saved home address, company address and list of favorite addresses, taken from
 * static caches in CommonConstant, and lets the user set, clear or add them. Startup either
 * renders the cache at once or calls FunctionUtil.getPosition to load it, then waits behind a
 * progress dialog for an Integer event. Taps on the home, company and add rows set
 * BMapConstant.NAV_ADD and open GPSLocationActivity. The picked location comes back as an
 * AddressInfo event whose addtype routes it to home, company or a new favorite. A new favorite
 * passes through a title entry bar before the save button stores it.
 */
package com.velvitix.cheonghang.user.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.BaseActivity;
import com.velvitix.cheonghang.activitys.GPSLocationActivity;
import com.velvitix.cheonghang.adapter.UserLocationAdapter;
import com.velvitix.cheonghang.constants.BMapConstant;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.entity.AddressInfo;
import com.velvitix.cheonghang.util.FunctionUtil;
import com.velvitix.cheonghang.widget.common.DetermineDialog;
import com.velvitix.widget.FTProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人设置-地址管理
 */
public class UserLocationActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout back;
    private RelativeLayout home;
    private Button btn_dump_home;
    private RelativeLayout company;
    private Button btn_dump_company;
    private RelativeLayout relative_add;
    private ListView listView;
    private UserLocationAdapter addressAdapter;
    private List<AddressInfo> favorites_list;
    private TextView textView1;
    private TextView txt_home;
    private TextView txt_company;
    private FTProgressDialog pro_dialog;
    private LinearLayout linear_title;
    private EditText edit_title;
    private Button save;
    private Button cancel;
    private TextView text_add;
    /**
     * Holds the address picked for a new favorite between the AddressInfo event with addtype 3 and
     * the save click, which reads it to set the title and store it.
     */
    private AddressInfo addInfo;
    private String title;
    private DetermineDialog dialog;
    /**
     * Read from the DATA_SOURCE_FALG extra, default 0, and also given to the adapter; the values
     * 257 and 258 change what tapping the home or company row does in onClick.
     */
    private int viewSourceType = 0;
    /**
     * 关闭界面的事件标记
     */
    public static final String CLOSE_VIEW_FLAG = "back_to_close";
    /**
     * 数据来源界面标签
     */
    public static final String DATA_SOURCE_FALG = "collection_point";

    @Override
    protected void onPreOnCreate(Bundle savedInstanceState) {
        // Builds the views, click listeners and progress dialog that onAfterOnCreate and the event
        // handlers use.
        super.onPreOnCreate(savedInstanceState);
        setContentView(R.layout.activity_user_location);
        initview();
        bindClick();
        pro_dialog = new FTProgressDialog(this, "数据加载中...");
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        super.onAfterOnCreate(savedInstanceState);
        // The list the adapter displays; getFavorites_Address refills this same instance rather
        // than replacing it.
        favorites_list = new ArrayList<>();
        Intent intent = this.getIntent();
        if (intent != null) {
            viewSourceType = intent.getIntExtra(DATA_SOURCE_FALG, 0);
        }
        addressAdapter = new UserLocationAdapter(this, viewSourceType);
        if (CommonConstant.loginUser != null) {
            // When ADDRESS_FLAG is false, the cache is requested through FunctionUtil.getPosition
            // and the rows stay unfilled until onEventMainThread(Integer) handles UP_POSITION;
            // when true, the cached values are drawn immediately.
            if (!CommonConstant.ADDRESS_FLAG) {
                FunctionUtil.getPosition(this);
                // The isShow check keeps a second call from stacking another progress dialog.
                if (!pro_dialog.isShow()) {
                    pro_dialog.showProgress();
                }
            } else {
                initData();
                getFavorites_Address();
            }
        } else {
            // With no logged-in user, the home, company and favorite caches are emptied and the
            // flag reset, so both rows show the set prompt and the list is empty.
            CommonConstant.HOME_ADD = null;
            CommonConstant.COMPANY_ADD = null;
            CommonConstant.FAVORITES_ADD.clear();
            CommonConstant.ADDRESS_FLAG = false;
            initData();
            getFavorites_Address();
        }
        // Subscribes both onEventMainThread overloads; onDestroy removes the subscription.
        registerSubscriber(this);
    }

    private void initview() {
        back = (RelativeLayout) findViewById(R.id.linear_back);
        textView1 = (TextView) findViewById(R.id.textView1);
        textView1.setText(getResources().getString(R.string.user_location_address));
        home = (RelativeLayout) findViewById(R.id.home);
        btn_dump_home = (Button) findViewById(R.id.btn_dump_home);
        company = (RelativeLayout) findViewById(R.id.company);
        btn_dump_company = (Button) findViewById(R.id.btn_dump_company);
        relative_add = (RelativeLayout) findViewById(R.id.relative_add);
        listView = (ListView) findViewById(R.id.list);
        linear_title = (LinearLayout) findViewById(R.id.linear_title);
        edit_title = (EditText) findViewById(R.id.edit_title);
        text_add = (TextView) findViewById(R.id.text_add);
        save = (Button) findViewById(R.id.save);
        cancel = (Button) findViewById(R.id.cancel);
        txt_home = (TextView) findViewById(R.id.txt_home);
        txt_company = (TextView) findViewById(R.id.txt_company);
    }

    private void bindClick() {
        back.setOnClickListener(this);
        home.setOnClickListener(this);
        save.setOnClickListener(this);
        cancel.setOnClickListener(this);
        company.setOnClickListener(this);
        relative_add.setOnClickListener(this);
        btn_dump_home.setOnClickListener(this);
        btn_dump_company.setOnClickListener(this);
    }

    @SuppressWarnings("deprecation")
    private void initData() {
        // Each slot shows either the cached address text with its clear button, or the
        // user_location_set prompt with the button hidden. onClick compares the row text against
        // that prompt string to decide whether the slot is set, so the two must stay the same
        // resource.
        if (CommonConstant.HOME_ADD != null) {
            txt_home.setText(CommonConstant.HOME_ADD.getAddinfo());
            btn_dump_home.setVisibility(View.VISIBLE);
        } else {
            txt_home.setText(getResources().getString(R.string.user_location_set));
            btn_dump_home.setVisibility(View.GONE);
        }
        if (CommonConstant.COMPANY_ADD != null) {
            txt_company.setText(CommonConstant.COMPANY_ADD.getAddinfo());
            btn_dump_company.setVisibility(View.VISIBLE);
        } else {
            txt_company.setText(getResources().getString(R.string.user_location_set));
            btn_dump_company.setVisibility(View.GONE);
        }
    }

    /**
     * 获取全部常用地址
     */
    public void getFavorites_Address() {
        // Copies the static favorites into the screen's own list, then rebinds and refreshes the
        // adapter; calling it again after any cache change redraws the whole list.
        favorites_list.clear();
        favorites_list.addAll(CommonConstant.FAVORITES_ADD);
        addressAdapter.setFavorites_list(favorites_list);
        listView.setAdapter(addressAdapter);
        addressAdapter.notifyDataSetChanged();
    }

    public void onEventMainThread(Integer event) {
        // UP_POSITION means the cache is ready, so both rows and the list are redrawn and the
        // dialog dismissed; NO_POSITION only dismisses the dialog, leaving the rows as they were.
        if (event == CommonConstant.UP_POSITION) {
            initData();
            getFavorites_Address();
            if (pro_dialog.isShow()) {
                pro_dialog.cancelProgress();
            }
        } else if (event == CommonConstant.NO_POSITION) {
            if (pro_dialog.isShow()) {
                pro_dialog.cancelProgress();
            }
        }
    }

    /**
     * 监听地理位置设置
     */
    public void onEventMainThread(AddressInfo info) {
        // Event value 1 carries a picked location routed by addtype; 2 and 3 redraw the favorites
        // list; 4 through 7 redraw the home and company rows; any other value is ignored.
        switch (info.getEvent()) {
            case 1:
                if (info != null) {
                    switch (info.getAddtype()) {
                        case 1:
                            //更新地址
                            info.setTitle("家");
                            // The address is stored under the fixed title 家 through
                            // FunctionUtil.setPosition, which receives the whole AddressInfo.
                            FunctionUtil.setPosition(this, info);
                            if (CommonConstant.HOME_ADD != null) CommonConstant.HOME_ADD = info;
                            break;
                        case 2:
                            //更新地址
                            info.setTitle("公司");
                            FunctionUtil.setPosition(this, info);
                            if (CommonConstant.COMPANY_ADD != null)
                                CommonConstant.COMPANY_ADD = info;
                            break;
                        case 3:
                            //赋值
                            addInfo = info;
                            //按钮的显示切换
                            relative_add.setVisibility(View.GONE);
                            linear_title.setVisibility(View.VISIBLE);
                            text_add.setText(addInfo.getAddinfo());
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 2:
                getFavorites_Address();
                break;
            case 3:
                getFavorites_Address();
                break;
            case 4:
                initData();
                break;
            case 5:
                initData();
                break;
            case 6:
                initData();
                break;
            case 7:
                initData();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes before the base teardown so no event reaches this finishing screen.
        unregisterSubscriber(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_back:
                this.finish();
                break;
            case R.id.home:
                // With source 257 an already set home row returns its address instead of editing
                // it. It posts CLOSE_VIEW_FLAG first, then the cached home address marked with
                // event 8, and finishes. While the row still shows the set prompt, the picker
                // opens as usual. Source 258 ignores the tap.
                if (viewSourceType == 257) {
                    String hometext = txt_home.getText().toString().trim();
                    if (getString(R.string.user_location_set).equals(hometext)) {
                        // NAV_ADD is 1 for home, 2 for company and 3 for a new favorite whenever
                        // GPSLocationActivity is opened from here.
                        BMapConstant.NAV_ADD = 1;
                        startActivity(GPSLocationActivity.class);
                    } else {
                    /*回传家的地址数据*/
                        AddressInfo homeAddress = CommonConstant.HOME_ADD;
                        postEvent(CLOSE_VIEW_FLAG);
                        homeAddress.setEvent(8);
                        postEvent(homeAddress);
                        this.finish();
                    }
                } else if (viewSourceType == 258) {
                    /*不做任何处理*/
                } else {
                    BMapConstant.NAV_ADD = 1;
                    startActivity(GPSLocationActivity.class);
                }
                break;
            case R.id.btn_dump_home://家的位置
                // Deletion runs only when the user confirms and only if a home address is cached;
                // this handler does not redraw the row itself.
                dialog = new DetermineDialog(this);
                dialog.setTitle("是否要清除家的地理位置信息?");
                dialog.setDialogClick(new DetermineDialog.DialogClick() {
                    @Override
                    public void click() {
                        if (CommonConstant.HOME_ADD != null) {
                            FunctionUtil.deletePosition(UserLocationActivity.this, CommonConstant.HOME_ADD);
                        }
                    }
                });
                dialog.createDialog();
                dialog.showDialog();
                break;
            case R.id.company:
                if (viewSourceType == 257) {
                    String companytext = txt_company.getText().toString().trim();
                    if (getString(R.string.user_location_set).equals(companytext)) {
                        BMapConstant.NAV_ADD = 2;
                        startActivity(GPSLocationActivity.class);
                    } else {
                    /*回传公司的地址数据*/
                        AddressInfo companyAddress = CommonConstant.COMPANY_ADD;
                        postEvent(CLOSE_VIEW_FLAG);
                        companyAddress.setEvent(8);
                        postEvent(companyAddress);
                        this.finish();
                    }
                } else if (viewSourceType == 258) {
                    /*不做任何处理*/
                } else {
                    BMapConstant.NAV_ADD = 2;
                    startActivity(GPSLocationActivity.class);
                }
                break;
            case R.id.btn_dump_company://公司的位置
                // Same confirm-then-delete flow as the home clear button, applied to the cached
                // company address.
                dialog = new DetermineDialog(this);
                dialog.setTitle("是否要清除公司的地理位置信息?");
                dialog.setDialogClick(new DetermineDialog.DialogClick() {
                    @Override
                    public void click() {
                        if (CommonConstant.COMPANY_ADD != null) {
                            FunctionUtil.deletePosition(UserLocationActivity.this, CommonConstant.COMPANY_ADD);
                        }
                    }
                });
                dialog.createDialog();
                dialog.showDialog();
                break;
            case R.id.relative_add:
                BMapConstant.NAV_ADD = 3;
                startActivity(GPSLocationActivity.class);
                break;
            case R.id.save:
                // Reads the raw, untrimmed title. TextUtils.isEmpty catches only a zero-length
                // string, so an empty field saves as 未命名, while "  " is kept as a two-space title.
                FunctionUtil.setInput(this, edit_title, true);
                title = edit_title.getText().toString();
                if (TextUtils.isEmpty(title)) {
                    addInfo.setTitle("未命名");
                } else {
                    addInfo.setTitle(title);
                }
                edit_title.setText("");
                // Stores the titled address, then swaps the entry bar back for the add row. The
                // field was already cleared, so the next pick starts blank.
                FunctionUtil.setPosition(this, addInfo);
                linear_title.setVisibility(View.GONE);
                relative_add.setVisibility(View.VISIBLE);
                break;
            case R.id.cancel:
                // Cancel only swaps the views back; the entry field is not cleared and addInfo
                // stays until the next pick replaces it.
                linear_title.setVisibility(View.GONE);
                relative_add.setVisibility(View.VISIBLE);
                break;
        }
    }
}
