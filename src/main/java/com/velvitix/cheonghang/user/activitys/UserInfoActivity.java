/*
 * Shows a user's profile and, when the viewed user is the logged-in user, lets them edit each
 * field, change the avatar and log out. onCreate reads the user id from the launching intent; a
 * match with CommonConstant.loginUser renders that cached object directly, otherwise initData
 * fetches the details from the server and setViewValue renders them. setViewValue also copies each
 * shown value back into CommonConstant.loginUser when the ids match, and onDestroy writes that
 * object to the local database. An avatar change runs photoDialog, then TakePhoto or SelectPhoto,
 * then onActivityResult, Process, FileUpload and finally savePhoto, which updates loginUser and
 * redisplays the photo.
 */
package com.velvitix.cheonghang.user.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.velvitix.camera.IPhotoProcess;
import com.velvitix.camera.SelectPhoto;
import com.velvitix.camera.TakePhoto;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.BaseActivity;
import com.velvitix.cheonghang.activitys.LogoActivity;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.db.DatabaseHelper;
import com.velvitix.cheonghang.entity.T_USER_DB;
import com.velvitix.cheonghang.event.LoginrRefreshEvent;
import com.velvitix.cheonghang.event.RadioPlayingReflushView;
import com.velvitix.cheonghang.event.UserUpdateRefreshEvent;
import com.velvitix.cheonghang.services.PlayService;
import com.velvitix.cheonghang.services.PushService;
import com.velvitix.cheonghang.util.FunctionUtil;
import com.velvitix.cheonghang.util.Utils;
import com.velvitix.cheonghang.widget.common.CommonGressDialog;
import com.velvitix.event.EventBus;
import com.velvitix.exception.SDCardException;
import com.velvitix.util.Logger;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.json.reflect.TypeToken;
import com.velvitix.util.netstate.NetWorkUtil;
import com.velvitix.widget.FTToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * Implements IPhotoProcess so the camera and album helpers can hand the chosen photo back through
 * Process once bindClick registers this activity with them.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener, IPhotoProcess {
    /**
     * Set to this in onCreate; used as the context for toasts, the network check and uploads.
     */
    private Activity mContext;

    private TakePhoto takePhoto;
    private SelectPhoto selectPhoto;
    private CommonGressDialog gressDialog;

    /**
     * Assigned only when initData gets a successful response; the own-profile path renders
     * CommonConstant.loginUser instead and leaves this field unset.
     */
    private T_USER_DB user;
    RelativeLayout linear_back;
    /**
     * Replaced in onCreate by the intent extra, which is null when the extra is missing; every
     * ownership check calls loginUser.getUserid().equals(userId), so a null or empty id counts as
     * someone else's profile.
     */
    private String userId = "";      //要查看信息的用户ID
    private AsyncHttpClient asyncHttpClient;

    TextView txt_logout;

    TextView textView1;
    ImageView img_photo;

    TextView txt_nickname_one;
    TextView txt_username;

    TextView txt_nickname_two;

    TextView txt_age;
    TextView txt_location;
    TextView txt_sex;
    TextView txt_sig;

    RelativeLayout layout_nickname;
    RelativeLayout layout_age;
    RelativeLayout layout_location;
    RelativeLayout layout_sex;
    RelativeLayout layout_sig;
    MyApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        // Must run before anything below, because the visibility change on txt_logout and
        // setViewValue both use the views it looks up.
        initView();

        takePhoto = new TakePhoto();

        selectPhoto = new SelectPhoto();

        gressDialog = new CommonGressDialog(this);

        //初始化网络请求客户端
        asyncHttpClient = new AsyncHttpClient();
        mContext = this;

        // Only assigned here; the logout code reaches the application through
        // MyApplication.getInstance() and getMyApplication() instead.
        application = MyApplication.getInstance();
        //注册数据更新事件总线
        EventBus.getDefault().register(this, UserUpdateRefreshEvent.class);


        // The id decides both how the data is loaded and whether editing is allowed, so it is read
        // before any rendering or listener binding.
        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getStringExtra(CommonConstant.IntentUserId);

            // With an empty or missing id only a toast is shown, the views keep their layout
            // defaults, and bindClick then binds just the back button because the ownership check
            // fails.
            if (!TextUtils.isEmpty(userId)) {
                // The logout entry is shown only on the logged-in user's own profile.
                if (CommonConstant.loginUser != null && CommonConstant.loginUser.getUserid().equals(userId)) {
                    txt_logout.setVisibility(View.VISIBLE);
                } else {
                    txt_logout.setVisibility(View.GONE);
                }
                // Own profile renders from the in-memory login user without a network request; any
                // other profile is fetched by id.
                if (CommonConstant.loginUser != null && CommonConstant.loginUser.getUserid().equals(userId)) {
                    setViewValue(CommonConstant.loginUser);
                } else {
                    initData(userId);
                }
            } else {
                FTToast.showToastBottom(mContext, "此用户已不存在", Toast.LENGTH_SHORT);
            }
        }
        // Runs after userId is known because it binds the edit listeners only for the owner.
        bindClick();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page to the statistics SDK; paired with the call in onPause.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        linear_back = (RelativeLayout) findViewById(R.id.linear_back);
        textView1 = (TextView) findViewById(R.id.textView1);
        // The header title is set in code to the "my info" string resource, whichever user is
        // being viewed.
        textView1.setText(getResources().getString(R.string.myinfo_title));
        img_photo = (ImageView) findViewById(R.id.img_photo);
        txt_nickname_one = (TextView) findViewById(R.id.txt_nickname_one);
        txt_username = (TextView) findViewById(R.id.txt_username);

        txt_nickname_two = (TextView) findViewById(R.id.txt_nickname_two);

        txt_age = (TextView) findViewById(R.id.txt_age);
        txt_location = (TextView) findViewById(R.id.txt_location);
        txt_sex = (TextView) findViewById(R.id.txt_sex);
        txt_sig = (TextView) findViewById(R.id.txt_sig);

        layout_nickname = (RelativeLayout) findViewById(R.id.layout_nickname);
        layout_age = (RelativeLayout) findViewById(R.id.layout_age);
        layout_location = (RelativeLayout) findViewById(R.id.layout_location);
        layout_sex = (RelativeLayout) findViewById(R.id.layout_sex);
        layout_sig = (RelativeLayout) findViewById(R.id.layout_sig);


        txt_logout = (TextView) findViewById(R.id.txt_logout);

    }


    /**
     * Loads the small avatar URL into img_photo asynchronously, using the display options from
     * Utils.getoptions2.
     */
    private void initPhoto(T_USER_DB user) {
        ImageLoader.getInstance().displayImage(user.getUserphotourl(), img_photo, Utils.getoptions2());
    }

    /**
     * Sends a GET request with a single userid parameter; the result arrives later on the handler
     * callbacks rather than being returned.
     */
    private void initData(String userId) {
        RequestParams params = new RequestParams();
        params.put("userid", userId);

        asyncHttpClient.get("http://app-server.example/cx/mobile/user/getuserdetailinfo", params, new AsyncHttpResponseHandler() {

            public void onStart() {
                super.onStart();
            }

            ;

            @Override
            public void onFinish() {
                super.onFinish();
            }

            ;

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Logger.e("----用户信息------", content);
                try {
                    // Status 0 means success and 1 means failure; any other status does nothing,
                    // and a parse exception is only printed.
                    int status = FTJsonUtil.jsonToObject(content, "status", Integer.class);
                    if (status == 0) {
                        // Parses the "data" object into the user entity, keeps it in the field and
                        // renders it.
                        user = FTJsonUtil.jsonToObject(content, "data", T_USER_DB.class);
                        setViewValue(user);
                    } else if (status == 1) {
                        FTToast.showToastBottom(mContext, "获取个人信息失败!", Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            ;

            @Override
            public void onFailure(Throwable error, String content) {
                // A network failure shows no message, so the views keep whatever they showed
                // before.
                super.onFailure(error, content);
            }

            ;
        });

    }


    /**
     * 设置控件中的值
     *
     * @param user
     */
    private void setViewValue(T_USER_DB user) {
        // With a photo URL the image is loaded and, on the owner's profile, cached in loginUser;
        // without one a default avatar is chosen by sex.
        if (!TextUtils.isEmpty(user.getUserphotourl())) {
            //加载图片
            initPhoto(user);
            if (CommonConstant.loginUser != null && CommonConstant.loginUser.getUserid().equals(userId)) {
                CommonConstant.loginUser.setUserphotourl(user.getUserphotourl());
            }
        } else {
            //设置默认头像
            Logger.e("性别", user.getSex());
            int sexId;
            // Sex value 2 selects the female default avatar; any other value, including 0, selects
            // the male one.
            if (user.getSex() == 2) {
                sexId = R.drawable.poto_mm;
            } else {
                sexId = R.drawable.photo_gg;
            }
            img_photo.setImageResource(sexId);
        }

        // An empty nickname leaves both nickname views and loginUser unchanged rather than
        // clearing them.
        if (!TextUtils.isEmpty(user.getNickname())) {
            txt_nickname_one.setText(user.getNickname());
            txt_nickname_two.setText(user.getNickname());
            if (CommonConstant.loginUser != null && CommonConstant.loginUser.getUserid().equals(userId)) {
                CommonConstant.loginUser.setNickname(user.getNickname());
            }
        }

        if (!TextUtils.isEmpty(user.getMobile())) {
            txt_username.setText(user.getMobile());
            if (CommonConstant.loginUser != null && CommonConstant.loginUser.getUserid().equals(userId)) {
                CommonConstant.loginUser.setMobile(user.getMobile());
            }
        }

        if (!TextUtils.isEmpty(user.getYears())) {
            // The year value gets the suffix "后", so "90" is shown as "90后"; an empty value falls
            // back to the after_80 string resource.
            txt_age.setText(user.getYears() + "后");
            if (CommonConstant.loginUser != null && CommonConstant.loginUser.getUserid().equals(userId)) {
                CommonConstant.loginUser.setYears(user.getYears());
            }
        } else {
            txt_age.setText(getResources().getString(R.string.after_80));
        }
        String address = user.getAddress();
        // When the address is empty but province and city are both present, it is built from them:
        // province "北京" with city "北京" gives "北京", while "广东" with "深圳" gives "广东深圳". If either is
        // empty the original value is kept as it is.
        if (TextUtils.isEmpty(address) && !TextUtils.isEmpty(user.getProvince()) && !TextUtils.isEmpty(user.getCity())) {
            if (user.getProvince().equals(user.getCity())) {
                address = user.getProvince();
            } else {
                address = user.getProvince() + user.getCity();
            }
        }
        // Unlike the fields above, the address is copied to loginUser and shown even when it is
        // empty.
        if (CommonConstant.loginUser != null && CommonConstant.loginUser.getUserid().equals(userId)) {
            CommonConstant.loginUser.setAddress(address);
        }
        txt_location.setText(address);
        //性别设置
        if (user.getSex() == 2) {
            txt_sex.setText("女");
        } else {
            txt_sex.setText("男");
        }
        if (CommonConstant.loginUser != null && CommonConstant.loginUser.getUserid().equals(userId)) {
            CommonConstant.loginUser.setSex(user.getSex());
        }
        //个性签名设置
        if (user.getSignature() != null) {
            txt_sig.setText(user.getSignature());
            if (CommonConstant.loginUser != null && CommonConstant.loginUser.getUserid().equals(userId)) {
                CommonConstant.loginUser.setSignature(user.getSignature());
            }
        }
    }

    /**
     * 绑定事件
     */
    private void bindClick() {
        // Back is always clickable; the edit rows, the avatar, the photo callbacks and logout are
        // bound only when the viewed id matches the logged-in user.
        linear_back.setOnClickListener(this);
        if (CommonConstant.loginUser != null && CommonConstant.loginUser.getUserid().equals(userId)) {
            img_photo.setOnClickListener(this);
            layout_nickname.setOnClickListener(this);
            layout_age.setOnClickListener(this);
            layout_location.setOnClickListener(this);
            layout_sex.setOnClickListener(this);
            layout_sig.setOnClickListener(this);

            // Registers this activity as the receiver of the photo either helper produces, which
            // leads into Process.
            takePhoto.setOnPhotoProcess(this);
            selectPhoto.setOnPhotoProcess(this);

            txt_logout.setOnClickListener(this);
        }
    }

    // 更换头像dialog
    private void photoDialog() {
        // Builds a two-level dialog: the first offers changing the avatar or viewing it large, and
        // "change" opens a second dialog that offers the camera or the album.
        if (this != null) {
            Dialog dialog;
            AlertDialog.Builder checkPhoto = new AlertDialog.Builder(this).setIcon(R.drawable.gg)
                    .setTitle(R.string.icon);

            checkPhoto.setPositiveButton(R.string.icon_update, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    AlertDialog.Builder updatePhoto = new AlertDialog.Builder(UserInfoActivity.this).setIcon(R.drawable.gg)
                            .setTitle(R.string.icon_update);

                    updatePhoto.setPositiveButton(R.string.icon_take_photo, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            try {
                                // If storage is unavailable the SDCardException is only printed,
                                // so the user sees nothing happen.
                                takePhoto.startTakePhoto(UserInfoActivity.this);
                            } catch (SDCardException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    updatePhoto.setNeutralButton(R.string.icon_album, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                            try {
                                Logger.d("SelectPhoto", "======startSelectPhoto======");
                                selectPhoto.startSelectPhoto(UserInfoActivity.this);
                            } catch (SDCardException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    updatePhoto.create().show();
                }
            });

            checkPhoto.setNeutralButton(R.string.icon_see_big, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    Intent seeIntent = new Intent(UserInfoActivity.this, UserBigPhotoActivity.class);
                    // Passes the logged-in user's large photo URL, which is correct here because
                    // this dialog is reachable only from the owner's profile.
                    seeIntent.putExtra("photo_big_url", CommonConstant.loginUser.getUserbigphotourl());
                    startActivity(seeIntent);
                }
            });
            dialog = checkPhoto.create();
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_back:
                //发送登录用户信息刷新事件
                EventBus.getDefault().post(new LoginrRefreshEvent());
                finish();
                break;
            case R.id.layout_nickname:
                //跳转到昵称修改页面
                Intent nIntent = new Intent();
                nIntent.setClass(this, UserNicknameUpdateActivity.class);
                // Hands the currently shown nickname text to the edit screen under the same key as
                // INTENT_NICKNAME.
                nIntent.putExtra("intent_nickname", txt_nickname_two.getText().toString());
                startActivity(nIntent);
                break;
            case R.id.layout_age:
                //跳出年龄修改页面
                Intent yIntent = new Intent();
                yIntent.setClass(this, UserAgeUpdateActivity.class);
                // Passes the displayed text, so the value carries the "后" suffix or the fallback
                // string, not the raw year.
                yIntent.putExtra("year", txt_age.getText().toString());
                startActivity(yIntent);
                break;
            case R.id.layout_location:
                startActivity(new Intent(this, UserLocationUpdateActivity.class));
                break;
            case R.id.layout_sex:
                startActivity(new Intent(this, UserSexUpdateActivity.class));
                break;
            case R.id.layout_sig:
                startActivity(new Intent(this, UserSigUpdateActivity.class));
                break;
            case R.id.img_photo:
                //仅本人才能更换头像
                if (CommonConstant.loginUser != null && CommonConstant.loginUser.getUserid().equals(userId)) {
                    photoDialog();
                }
                break;
            case R.id.txt_logout:

                // Logout is offered only while a network is available; otherwise a toast asks the
                // user to set up the network.
                if (NetWorkUtil.isNetworkAvailable(mContext)) {
                    String showmsg = getString(R.string.ok_to_exit);
                    String leftmsg = getString(R.string.common_cancle);
                    String rightmsg = getString(R.string.common_determine);
                    showDialog(showmsg, leftmsg, rightmsg);
                } else {
                    FTToast.showToastBottom(mContext, "网络异常，请设置网络", Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("SelectPhoto", "onActivityResult");
        // Forwards every result to both helpers; whichever of them produced the photo hands it
        // back through Process.
        takePhoto.onActivityResult(this, requestCode, resultCode, data);
        selectPhoto.onActivityResult(this, requestCode, resultCode, data);
    }

    @SuppressLint("NewApi")
    private void showDialog(String showmsg, String leftmsg, String rightmsg) {
        if (this != null) {
            // The dialog is shown before its window content is replaced, so the custom
            // dialog_elert_login layout takes the place of the default AlertDialog content and
            // findViewById on the dialog finds its views.
            final AlertDialog loginDialog = new AlertDialog.Builder(this, R.style.Theme_dialog).create();
            loginDialog.show();
            LayoutInflater flater = LayoutInflater.from(this);
            View delDialogView = flater.inflate(R.layout.dialog_elert_login, null);
            loginDialog.getWindow().setContentView(delDialogView);
            // Touches outside the dialog are ignored, so only the two buttons close it.
            loginDialog.setCanceledOnTouchOutside(false);
            TextView show_message = (TextView) loginDialog.findViewById(R.id.show_message);
            if (showmsg != null && !TextUtils.isEmpty(showmsg)) {
                show_message.setText(showmsg);
            }
            TextView dl_lg_fgpass = (TextView) loginDialog.findViewById(R.id.dl_lg_fgpass);
            if (leftmsg != null && !TextUtils.isEmpty(leftmsg)) {
                dl_lg_fgpass.setText(leftmsg);
            }
            TextView dl_lg_login = (TextView) loginDialog.findViewById(R.id.dl_lg_login);
            // Styles the confirm button as the highlighted action, with white text on the
            // clickable background.
            dl_lg_login.setBackgroundResource(R.drawable.btn_bg_click_shape);
            dl_lg_login.setTextColor(getResources().getColor(R.color.white));

            if (rightmsg != null && !TextUtils.isEmpty(rightmsg)) {
                dl_lg_login.setText(rightmsg);
            }

            dl_lg_fgpass.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Cancel only closes the dialog and leaves the session untouched.
                    loginDialog.dismiss();
                }
            });

            dl_lg_login.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Logout order matters: playback state and the cached radio preferences are
                    // cleared, the play and push services are stopped, and the database connection
                    // is released. The stored mobile and password are then removed and the user's
                    // local rows deleted. Only after that are loginUser and loginFlag reset and
                    // every activity finished before the logo screen starts.
                    CommonConstant.isStart = false;
                    EventBus.getDefault().post(new RadioPlayingReflushView(0));
                    MyApplication.getInstance().getPreference().setString("clickposition", "");
                    MyApplication.getInstance().getPreference().setString("radio_city", "");
                    Intent ip_service = new Intent(getApplicationContext(), PlayService.class);
                    stopService(ip_service);
                    //关闭推送服务
                    PushService.actionStop(getApplicationContext());
                    //释放数据库连接
                    getMyApplication().getSQLiteDatabasePool().releaseSQLiteDatabase(MyApplication.getInstance().getSqLiteDatabase());
                    MyApplication.getInstance().getPreference().remove("mobile");
                    MyApplication.getInstance().getPreference().remove("password");
                    try {
                        // Must run before loginUser is set to null below, because it reads the
                        // user id from that object; a failure here is printed and logout
                        // continues.
                        DatabaseHelper.deleteUserData(CommonConstant.loginUser.getUserid());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //刷新推送视图
                    FunctionUtil.refreshPushView();
                    loginDialog.dismiss();
                    Intent login = new Intent(UserInfoActivity.this, LogoActivity.class);
                    CommonConstant.loginFlag = 1;
                    CommonConstant.loginUser = null;
                    // Finishes every tracked activity first, so the logo screen started next ends
                    // up as the only screen.
                    MyApplication.getInstance().getAppManager().finishAllActivity();
                    startActivity(login);
                }
            });
        }
    }

    /**
     * Uploads the original file from its path, then recycles both bitmaps, since only the file on
     * disk is needed from here on.
     */
    @Override
    public void Process(String originalpath, Bitmap original, Bitmap thumbnail) {
        //上传临时存储头像
        FileUpload(mContext, originalpath);
        if (original != null) {
            if (!original.isRecycled()) {
                original.recycle();
                System.gc();
            }
        }
        if (thumbnail != null) {
            if (!thumbnail.isRecycled()) {
                thumbnail.recycle();
                System.gc();
            }
        }
    }

    /**
     * Set by a successful upload in FileUpload and read by savePhoto: the large and small image
     * URLs together with their group names.
     */
    private String picbigurl;
    private String picbiggroupname;
    private String picsmurl;
    private String picsmgroupname;

    /**
     * Does nothing when the file does not exist, with no message; otherwise it uploads the file as
     * the "files" form field.
     */
    public void FileUpload(Context context, String filePath) {
        Logger.e("FileUpload", filePath);
        File file = new File(filePath);
        if (file.exists()) {
            asyncHttpClient.upload(context, "http://app-server.example/cx/mobile/common/multiuploadcompressed", "files", file, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    Logger.e("FileUpload onSuccess", content);
                    // An empty response body is ignored, and the super call still runs afterwards.
                    if (!TextUtils.isEmpty(content)) {
                        int status = (Integer) FTJsonUtil.jsonToList(content, "status", new TypeToken<Integer>() {
                        }.getType());
                        // Status 0 stores the four returned values and continues into savePhoto;
                        // status 1 shows an upload failure toast; other statuses are ignored.
                        if (status == 0) {
                            picbigurl = FTJsonUtil.jsonToObjectFile(content, "picbigurl");
                            picbiggroupname = FTJsonUtil.jsonToObjectFile(content, "picbiggroupname");
                            picsmurl = FTJsonUtil.jsonToObjectFile(content, "picsmurl");
                            picsmgroupname = FTJsonUtil.jsonToObjectFile(content, "picsmgroupname");
                            //保存图像到服务器
                            savePhoto();
                        } else if (status == 1) {
                            FTToast.showToastBottom(mContext, "图片上传失败", Toast.LENGTH_SHORT);
                        }
                    }
                    super.onSuccess(content);
                }

                @Override
                public void onFailure(Throwable error) {
                    // A transport failure shows the same toast as a server-side failure.
                    FTToast.showToastBottom(mContext, "图片上传失败", Toast.LENGTH_SHORT);
                    super.onFailure(error);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        }

    }


    /**
     * Sends the small URL as userphotourl and the large one as userbigphotourl, along with both
     * group names, for the logged-in user.
     */
    private void savePhoto() {
        RequestParams params = new RequestParams();
        params.put("userid", CommonConstant.loginUser.getUserid());
        params.put("picsmgroupnames", picsmgroupname);
        params.put("picbiggroupnames", picbiggroupname);
        params.put("userphotourl", picsmurl);
        params.put("userbigphotourl", picbigurl);

        asyncHttpClient.get("http://app-server.example/cx/mobile/user/setuserphoto", params, new AsyncHttpResponseHandler() {


            public void onStart() {
                // The progress dialog is shown when the request starts and dismissed in onFinish,
                // so it closes on both success and failure.
                gressDialog.showDialog();
                super.onStart();

            }

            ;

            @Override
            public void onFinish() {
                gressDialog.dissmissDialog();
                super.onFinish();
            }

            ;

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                try {
                    int status = (Integer) FTJsonUtil.jsonToList(content, "status", new TypeToken<Integer>() {
                    }.getType());
                    // Updates both URLs on loginUser, redisplays the small photo and persists the
                    // user, so other screens that read loginUser see the new avatar.
                    if (status == 0) {

                        CommonConstant.loginUser.setUserphotourl(picsmurl);
                        CommonConstant.loginUser.setUserbigphotourl(picbigurl);

                        initPhoto(CommonConstant.loginUser);
                        FTToast.showToastBottom(UserInfoActivity.this, "保存用户头像成功!", Toast.LENGTH_SHORT);

                        //更新数据库中的用户头像
                        DatabaseHelper.updateUserData(CommonConstant.loginUser);
                        Logger.e("---------数据更新----------", "更改用户头像");
                    } else if (status == 1) {
                        // A status of 1 only shows a toast; loginUser keeps its old photo URLs.
                        FTToast.showToastBottom(UserInfoActivity.this, "保存用户头像失败!", Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            ;

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }

            ;
        });
    }


    /**
     * 注册用户信息刷新的通知
     *
     * @param event
     */
    public void onEventMainThread(UserUpdateRefreshEvent event) {
        // Re-fetches the logged-in user's details by that user's id, whatever profile this
        // activity was opened for, and renders them through initData.
        initData(CommonConstant.loginUser.getUserid());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first back key event (a repeat count of 0) the same way as the
        // on-screen back button; other keys go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            //发送登录用户信息刷新事件
            EventBus.getDefault().post(new LoginrRefreshEvent());
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Unregisters from the event bus so no refresh event reaches a destroyed activity, then writes
     * loginUser to the database so values copied in setViewValue persist.
     */
    @Override
    protected void onDestroy() {
        //释放事件监听
        EventBus.getDefault().unregister(this);
        //退出时更新数据库
        DatabaseHelper.updateUserData(CommonConstant.loginUser);
        Logger.e("---------数据更新----------", "数据库数据更新");
        super.onDestroy();
    }

    /**
     * Matches the literal key used when launching the nickname editor in onClick.
     */
    public static final String INTENT_NICKNAME = "intent_nickname";

}
