/*
 * Shows one note, passed in through the launching intent, as a list header and pages its replies
 * below it from a server list endpoint, ten at a time, into a list that backs the adapter. Pulling
 * down resets the offset to zero and reloads; pulling up asks for the next page. The fields
 * beginPosition, endinPosition and flag carry paging state from each request to its response
 * handler. The bottom input box sends a reply addressed to the note's author, then reloads from
 * the first page so the new reply shows. A smiley picker shares that box, and a text watcher
 * writes the cursor position and input mode into CommonConstant.
 */
package com.velvitix.cheonghang.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.velvitix.annotation.InjectView;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.adapter.CPNoteDetailAdapter;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.entity.CPNote;
import com.velvitix.cheonghang.event.LoginrRefreshEvent;
import com.velvitix.cheonghang.faces.SmileyPicker;
import com.velvitix.cheonghang.faces.SmileyPickerUtility;
import com.velvitix.cheonghang.faces.TextUtil;
import com.velvitix.cheonghang.user.activitys.OtherUserInfoActivity;
import com.velvitix.cheonghang.user.activitys.UserInfoActivity;
import com.velvitix.cheonghang.util.FunctionUtil;
import com.velvitix.cheonghang.util.Utils;
import com.velvitix.cheonghang.widget.common.CommonGressDialog;
import com.velvitix.event.EventBus;
import com.velvitix.util.Logger;
import com.velvitix.util.bitmap.BitmapCacheWork;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.json.reflect.TypeToken;
import com.velvitix.util.netstate.NetWorkUtil;
import com.velvitix.util.time.TimeUtil;
import com.velvitix.widget.FTToast;
import com.velvitix.widget.pullview.FTPullToRefreshView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class CpNoteDetailActivity extends BaseActivity implements View.OnClickListener,
        FTPullToRefreshView.OnHeaderRefreshListener, FTPullToRefreshView.OnFooterLoadListener, View.OnTouchListener {

    @InjectView(id =  R.id.cpnote_detail_mPullRefreshView)
    FTPullToRefreshView mAbPullToRefreshView;
    @InjectView(id = R.id.cpnote_detail_listview)
    ListView cpnote_detail_listview;
    private CPNoteDetailAdapter cpNoteDetailAdapter;
    /**
     * Backing list for the adapter; the same instance is handed over in onCreate and on each
     * response, so changing it and calling notifyDataSetChanged refreshes the view.
     */
    private ArrayList<CPNote> cpnote_list;
    private AsyncHttpClient asyncHttpClient;
    /**
     * Offset of the next page to request; it only grows by the number of replies received, or is
     * reset to 0, so it is never negative.
     */
    private int beginPosition = 0;
    /**
     * Page size sent as the "number" parameter.
     */
    private int number = 10;
    /**
     * Copy of beginPosition taken when a pull-up load starts. If the response adds nothing, the
     * two stay equal and "no more replies" is shown. It is set to -1 on a status 1 response, and
     * since beginPosition is never negative that blocks the check.
     */
    private int endinPosition = 0;
    /**
     * Which gesture started the current request: 0 for the first load, 1 for pull-down (also set
     * after a reply is sent), 2 for pull-up. It decides which indicator is finished and whether
     * the "no more" toast appears.
     */
    private int flag = 0;
    /**
     * Centered view added as a list footer only when the first page comes back empty or fails.
     */
    private TextView footerView;
    // 是否正在加载数据
    private boolean isLoadDate;
    /**
     * Progress dialog shown while a reply is being sent.
     */
    private CommonGressDialog gressDialog;
    @InjectView(id = R.id.img_cpnote_sendmsg)
    ImageView img_cpnote_sendmsg;

    @InjectView(id = R.id.common_back)
    LinearLayout common_back;
    @InjectView(id = R.id.edt_input_content)
    EditText edt_input_content;
    @InjectView(id = R.id.img_input_expression)
    ImageView img_input_expression;
    @InjectView(id = R.id.smiley_picker2)
    private SmileyPicker smiley_picker2;
    /**
     * Id of the note whose replies are listed; sent as "id" when listing and "rootid" when
     * replying, so initData must set it before getCpNoteReply runs.
     */
    private String cpnote_id;
    /**
     * The note author's id, used as the recipient of every reply sent from here.
     */
    private String touserid;

    private Intent intent;
    /**
     * Intent extra "type": 2 opens with the input focused and the keyboard shown; 1 (the default)
     * keeps the keyboard hidden.
     */
    private int type;


    /**
     * Views inside the note header, looked up in initView and filled in initData.
     */
    ImageView replyView,photoView,head_line;
    TextView dateText,nickName,contentText,replyText,deleteText;
    
    BitmapCacheWork bitmapCacheWork;
    
    /**
     * Lets the 100-character toast appear only once per run of over-long input; it resets when the
     * text drops below 100 and is not empty.
     */
    private boolean showFlag = true;
    private LinearLayout container;

    // 输入框监控
	private TextWatcher textchange = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Stores the cursor position only while the smiley picker is hidden, and records in
			// inputType which input path made the change (2 for picker, 1 for keyboard).
			int selection_start = edt_input_content.getSelectionStart();
			edt_input_content.getSelectionEnd();
			if (smiley_picker2.isShown()) {
				CommonConstant.inputType = 2;
			} else {
				CommonConstant.inputType = 1;
				CommonConstant.inputIndex = selection_start;
			}			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String strContent = edt_input_content.getText().toString();
			Logger.e("字符串长度",strContent.length());
			// Example: the 100th character shows the toast and clears showFlag, so the 101st shows
			// nothing; deleting back to 99 sets showFlag again. Clearing the box to empty leaves
			// showFlag unchanged.
			if (strContent.length() >= 100) {
				if (showFlag) {
					Logger.e("showFlag == ",showFlag);
					FTToast.showToastBottom(CpNoteDetailActivity.this,"最多输入100个字符",Toast.LENGTH_SHORT);
					showFlag = false;
				}
			} else {
				if (!TextUtils.isEmpty(strContent)){
					Logger.e("改变值",showFlag);
					showFlag = true;
				}
			}
		}

	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the header is inflated, its views found, then filled from the intent. It
        // is added before setAdapter, and getCpNoteReply runs only after initData has set
        // cpnote_id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpnotedetail);
        bitmapCacheWork = MyApplication.getInstance().getBitmapCacheWork();
        // 加载数据提示框
        gressDialog = new CommonGressDialog(CpNoteDetailActivity.this);
        asyncHttpClient = new AsyncHttpClient();
        cpnote_list = new ArrayList<CPNote>();
        cpNoteDetailAdapter = new CPNoteDetailAdapter(this);
        // Header showing the note itself, built from the same row layout the list uses.
        view = LayoutInflater.from(this).inflate(R.layout.list_item_note, null);
        // 设置进度条的样式
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView()
                .setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView()
                .setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));

        footerView = new TextView(this);
        footerView.setGravity(Gravity.CENTER);

        initView(view);
        initData();
        // Passing false keeps the header from being selectable as a list item.
        cpnote_detail_listview.addHeaderView(view, null, false);
        cpNoteDetailAdapter.setCpnote_list(cpnote_list);
        cpnote_detail_listview.setAdapter(cpNoteDetailAdapter);
        cpNoteDetailAdapter.notifyDataSetChanged();
        // Binds the smiley picker to the input box inside root_layout3 so chosen faces are
        // inserted there.
        smiley_picker2.setEditText(CpNoteDetailActivity.this, (RelativeLayout)findViewById(R.id.root_layout3), edt_input_content, SmileyPicker.Default_Motions);
        // 增加输入监听
        edt_input_content.addTextChangedListener(textchange);
        edt_input_content.setOnClickListener(this);
        // 初始化数据
        getCpNoteReply();
        bindClick();
    }

    /**
     * Looks up the header's child views. The reply icon is hidden and the head line is shown, so
     * the note reads as a header rather than a list row.
     */
    private void initView(View view) {
        photoView = (ImageView)view.findViewById(R.id.img_note_photo);
        photoView.setTag("round");
        nickName = (TextView)view.findViewById(R.id.txt_note_photo);
        contentText = (TextView)view.findViewById(R.id.note_content);
        dateText = (TextView)view.findViewById(R.id.note_time);
        deleteText = (TextView)view.findViewById(R.id.txt_note_delete);
        replyText = (TextView)view.findViewById(R.id.txt_reply_num);
        replyView = (ImageView)view.findViewById(R.id.img_note_reply);
        replyView.setVisibility(View.GONE);
        head_line = (ImageView)view.findViewById(R.id.head_line);
        head_line.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Baidu page statistics, paired with StatService.onPause below.
        StatService.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * Reads the opening mode and the CPNote carried under the "test" extra. If the note is
     * missing, ids stay null and the header keeps its layout defaults.
     */
    private void initData() {
        intent = getIntent();
        type = intent.getIntExtra("type",1);
        final CPNote cpNote = (CPNote)intent.getSerializableExtra("test");
        if (type == 1) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } else if (type == 2) {
            edt_input_content.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        if (null != cpNote) {
            cpnote_id = cpNote.getId();
            touserid = cpNote.getFromuserid();
            photoView.setTag("round");
            photoView.setOnClickListener(new photoClickListener(cpNote.getFromuserid()));
            // Loads the author's photo URL if there is one; otherwise picks a default picture by
            // the sex value, 2 taking the first drawable and any other value the second.
            if (!TextUtils.isEmpty(cpNote.getFromuserphotourl())) {
                Logger.d("velvitix", "cpNote.getFromuserphotourl() == " +cpNote.getFromuserphotourl());
                ImageLoader.getInstance().displayImage(cpNote.getFromuserphotourl(), photoView,Utils.getoptions2());
            } else {
                if(cpNote.getFromusersex() == 2) {
                    photoView.setImageResource(R.drawable.poto_mm);
                } else {
                    photoView.setImageResource(R.drawable.photo_gg);
                }
            }
            // The name is only filled when a user is logged in: "我" when the author is that user,
            // otherwise the nickname, or a generic label when it is empty. With no login, or an
            // empty author id, the layout's text stays.
            if (CommonConstant.loginUser != null) {
                String userid = CommonConstant.loginUser.getUserid();
                if (!TextUtils.isEmpty(cpNote.getFromuserid()) && userid.equals(cpNote.getFromuserid())) {
                    nickName.setText("我");
                } else if (!TextUtils.isEmpty(cpNote.getFromuserid()) && !userid.equals(cpNote.getFromuserid())) {
                    if(!TextUtils.isEmpty(cpNote.getFromusernickname())) {
                        nickName.setText(cpNote.getFromusernickname());
                    } else {
                        nickName.setText("畅行用户");
                    }
                }
            }
            if (null != cpNote.getContent() && !"".equals(cpNote.getContent())) {
                // 特殊字符解析
                String content = cpNote.getContent();
                contentText.setText(TextUtil.formatContent(content,this));
            }
            if (null != cpNote.getCreatetime() && !"".equals(cpNote.getCreatetime())) {
                String strtime = TimeUtil.getTime(cpNote.getCreatetime());
                dateText.setText(strtime);
            }
            // Delete and reply-count controls do not apply to the header copy of the note.
            deleteText.setVisibility(View.GONE);
            replyText.setVisibility(View.GONE);
        }
    }

    private void bindClick() {
        img_input_expression.setOnClickListener(this);
        img_cpnote_sendmsg.setOnClickListener(this);
        common_back.setOnClickListener(this);
    }

    /**
     * Requests one page of replies starting at beginPosition. On success it reads "status" and,
     * when it is 0, the "data" list from the JSON reply. The first page replaces the list and
     * later pages append to it. The finally block always finishes whichever pull indicator flag
     * names.
     */
    private void getCpNoteReply() {
        RequestParams params = new RequestParams();
        params.put("id", cpnote_id);
        String beginPo = beginPosition + "";
        params.put("beginPosition", beginPo);
        String number1 = number + "";
        params.put("number", number1);
        asyncHttpClient.get("http://api.example/cx/mobile/carsharing/noticereplylist", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        // isLoadDate spans start to finish, so onHeaderRefresh can skip a new
                        // request while one is still running.
                        isLoadDate = true;
                        super.onStart();
                    }

                    public void onFinish() {
                        isLoadDate = false;
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        Logger.e("velvitix", "content == " + content);
                        try {
                            int status = 0;
                            status = (Integer) FTJsonUtil.jsonToList(content, "status",new TypeToken<Integer>() {}.getType());
                            if (status == 0) {
                                List<CPNote> datas = null;
                                datas = (List<CPNote>) FTJsonUtil.jsonToList(content, "data",new TypeToken<List<CPNote>>() {}.getType());
                                if (null != datas && datas.size() > 0) {
                                    // 判断小纸条是否全部加载完毕
                                    if (beginPosition == 0) {
                                        if (!cpnote_list.isEmpty()) {
                                            cpnote_list.clear();
                                        }
                                        cpnote_list.addAll(datas);
                                    } else {
                                        cpnote_list.addAll(datas);
                                    }
                                    if (beginPosition == 0) {
                                        // A non-empty first page removes the empty-list footer
                                        // that an earlier empty or failed first load may have
                                        // added.
                                        cpnote_detail_listview.removeFooterView(footerView);
                                    }

                                    // Both branches advance by the count received. Example: from
                                    // 20, a full page of 10 moves to 30, and a page of 7 moves to
                                    // 27.
                                    if (datas.size() == number) {
                                        beginPosition += number;
                                    } else {
                                        beginPosition += datas.size();
                                    }

                                } else {
                                    // 判断小纸条回复时候全部加载完毕
                                    if (beginPosition == 0) {
                                        cpnote_list.clear();
                                        // The footer count check keeps the footer from being added
                                        // twice; setting the adapter again lets the list rebuild
                                        // with the footer that was added.
                                        if (cpnote_detail_listview.getFooterViewsCount() <= 0) {
                                            cpnote_detail_listview.addFooterView(footerView,null, false);
                                            cpnote_detail_listview.setAdapter(cpNoteDetailAdapter);
                                        }
                                    }

                                }
                                cpNoteDetailAdapter.setCpnote_list(cpnote_list);
                                cpNoteDetailAdapter.notifyDataSetChanged();
                            }else if (status == 1) {
                                // 小纸条回复数据加载失败

                                // 下拉刷新的时候
                                if (beginPosition == 0) {
                                    if (cpnote_detail_listview.getFooterViewsCount() <= 0) {
                                        cpnote_detail_listview.addFooterView(footerView,null, false);
                                        cpnote_detail_listview.setAdapter(cpNoteDetailAdapter);
                                    }
                                }
                                // Makes the "all loaded" check below fail for this response, since
                                // beginPosition is never -1.
                                endinPosition = -1;
                                FTToast.showToastBottom(CpNoteDetailActivity.this, "小纸条回复列表数据加载失败",Toast.LENGTH_SHORT);
                            }


                            // 判断回复是否加载完毕
                            if (endinPosition == beginPosition) {
                                if (beginPosition == 0) {
                                    if (cpnote_detail_listview.getFooterViewsCount() <= 0) {
                                        cpnote_detail_listview.addFooterView(footerView,null, false);
                                        cpnote_detail_listview.setAdapter(cpNoteDetailAdapter);
                                    }
                                }

                                if (flag == 2) {
                                    FTToast.showToastBottom(CpNoteDetailActivity.this, "没有更多小纸条回复",Toast.LENGTH_SHORT);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (flag == 1) {
                                mAbPullToRefreshView.onHeaderRefreshFinish();
                            } else if (flag == 2) {
                                mAbPullToRefreshView.onFooterLoadFinish();
                            }
                        }
                    }
                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        // Network failure leaves the list and offsets unchanged; only the spinner
                        // is stopped.
                        if (flag == 1) {
                            mAbPullToRefreshView.onHeaderRefreshFinish();
                        } else if (flag == 2) {
                            mAbPullToRefreshView.onFooterLoadFinish();
                        }
                    }
                });
    }
    
    /**
     * Does nothing without a logged-in user and only shows a toast when there is no network.
     * Otherwise it sends the reply from the current user to the note author under the note's id.
     */
    private void sendCpNoteReply() {
        if (CommonConstant.loginUser == null) {
            return;
        }
        boolean network = NetWorkUtil.isNetworkAvailable(this);
        if (!network) {
            FTToast.showToastBottom(CpNoteDetailActivity.this, getString(R.string.network_anomaly),Toast.LENGTH_SHORT);
        } else {
            RequestParams params = new RequestParams();
            params.put("rootid", cpnote_id);
            params.put("fromuserid", CommonConstant.loginUser.getUserid());
            params.put("touserid", touserid);
            String content = edt_input_content.getText().toString();
            try {
                // Every % is doubled before decoding, so URLDecoder turns each "%25" back into
                // "%". Percent signs in the typed text therefore come through as literal
                // characters instead of being read as escapes; "+" likewise stays "+".
                params.put("content",URLDecoder.decode(content.replaceAll("%", "%25").replace("+", "%2B"),"utf-8"));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            // The dialog stays up from start to finish of the request, failures included.
            asyncHttpClient.get("http://api.example/cx/mobile/carsharing/publishcarsharenotice", params,new AsyncHttpResponseHandler() {
                        public void onStart() {
                            gressDialog.showDialog();
                            super.onStart();
                        }

                        public void onFinish() {
                            gressDialog.dissmissDialog();
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, String content) {
                            super.onSuccess(statusCode, content);
                            try {
                                int status = 0;
                                status = (Integer) FTJsonUtil.jsonToList(content, "status",new TypeToken<Integer>() {}.getType());

                                if (status == 0) {
                                    FTToast.showToastBottom(CpNoteDetailActivity.this,"小纸条回复成功!",Toast.LENGTH_SHORT);
                                    edt_input_content.setText("");
                                    FunctionUtil.setInput(CpNoteDetailActivity.this,edt_input_content, true);
                                    // The event lets other screens subscribed on EventBus refresh.
                                    // Paging then restarts at offset 0 with flag 1, so the
                                    // reloaded first page replaces the list and includes the new
                                    // reply.
                                    EventBus.getDefault().post(new LoginrRefreshEvent());
                                    beginPosition = 0;
                                    flag = 1;
                                    // 更新添加的小纸条
                                    getCpNoteReply();
                                } else if (status == 1) {
                                    FTToast.showToastBottom(CpNoteDetailActivity.this,"小纸条回复失败!",Toast.LENGTH_SHORT);
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            FTToast.showToastBottom(CpNoteDetailActivity.this,"小纸条回复失败!",Toast.LENGTH_SHORT);
                        }
                    });
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Opens the author's profile: the own-profile screen when the author is the logged-in user,
     * otherwise the other-user screen. With no login it always opens the other-user screen,
     * passing the id under CommonConstant.IntentUserId.
     */
    class photoClickListener implements View.OnClickListener {
        private String fromuserid;
        public photoClickListener(String fromuserid) {
            this.fromuserid = fromuserid;
        }
        @Override
        public void onClick(View v) {
            if (CommonConstant.loginUser != null) {
                if (CommonConstant.loginUser.getUserid().equals(fromuserid)) {
                    Intent intent = new Intent(CpNoteDetailActivity.this, UserInfoActivity.class);
                    intent.putExtra(CommonConstant.IntentUserId, fromuserid);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(CpNoteDetailActivity.this, OtherUserInfoActivity.class);
                    intent.putExtra(CommonConstant.IntentUserId, fromuserid);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(CpNoteDetailActivity.this, OtherUserInfoActivity.class);
                intent.putExtra(CommonConstant.IntentUserId, fromuserid);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                FunctionUtil.setInput(CpNoteDetailActivity.this, edt_input_content, true);
                finish();
                break;
            // A tap in the box saves the cursor position and closes the picker without forcing the
            // keyboard, which the tap itself brings up.
            case R.id.edt_input_content:
                int selection_start = edt_input_content.getSelectionStart();
                edt_input_content.getSelectionEnd();
                    CommonConstant.inputIndex = selection_start;
                    hideSmileyPicker(false);
                break;
            case R.id.img_input_expression:
                // Only logged-in users can open faces. The button toggles the picker: closing it
                // brings the keyboard back, and opening it animates depending on whether the
                // keyboard is currently shown.
                if (CommonConstant.loginUser != null) {
                    if (smiley_picker2.isShown()) {
                        hideSmileyPicker(true);
                    } else {
                        showSmileyPicker(SmileyPickerUtility.isKeyBoardShow(this));
                    }
                }
                break;
            case R.id.img_cpnote_sendmsg:
                // The emptiness check uses the trimmed text, so whitespace-only input is rejected,
                // but sendCpNoteReply reads the untrimmed field contents.
                String strText = edt_input_content.getText().toString().trim();
                if (strText.length() == 0) {
                    FTToast.showToastBottom(CpNoteDetailActivity.this, "小纸条内容不能为空", Toast.LENGTH_SHORT);
                } else {
                    sendCpNoteReply();
                    FunctionUtil.setInput(CpNoteDetailActivity.this, edt_input_content, true);
                    if(smiley_picker2.isShown()){
                        hideSmileyPicker(false);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when the picker is not shown; the flag chooses whether the keyboard is raised
     * after hiding it.
     */
    private void hideSmileyPicker(boolean showKeyBoard) {
        if (smiley_picker2.isShown()) {
            if (showKeyBoard) {
                smiley_picker2.hide(CpNoteDetailActivity.this);
                SmileyPickerUtility.showKeyBoard(edt_input_content);
            } else {
                smiley_picker2.hide(CpNoteDetailActivity.this);
            }
        }
    }
    private void showSmileyPicker(boolean showAnimation) {
        smiley_picker2.show(CpNoteDetailActivity.this, showAnimation);
    }

    /**
     * Header view inflated in onCreate; kept in a field so initView and initData fill the same
     * instance that is added to the list.
     */
    View view = null;

    /**
     * Resets paging to the first page. If a request is still running, it only closes the pull-down
     * spinner instead of sending another request.
     */
    @Override
    public void onHeaderRefresh(FTPullToRefreshView view) {
        beginPosition = 0;
        flag =1;
        //开始加载数据
        if (!isLoadDate) {
            getCpNoteReply();
        } else {
            mAbPullToRefreshView.onHeaderRefreshFinish();
        }
    }
    @Override
    public void onFooterLoad(FTPullToRefreshView view) {
        endinPosition = beginPosition;
        flag = 2;
        getCpNoteReply();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    
}
