/*
 * Shows a navigation start screen with shortcuts for home, company, a map-picked point, search and
 * saved favorites. It reads and writes state shared through static fields in CommonConstant and
 * BMapConstant. During creation it sets the layout, builds the adapter and dialogs, and starts
 * navigation engine setup when the engine is not ready. If the user is logged in, it either
 * requests a position fix or fills the views at once. After registerSubscriber, the
 * onEventMainThread overloads refresh the labels, the favorites list and the dialogs as results
 * come in.
 */
package com.velvitix.cheonghang.activitys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.baidu.navisdk.BNaviPoint;
import com.velvitix.annotation.InjectView;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.adapter.NavigatorAdapter;
import com.velvitix.cheonghang.constants.BMapConstant;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.entity.AddressInfo;
import com.velvitix.cheonghang.entity.MyNvaigatorInit;
import com.velvitix.cheonghang.user.activitys.UserLocationActivity;
import com.velvitix.cheonghang.util.FunctionUtil;
import com.velvitix.util.Logger;
import com.velvitix.widget.FTDialog;
import com.velvitix.widget.FTProgressDialog;
import com.velvitix.widget.FTToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity whose views are bound through InjectView, with clicks routed by the listener's field
 * name.
 */
public class NavigatorActivity extends BaseActivity {
    /**
     * Each click-enabled view names the onClickListener field, so every tap lands in that one
     * switch on the view id.
     */
    @InjectView(click = "onClickListener", id = R.id.nav_back)
    RelativeLayout back;
    @InjectView(click = "onClickListener", id = R.id.nav_search)
    LinearLayout search;
    @InjectView(click = "onClickListener", id = R.id.nav_go_home)
    RelativeLayout goHome;//回家
    @InjectView(click = "onClickListener", id = R.id.nav_go_company)
    RelativeLayout goCompany;//去公司
    @InjectView(click = "onClickListener", id = R.id.nav_select_point)
    LinearLayout navSelectPoint;//选择地图上的点
    @InjectView(click = "onClickListener", id = R.id.nav_favorites)
    LinearLayout navFavorites;//收藏地址

    @InjectView(id = R.id.text_home)
    TextView text_home;
    @InjectView(id = R.id.text_company)
    TextView text_company;
    @InjectView(id = R.id.text_home_set)
    TextView text_home_set;
    @InjectView(id = R.id.text_company_set)
    TextView text_company_set;

    @InjectView(id = R.id.lv_favorites)
    ListView listView;
    private NavigatorAdapter addressAdapter;
    /**
     * Working copy of the shared favorites, rebuilt on each refresh and handed to the adapter.
     */
    private List<AddressInfo> favorites_list;/**收藏列表*/

    private FTProgressDialog pro_dialog;//进度条
    /**
     * Shown while the navigation engine initialises, and cancelled by the MyNvaigatorInit event
     * handler.
     */
    private FTDialog nvaigator_dialog;//导航初始化进度条

    //点击监听
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Search and map-point need an initialised engine; home and company need a logged-in
            // user and a stored address; favorites needs only a logged-in user.
            switch (v.getId()){
                case R.id.nav_back:
                    //返回
                    finish();
                    break;
                case R.id.nav_search:
                    //搜索
                    if (BMapConstant.init_NaviEngine) {
                        // Sets the shared NAV_ADD to 5 before opening search; the map-point branch
                        // sets 4 instead.
                        BMapConstant.NAV_ADD = 5;
                        startActivity(SearchLocationActivity.class);
                    }else{
                        // With the engine not ready, this retries initialisation and shows a
                        // toast, so the user must tap again once setup finishes.
                        FunctionUtil.initNvaigator(NavigatorActivity.this);
                        Toast.makeText(NavigatorActivity.this, "导航初始化失败,请检查网络后重新尝试！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.nav_go_home:
                    //回家
                    if(CommonConstant.loginUser != null){//已登录
                        if(CommonConstant.HOME_ADD != null){//已设置
                            // Builds the destination from the stored home address, longitude
                            // first, in BD09_MC coordinates, and hands it to launchNavigator.
                            BNaviPoint endNode = new BNaviPoint(CommonConstant.HOME_ADD.getLongitude(), CommonConstant.HOME_ADD.getLatitude(), CommonConstant.HOME_ADD.getAddinfo(), BNaviPoint.CoordinateType.BD09_MC);
                            FunctionUtil.launchNavigator(NavigatorActivity.this, endNode);
                        }else{
                            FTToast.showToastBottom(NavigatorActivity.this,"家的地点还未设置,请先设置!", Toast.LENGTH_SHORT);
                            // With no home address stored, the user is sent to the location screen
                            // to set one.
                            startActivity(UserLocationActivity.class);
                        }
                    }else{//未登陆
                        Toast.makeText(NavigatorActivity.this, "您还未登录，请先登录！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.nav_go_company:
                    //去公司
                    if(CommonConstant.loginUser != null){//已登录
                        if(CommonConstant.COMPANY_ADD != null){//已设置
                            // Same flow as going home, using the stored company address.
                            BNaviPoint endNode = new BNaviPoint(CommonConstant.COMPANY_ADD.getLongitude(), CommonConstant.COMPANY_ADD.getLatitude(), CommonConstant.COMPANY_ADD.getAddinfo(), BNaviPoint.CoordinateType.BD09_MC);
                            FunctionUtil.launchNavigator(NavigatorActivity.this, endNode);
                        }else{
                            FTToast.showToastBottom(NavigatorActivity.this,"公司的地点还未设置,请先设置!", Toast.LENGTH_SHORT);
                            startActivity(UserLocationActivity.class);
                        }
                    }else{//未登陆
                        Toast.makeText(NavigatorActivity.this, "您还未登录，请先登录！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.nav_select_point:
                    //地图上选点
                    if (BMapConstant.init_NaviEngine) {
                        BMapConstant.NAV_ADD = 4;
                        startActivity(GPSLocationActivity.class);
                    }else{
                        FunctionUtil.initNvaigator(NavigatorActivity.this);
                        Toast.makeText(NavigatorActivity.this, "导航初始化失败,请检查网络后重新尝试！！", Toast.LENGTH_SHORT).show();
                    }

                    break;
                case R.id.nav_favorites:
                    //收藏地址
                    if(CommonConstant.loginUser != null ){
                        // The favorites shortcut opens the same location screen that home and
                        // company use when their address is missing.
                        startActivity(UserLocationActivity.class);
                    }else{
                        Toast.makeText(NavigatorActivity.this, "您还未登录，请先登录！", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };



    @Override
    protected void onPreOnCreate(Bundle savedInstanceState) {
        super.onPreOnCreate(savedInstanceState);
        // The layout is set in the pre-create hook, before onAfterOnCreate touches any view.
        setContentView(R.layout.activity_navigation);
    }

    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        super.onAfterOnCreate(savedInstanceState);
        addressAdapter = new NavigatorAdapter(this);
        favorites_list = new ArrayList<AddressInfo>();
        pro_dialog = new FTProgressDialog(this, "数据加载中...");
        nvaigator_dialog = new FTDialog(this, R.layout.dialog_common_gress, R.id.text_title,R.string.Navigator_init_progress);
        // Creates the dialog first, so initNvaigator can show it while the engine starts.
        initNvaigator();
        //判断是否已登陆
        if(CommonConstant.loginUser != null){
            // When ADDRESS_FLAG is false, getPosition is called and the progress dialog stays up
            // until an UP_POSITION or NO_POSITION Integer event cancels it. When the flag is true,
            // the stored data is shown at once.
            if(!CommonConstant.ADDRESS_FLAG){
                FunctionUtil.getPosition(this);
                if(!pro_dialog.isShow())pro_dialog.showProgress();
            }else{
                initView();
                getFavorites_Address();
            }

        }else{
            // When logged out, this clears the shared home, company and favorites and resets the
            // flag, so a previous user's addresses are not displayed.
            CommonConstant.HOME_ADD = null;
            CommonConstant.COMPANY_ADD = null;
            CommonConstant.FAVORITES_ADD.clear();
            CommonConstant.ADDRESS_FLAG = false;
            initView();
            getFavorites_Address();
        }

        // Registers last, so all three event handlers only run once the adapter, list and dialogs
        // exist; unregistered in onDestroy.
        registerSubscriber(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        //(百度统计) 保证 onResume 和 onPause 方法调用
        StatService.onResume(this);

    }
    @Override
    protected void onPause() {
        super.onPause();
        //(百度统计) 保证 onResume 和 onPause 方法调用
        StatService.onPause(this);

    }

    @Override
    protected void onDestroy() {
        Logger.d("NavigatorActivity","onDestroy");
        // Unregisters before super.onDestroy so no event reaches the views after teardown.
        unregisterSubscriber(this);
        super.onDestroy();
    }

    public void initNvaigator(){
        // Does nothing if the engine is already initialised; otherwise it shows the progress
        // dialog and waits for a MyNvaigatorInit event.
        if(!BMapConstant.init_NaviEngine){
            nvaigator_dialog.showProgress();
            FunctionUtil.initNvaigator(this);
        }
    }

    //导航初始化失败提示
    @SuppressLint("NewApi")
    private void showNoticeDialog() {
        if(this!= null) {
            // The dialog is shown before its window content is replaced with the custom layout.
            final AlertDialog mDialog = new AlertDialog.Builder(this, R.style.Theme_dialog).create();
            mDialog.show();
            ///获取一个自定义的LayoutInflater
            LayoutInflater factory = LayoutInflater.from(this);
            ///加载弹出dialog中显示的View
            View delDialogView = factory.inflate(R.layout.dialog_common_hint, null);
            mDialog.getWindow().setContentView(delDialogView);
            mDialog.setCanceledOnTouchOutside(false);
            TextView txt_other = (TextView) delDialogView.findViewById(R.id.txt_other);
            txt_other.setText(R.string.Navigator_init_errot);

            TextView txt_cancle_btn = (TextView) delDialogView.findViewById(R.id.txt_cancle_btn);
            // The cancel button finishes the whole activity as well as closing the dialog, because
            // navigation can't proceed without the engine.
            txt_cancle_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    mDialog.dismiss();
                }
            });
        }
    }

    /**
     * 导航引擎初始化结果
     * @param event
     */
    public void onEventMainThread(MyNvaigatorInit event) {
        // The init progress dialog is cancelled for every status, whether it succeeded or not.
        if(nvaigator_dialog != null)nvaigator_dialog.cancelProgress();
        // Statuses 1, 2 and 4 log and show the failure dialog, 5 only logs, and any other value is
        // ignored.
        switch (event.getStauts()){
            case 1:
                //网络不可用
                Log.e("initNvaigator","网络不可用");
                showNoticeDialog();
                break;
            case 2:
                //网络不能联通
                Log.e("initNvaigator","网络不能联通");
                showNoticeDialog();
                break;
            case 4:
                //导航引擎初始化失败
                Log.e("initNvaigator","导航引擎初始化失败");
                showNoticeDialog();
                break;
            case 5:
                //导航引擎初始化成功
                Log.e("initNvaigator","===导航引擎初始化成功===");
                break;
            default:
                break;
        }
    }

    private void  initView(){
        // A stored address shows the navigate label with the address text. A missing address shows
        // the "set" prompt labels instead.
        if(CommonConstant.HOME_ADD != null){
            text_home.setText(getResources().getString(R.string.nav_gohome));
            text_home_set.setText(CommonConstant.HOME_ADD.getAddinfo());
        }else{
            text_home.setText(getResources().getString(R.string.user_location_home));
            text_home_set.setText(getResources().getString(R.string.user_location_set));
        }

        // Same choice for the company row.
        if(CommonConstant.COMPANY_ADD != null){
            text_company.setText(getResources().getString(R.string.nav_gocompany));
            text_company_set.setText(CommonConstant.COMPANY_ADD.getAddinfo());
        }else{
            text_company.setText(getResources().getString(R.string.user_location_company));
            text_company_set.setText(getResources().getString(R.string.user_location_set));
        }
    }

    /**
     *获取收藏的地址
     */
    public void getFavorites_Address(){
        // Copies the shared list into the local one, then reattaches the adapter and notifies it.
        // An empty FAVORITES_ADD gives an empty list.
        favorites_list.clear();
        favorites_list.addAll(CommonConstant.FAVORITES_ADD);
        addressAdapter.setFavorites_list(favorites_list);
        listView.setAdapter(addressAdapter);
        addressAdapter.notifyDataSetChanged();
    }

    /**
     * 地点定位监听
     * @param event
     */
    public void onEventMainThread(Integer event) {
        // UP_POSITION refreshes the address rows and favorites and then closes the progress
        // dialog. NO_POSITION only closes it, leaving the views as they were.
        if(event == CommonConstant.UP_POSITION) {
            initView();
            getFavorites_Address();
            if(pro_dialog.isShow())pro_dialog.cancelProgress();
        }else if(event == CommonConstant.NO_POSITION){
            if(pro_dialog.isShow())pro_dialog.cancelProgress();
        }
    }

    /**
     * 地址数据变更事件
     * @param info
     */
    public void onEventMainThread(AddressInfo info) {
        // Events 2 and 3 reload the favorites list, events 4 to 7 refresh the home and company
        // rows, and any other event value is ignored.
        switch (info.getEvent()){
            case 2:
                getFavorites_Address();
                break;
            case 3:
                getFavorites_Address();
                break;
            case 4:
                initView();
                break;
            case 5:
                initView();
                break;
            case 6:
                initView();
                break;
            case 7:
                initView();
                break;
            default:
                break;
        }
    }
}
