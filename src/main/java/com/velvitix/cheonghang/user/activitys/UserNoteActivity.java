/*
 * Shows the logged-in user's notes in a grid, six per page. Horizontal flings move between pages,
 * and a row of five dots plus two arrows tracks the current page. A server request keyed by user
 * id and a type code fills the shared list mynote_list, and initPage then cuts the first page from
 * it into temp_list, which the adapter displays. A long press switches the adapter to edit mode
 * and shows the delete and select-all controls. Delete builds a comma-separated id string, asks
 * for confirmation, then sends the ids to the server. The paging counters must be set by initPage
 * before any page move or dot update reads them.
 */
package com.velvitix.cheonghang.user.activitys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.BaseActivity;
import com.velvitix.cheonghang.adapter.UserNoteAdapter;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.entity.MyNote;
import com.velvitix.cheonghang.event.NoteRefreshEvent;
import com.velvitix.cheonghang.widget.common.CommonGressDialog;
import com.velvitix.cheonghang.widget.common.DetermineDialog;
import com.velvitix.event.EventBus;
import com.velvitix.util.Logger;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.json.reflect.TypeToken;
import com.velvitix.widget.FTToast;

import java.util.ArrayList;
import java.util.List;

public class UserNoteActivity extends BaseActivity implements View.OnTouchListener, GestureDetector.OnGestureListener,
        View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * The five dots mark the page number modulo 5, and the two arrows switch between highlighted
     * and plain drawables to show whether an earlier or later page exists.
     */
    ImageView img_dot1, img_dot2, img_dot3, img_dot4, img_dot5, dot_arrow_left, dot_arrow_right;
    GridView gridView;
    LayoutInflater layoutInflater;
    private UserNoteAdapter userNoteAdapter;
    private TextView txt_pinche, txt_sixin, txt_system;
    /**
     * mynote_list holds every note fetched for the current type, and temp_list is the slice of at
     * most six on screen. mynote_list_temp keeps the unselected notes during a select-all delete,
     * and shown_list is a snapshot used to restore the full list if deletion is cancelled.
     */
    private ArrayList<MyNote> mynote_list, temp_list, mynote_list_temp, shown_list;
    private AsyncHttpClient asyncHttpClient;
    /**
     * count_total is the number of full pages (size / 6) and count_remain is the leftover count
     * (size % 6). count_current is the 1-based page on screen. Example: 14 notes give 2 full pages
     * plus 2 leftovers, so there are three pages.
     */
    private int count_total, count_remain, count_current;
    LinearLayout layout_dot;
    private Resources source;
    /**
     * The detector uses this activity as its gesture listener and only sees events that onTouch
     * forwards to it.
     */
    private GestureDetector detector = new GestureDetector(this);
    PopupWindow filterPopupWindow;
    View filterView;
    RelativeLayout linear_back;
    TextView textView1;
    ImageView img_delete_all;
    CheckBox note_checkbox_all;
    private DetermineDialog delete;
    /**
     * Holds the id string built by the most recent delete press.
     */
    private String strTag = "";
    private CommonGressDialog gressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_note);
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        gressDialog = new CommonGressDialog(this);
        source = getResources();
        asyncHttpClient = new AsyncHttpClient();
        mynote_list = new ArrayList<MyNote>();
        // Registration lets onEvent receive note-removal events until onDestroy unregisters.
        EventBus.getDefault().register(this); //注册事件
        // The request is asynchronous, so initPage below first runs on the still-empty list. The
        // success handler calls initPage again once notes arrive.
        getNotes("1");//得到系统通知
        // initView must come before bindClick and initPage, because both use the views it looks
        // up.
        initView();
        bindClick();
        initPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports page visibility to the statistics library, paired with the call in onPause.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * 加载页面
     */
    private void initPage() {
        // Example: 14 notes give count_total 2 and count_remain 2. With 4 notes, count_total is 0
        // and the else branch copies all four as page one. With 0 notes the grid stays empty.
        count_total = mynote_list.size() / 6;
        count_remain = mynote_list.size() % 6;
        temp_list = new ArrayList<MyNote>();
        if (mynote_list.size() >= 6) {
            for (int i = 0; i < 6; i++) {
                MyNote mynote = new MyNote();
                mynote = mynote_list.get(i);
                temp_list.add(mynote);
            }
        } else {
            for (int i = 0; i < count_remain; i++) {
                MyNote mynote = new MyNote();
                mynote = mynote_list.get(i);
                temp_list.add(mynote);
            }
        }
        // A fresh adapter replaces the old one on each rebuild, so the grid always shows this new
        // temp_list.
        userNoteAdapter = new UserNoteAdapter(this);
        userNoteAdapter.setMynote_list(temp_list);
        gridView.setAdapter(userNoteAdapter);
        userNoteAdapter.notifyDataSetChanged();
        // Every rebuild returns to the first page. The dots are only refreshed when there is at
        // least one note.
        count_current = 1;
        if (mynote_list.size() > 0) {
            changeDot();//改变小圆点的状态
        }
    }

    /**
     * 实例化View
     */
    private void initView() {
        //实例化View
        gridView = (GridView) findViewById(R.id.gridView);
        linear_back = (RelativeLayout) findViewById(R.id.linear_back);
        textView1 = (TextView) findViewById(R.id.textView1);
        // The title always starts as the system notice label, matching the type "1" request made
        // in onCreate.
        textView1.setText(getResources().getString(R.string.system_notice));
        img_delete_all = (ImageView) findViewById(R.id.img_delete_all);
        note_checkbox_all = (CheckBox) findViewById(R.id.note_checkbox_all);

        //实例化小圆点
        img_dot1 = (ImageView) findViewById(R.id.img_dot1);
        img_dot2 = (ImageView) findViewById(R.id.img_dot2);
        img_dot3 = (ImageView) findViewById(R.id.img_dot3);
        img_dot4 = (ImageView) findViewById(R.id.img_dot4);
        img_dot5 = (ImageView) findViewById(R.id.img_dot5);
        dot_arrow_left = (ImageView) findViewById(R.id.dot_arrow_left);
        dot_arrow_right = (ImageView) findViewById(R.id.dot_arrow_right);
        layout_dot = (LinearLayout) findViewById(R.id.layout_dot);

        //实例化条件过滤弹出窗口
        filterView = layoutInflater.inflate(R.layout.pop_filter_item, null);
        // The filter popup's content view is inflated once here, and its three entries are wired
        // to onClick in bindClick.
        txt_pinche = (TextView) filterView.findViewById(R.id.txt_pinche);
        txt_sixin = (TextView) filterView.findViewById(R.id.txt_sixin);
        txt_system = (TextView) filterView.findViewById(R.id.txt_system);
    }

    /**
     * 绑定点击事件
     */
    private void bindClick() {
        //设置点击事件或者滑动事件
        gridView.setOnTouchListener(this);
        // onTouch passes each grid touch to the detector but returns false, so the grid still
        // handles item clicks and long clicks itself.
        gridView.setLongClickable(true);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        detector.setIsLongpressEnabled(true);

        linear_back.setOnClickListener(this);
        txt_pinche.setOnClickListener(this);
        txt_sixin.setOnClickListener(this);
        txt_system.setOnClickListener(this);
        img_delete_all.setOnClickListener(this);
        note_checkbox_all.setOnCheckedChangeListener(this);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A swipe counts as "next page" when the finger moves left by more than 100 px with less
        // than 80 px of vertical drift. Example: x from 400 to 250 with y drift 30 gives a
        // next-page swipe. The mirror test below handles "previous page".
        if (((e1.getX() - e2.getX()) > 100) && (Math.abs(velocityX) > 0)
                && (Math.abs(e1.getY() - e2.getY()) < 80)) {
            gridView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
            // Any page turn leaves edit mode, so checkboxes from one page never show on another.
            userNoteAdapter.isEdit = false;
            // With no notes there is no page to move to, so both arrows are set to their plain
            // drawables and a toast is shown instead.
            if (mynote_list.size() == 0) {
                FTToast.showToastBottom(this, "当前还未收到小纸条", Toast.LENGTH_SHORT);
                dot_arrow_left.setBackgroundResource(R.drawable.dot_arrow_left);
                dot_arrow_right.setBackgroundResource(R.drawable.dot_arrow_right);
            } else {
                loadNextPage();
                changeDot();
            }

        } else if (((e2.getX() - e1.getX()) > 100) && (Math.abs(velocityX) > 0)
                && (Math.abs(e1.getY() - e2.getY()) < 80)) {

            gridView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
            userNoteAdapter.isEdit = false;
            if (mynote_list.size() == 0) {
                FTToast.showToastBottom(this, "当前还未收到小纸条", Toast.LENGTH_SHORT);
                dot_arrow_left.setBackgroundResource(R.drawable.dot_arrow_left);
                dot_arrow_right.setBackgroundResource(R.drawable.dot_arrow_right);
            } else {
                loadPrePage();
                changeDot();
            }

        }
        // Returning true marks every fling as consumed, whether or not it met either threshold.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's return value is ignored.
        detector.onTouchEvent(event);
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_back://标题栏返回键
                this.finish();
                break;
            // Batch delete has two modes. Without select-all, the adapter's chosen ids are
            // deleted. With select-all, every note except the adapter's excluded ids is deleted.
            case R.id.img_delete_all:
                //批量删除小纸条
                List<String> ids = userNoteAdapter.getIds();
                //未被选作全选条件的部分id
                List<String> not_ids = userNoteAdapter.getNotIds();
                // str collects the ids to send, joined with commas. It stays empty when nothing is
                // chosen.
                String str = "";
                // Snapshot taken before the list is trimmed, so a cancelled dialog or an empty
                // selection can put every note back.
                shown_list = new ArrayList<MyNote>(mynote_list);
                if (!note_checkbox_all.isChecked()) {
                    for (int i = 0; i < ids.size(); i++) {
                        String id = ids.get(i);
                        for (int j = 0; j < mynote_list.size(); j++) {
                            if (mynote_list.get(j).getId().equals(id)) {
                                mynote_list.remove(j);
                            }
                        }
                        // The last id is spotted by comparing it with the final entry, so no comma
                        // follows it. Example: ids [a, b, c] give "a,b,c".
                        if (!id.equals(ids.get(ids.size() - 1))) {
                            str = str + id + ",";
                        } else if (id.equals(ids.get(ids.size() - 1))) {
                            str = str + id;
                        }
                    }
                    strTag = str;
                } else if (note_checkbox_all.isChecked()) {
                    // Example: list [1, 2, 3, 4] with not_ids [2]. Note 2 is copied to
                    // mynote_list_temp, notes 1, 3 and 4 form "1,3,4", and mynote_list ends as
                    // [2].
                    mynote_list_temp = new ArrayList<MyNote>();
                    String id;
                    for (int i = 0; i < mynote_list.size(); i++) {
                        for (int j = 0; j < not_ids.size(); j++) {
                            if (not_ids.get(j).equals(mynote_list.get(i).getId())) {
                                mynote_list_temp.add(mynote_list.get(i));
                            }
                        }
                    }
                    // Walks backwards so that removing index i does not shift the notes still to
                    // be checked.
                    for (int i = mynote_list.size() - 1; i >= 0; i--) {
                        for (int j = 0; j < not_ids.size(); j++) {
                            if (not_ids.get(j).equals(mynote_list.get(i).getId())) {
                                mynote_list.remove(i);
                                break;
                            }
                        }
                    }
                    for (int i = 0; i < mynote_list.size(); i++) {
                        id = mynote_list.get(i).getId();
                        if (i != (mynote_list.size() - 1)) {
                            str = str + id + ",";
                        } else if (i == (mynote_list.size() - 1)) {
                            str = str + id;
                        }
                    }
                    strTag = str;
                    // After the ids are collected, only the notes kept out of select-all remain in
                    // the local list.
                    mynote_list.clear();
                    for (int i = 0; i < mynote_list_temp.size(); i++) {
                        mynote_list.add(mynote_list_temp.get(i));
                    }
                    mynote_list_temp.clear();
                }
                // An empty string means nothing was chosen: the snapshot is restored and the user
                // is prompted to choose notes.
                if (!TextUtils.isEmpty(str)) {
                    delete(str);
                } else {
                    mynote_list.clear();
                    mynote_list.addAll(shown_list);
                    FTToast.showToastBottom(this,getResources().getString(R.string.cpnote_please),Toast.LENGTH_SHORT);
                }
                break;
            // Each filter entry leaves edit mode, clears select-all and requests its own type (3,
            // 2 or 1). Unlike the other two, this entry does not clear the list first, so the
            // current notes stay until a non-empty response replaces them.
            case R.id.txt_pinche:
                img_delete_all.setVisibility(View.INVISIBLE);
                note_checkbox_all.setVisibility(View.INVISIBLE);
                note_checkbox_all.setChecked(false);
                getNotes("3");
                initPage();
                filterPopupWindow.dismiss();
                break;
            case R.id.txt_sixin:
                img_delete_all.setVisibility(View.INVISIBLE);
                note_checkbox_all.setVisibility(View.INVISIBLE);
                note_checkbox_all.setChecked(false);
                mynote_list.clear();
                getNotes("2");
                initPage();
                filterPopupWindow.dismiss();
                break;
            case R.id.txt_system:
                img_delete_all.setVisibility(View.INVISIBLE);
                note_checkbox_all.setVisibility(View.INVISIBLE);
                note_checkbox_all.setChecked(false);
                mynote_list.clear();
                getNotes("1");
                initPage();
                filterPopupWindow.dismiss();
                break;
        }
    }

    /**
     * 删除小纸条
     */
    private void delete(final String str) {
        // The confirm callback runs the deletion on the already-trimmed mynote_list. The dismiss
        // listener below restores the snapshot when the user backs out.
        delete = new DetermineDialog(UserNoteActivity.this);
        delete.setTitle(source.getString(R.string.cpnote_deletemsg));
        delete.setDialogClick(new DetermineDialog.DialogClick() {
            @Override
            public void click() {
                // shown_list is cleared first so that the dismiss listener, if it fires after
                // confirmation, skips the restore.
                shown_list = null;
                deleteNotes(str);//删除小纸条
                // The page is rebuilt from the local list straight away, without waiting for the
                // server's reply.
                initPage();
                img_delete_all.setVisibility(View.INVISIBLE);
                note_checkbox_all.setVisibility(View.INVISIBLE);
                userNoteAdapter.isEdit = false;//设为非编辑状态
                userNoteAdapter.notifyDataSetChanged();
                note_checkbox_all.setChecked(false);
            }
        });
        delete.createDialog();
        delete.showDialog();
        //取消删除时恢复列表
        delete.getAlertDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (shown_list != null) {
                    mynote_list.clear();
                    mynote_list.addAll(shown_list);
                }
            }
        });
    }

    /**
     * 显示条件筛选弹出窗口
     */
    private void createFilterPopwindow(View v) {
        // Width and height are fixed at 243 by 255 pixels. The transparent background drawable is
        // what lets an outside touch close the popup.
        filterPopupWindow = new PopupWindow(filterView, 243, 255);
        filterPopupWindow.setOutsideTouchable(true);
        filterPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        filterPopupWindow.update();
        filterPopupWindow.setTouchable(true);
        filterPopupWindow.setFocusable(true);
        filterPopupWindow.setOutsideTouchable(true);
        filterPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        if (!filterPopupWindow.isShowing()) {
            filterPopupWindow.showAtLocation(v, Gravity.RIGHT | Gravity.TOP, 10, 90);
        } else {
            filterPopupWindow.dismiss();
        }
    }

    /**
     * 改变圆点颜色
     */
    private void changeDot() {
        // The highlighted dot is the page number modulo 5, so pages 1 and 6 both light the first
        // dot and page 5 lights the fifth.
        if (count_current % 5 == 1) {
            img_dot1.setBackgroundResource(R.drawable.dot_highlight);
            img_dot2.setBackgroundResource(R.drawable.dot);
            img_dot3.setBackgroundResource(R.drawable.dot);
            img_dot4.setBackgroundResource(R.drawable.dot);
            img_dot5.setBackgroundResource(R.drawable.dot);
        }
        if (count_current % 5 == 2) {
            img_dot1.setBackgroundResource(R.drawable.dot);
            img_dot2.setBackgroundResource(R.drawable.dot_highlight);
            img_dot3.setBackgroundResource(R.drawable.dot);
            img_dot4.setBackgroundResource(R.drawable.dot);
            img_dot5.setBackgroundResource(R.drawable.dot);
        }
        if (count_current % 5 == 3) {
            img_dot1.setBackgroundResource(R.drawable.dot);
            img_dot2.setBackgroundResource(R.drawable.dot);
            img_dot3.setBackgroundResource(R.drawable.dot_highlight);
            img_dot4.setBackgroundResource(R.drawable.dot);
            img_dot5.setBackgroundResource(R.drawable.dot);
        }
        if (count_current % 5 == 4) {
            img_dot1.setBackgroundResource(R.drawable.dot);
            img_dot2.setBackgroundResource(R.drawable.dot);
            img_dot3.setBackgroundResource(R.drawable.dot);
            img_dot4.setBackgroundResource(R.drawable.dot_highlight);
            img_dot5.setBackgroundResource(R.drawable.dot);
        }
        if (count_current % 5 == 0) {
            img_dot1.setBackgroundResource(R.drawable.dot);
            img_dot2.setBackgroundResource(R.drawable.dot);
            img_dot3.setBackgroundResource(R.drawable.dot);
            img_dot4.setBackgroundResource(R.drawable.dot);
            img_dot5.setBackgroundResource(R.drawable.dot_highlight);
        }
        // Both arrows start highlighted. The left one is set back to plain on page 1, and the
        // right one on the last page.
        dot_arrow_left.setBackgroundResource(R.drawable.dot_arrow_left_highlight);
        dot_arrow_right.setBackgroundResource(R.drawable.dot_arrow_right_highlight);
        if (count_current == 1) {
            dot_arrow_left.setBackgroundResource(R.drawable.dot_arrow_left);
        }
        // x adds the partly filled page to the page count. Example: 14 notes give count_total 2
        // plus x 1, so page 3 is the last.
        int x = 0;
        if (count_remain != 0) {
            x = 1;
        } else if (count_remain == 0) {
            x = 0;
        }
        if (count_current == (count_total + x)) {
            dot_arrow_right.setBackgroundResource(R.drawable.dot_arrow_right);
        }
    }

    /**
     * 加载下一页的数据
     */
    private void loadNextPage() {
        // Turning the page clears select-all and edit mode, so choices from the previous page do
        // not carry over.
        note_checkbox_all.setChecked(false);
        userNoteAdapter.isAllSelect = false;
        userNoteAdapter.isEdit = false;
        temp_list.clear();
        if (mynote_list.size() == 0) {
            FTToast.showToastBottom(this, "当前还未收到小纸条", Toast.LENGTH_SHORT);
        }
        // Branch one: the next page is full. Example with 14 notes on page 1: 2*6 = 12 ≤ 14, so
        // indices 6–11 are shown and the page becomes 2.
        if ((count_current + 1) * 6 <= mynote_list.size()) {
            for (int i = count_current * 6; i < ((count_current + 1) * 6); i++) {
                MyNote mynote = new MyNote();
                mynote = mynote_list.get(i);
                temp_list.add(mynote);
            }
            count_current++;
            userNoteAdapter.setMynote_list(temp_list);
            gridView.setAdapter(userNoteAdapter);
            userNoteAdapter.notifyDataSetChanged();
        } else if ((count_remain > 0) && ((count_current + 1) * 6 > mynote_list.size())
                && (count_current * 6 < mynote_list.size())) {
            for (int i = count_current * 6; i < ((count_current * 6) + count_remain); i++) {
                MyNote mynote = new MyNote();
                mynote = mynote_list.get(i);
                temp_list.add(mynote);
            }
            count_current++;
            userNoteAdapter.setMynote_list(temp_list);
            gridView.setAdapter(userNoteAdapter);
            userNoteAdapter.notifyDataSetChanged();
        } else {
            // Otherwise this is already the last page. It is rebuilt in place and a toast says it
            // is the final page. Example: 12 notes on page 2 reload indices 6–11, and 14 notes on
            // page 3 reload indices 12 and 13.
            if (count_remain == 0) {
                int start = (count_current - 1) * 6;
                int end = count_current * 6;
                for (int i = start; i < end; i++) {
                    MyNote mynote = new MyNote();
                    mynote = mynote_list.get(i);
                    temp_list.add(mynote);
                }
                userNoteAdapter.setMynote_list(temp_list);
                gridView.setAdapter(userNoteAdapter);
                userNoteAdapter.notifyDataSetChanged();
            } else {
                for (int i = (count_current - 1) * 6; i < ((count_current - 1) * 6) + count_remain; i++) {
                    MyNote mynote = new MyNote();
                    mynote = mynote_list.get(i);
                    temp_list.add(mynote);
                }
                userNoteAdapter.setMynote_list(temp_list);
                gridView.setAdapter(userNoteAdapter);
                userNoteAdapter.notifyDataSetChanged();
            }
            FTToast.showToastBottom(this, "已经最后一页了", Toast.LENGTH_SHORT);
        }
        // Edit controls are hidden after every page move.
        img_delete_all.setVisibility(View.INVISIBLE);
        note_checkbox_all.setVisibility(View.INVISIBLE);
    }

    /**
     * 加载上一页的数据
     */
    private void loadPrePage() {
        note_checkbox_all.setChecked(false);
        userNoteAdapter.isAllSelect = false;
        userNoteAdapter.isEdit = false;
        temp_list.clear();
        // Earlier pages are always full, so six notes are copied. Example: on page 3 indices 6–11
        // are loaded and the page becomes 2.
        if (count_current != 1) {
            for (int i = (count_current - 2) * 6; i < (count_current - 1) * 6; i++) {
                MyNote mynote = new MyNote();
                mynote = mynote_list.get(i);
                temp_list.add(mynote);
            }
            count_current--;
            userNoteAdapter.setMynote_list(temp_list);
            gridView.setAdapter(userNoteAdapter);
            userNoteAdapter.notifyDataSetChanged();
        } else {
            if (mynote_list.size() >= 6) {
                for (int i = 0; i < 6; i++) {
                    MyNote mynote = new MyNote();
                    mynote = mynote_list.get(i);
                    temp_list.add(mynote);
                }
            } else {
                for (int i = 0; i < count_remain; i++) {
                    MyNote mynote = new MyNote();
                    mynote = mynote_list.get(i);
                    temp_list.add(mynote);
                }
            }
            userNoteAdapter.setMynote_list(temp_list);
            gridView.setAdapter(userNoteAdapter);
            userNoteAdapter.notifyDataSetChanged();
            FTToast.showToastBottom(this, "已经是第一页了", Toast.LENGTH_SHORT);
        }
        img_delete_all.setVisibility(View.INVISIBLE);
        note_checkbox_all.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!mynote_list.isEmpty() && mynote_list.size() > 0) {
            // Maps the grid row to the note's index in the full list using the page offset.
            // Example: page 2, id 3 gives index 9.
            MyNote mynote = mynote_list.get(((count_current - 1) * 6) + (int) id);
            Intent intent = new Intent(this, UserNoteDetailActivity.class);
            intent.putExtra("mynote", mynote);
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Long press turns on edit mode for the visible page and shows the delete and select-all
        // controls. Returning true keeps the same press from also firing onItemClick.
        userNoteAdapter.isEdit = true;
        userNoteAdapter.notifyDataSetChanged();
        img_delete_all.setVisibility(View.VISIBLE);
        note_checkbox_all.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The adapter reads isAllSelect when it redraws. Because the other setChecked(false) calls
        // also trigger this listener when the box was checked, they clear isAllSelect too.
        if (isChecked) {
            userNoteAdapter.isAllSelect = true;
            userNoteAdapter.notifyDataSetChanged();
        } else {
            userNoteAdapter.isAllSelect = false;
            userNoteAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取所有小纸条
     *
     * @param type 小纸条类型 1：系统通知 2:私信 3：拼车通知
     */
    private void getNotes(final String type) {
        // type is the note category ("1" system, "2" private, "3" carpool), sent together with the
        // logged-in user's id.
        RequestParams params = new RequestParams();
        params.put("userid", CommonConstant.loginUser.getUserid());
        params.put("noticetype", type);
        asyncHttpClient.get("http://mifi.example/cx/mobile/user/getmynotice", params, new AsyncHttpResponseHandler() {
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
                Logger.e("log ","content = "+content);
                try {
                    // The response's "status" field is read as an integer. 0 means success and 1
                    // means failure, and any other value shows nothing.
                    int status = FTJsonUtil.jsonToList(content, "status", new TypeToken<Integer>() {
                    }.getType());
                    if (status == 0) {//0为成功
                        List<MyNote> data = FTJsonUtil.jsonToList(content, "data", new TypeToken<List<MyNote>>() {
                        }.getType());
                        // An empty or missing data array leaves the current list as it is.
                        // Non-empty data fully replaces it and shows the dot row if it was hidden.
                        if (data != null && data.size() > 0) {
                            if (layout_dot.getVisibility() == View.INVISIBLE) {
                                layout_dot.setVisibility(View.VISIBLE);
                            }
                            if (!mynote_list.isEmpty()) {
                                mynote_list.clear();
                            }
                            mynote_list.addAll(data);

                            if (mynote_list != null && mynote_list.size() > 0) {
                                // initPage rebuilds page one from the new list and resets to page
                                // 1.
                                initPage();
                                Logger.d("我的小纸条。。。", mynote_list.size());
                                userNoteAdapter.setMynote_list(temp_list);
                            } else {
                                FTToast.showToastBottom(UserNoteActivity.this, "没有我的小纸条!", Toast.LENGTH_SHORT);
                            }
                        }
                    } else if (status == 1) {//1 为失败
                        FTToast.showToastBottom(UserNoteActivity.this, "获取小纸条失败!", Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs after every outcome of this handler, so an empty list shows the
                    // "nothing received" toast even right after the failure toast.
                    if (mynote_list != null && mynote_list.isEmpty()) {
                        FTToast.showToastBottom(UserNoteActivity.this, "您还没有收到任何信息", Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                FTToast.showToastBottom(UserNoteActivity.this, "获取小纸条失败!", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 删除小纸条
     *
     * @param ids 小纸条id字符串
     */
    private void deleteNotes(final String ids) {
        // ids is the comma-separated string built by onClick, or one id from onEvent. A progress
        // dialog is shown while the request runs.
        RequestParams params = new RequestParams();
        params.put("userid", CommonConstant.loginUser.getUserid());
        params.put("ids", ids);
        asyncHttpClient.get("http://mifi.example/cx/mobile/user/deletemynotice", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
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
                try {
                    // The local list was trimmed before this request. The server's status only
                    // chooses which toast to show.
                    int status = FTJsonUtil.jsonToList(content, "status", new TypeToken<Integer>() {
                    }.getType());
                    if (status == 0) {//0为成功
                        FTToast.showToastBottom(UserNoteActivity.this, "小纸条删除成功!", Toast.LENGTH_SHORT);
                    } else if (status == 1) {//1 为失败
                        FTToast.showToastBottom(UserNoteActivity.this, "小纸条删除失败!", Toast.LENGTH_SHORT);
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
    }

    //接受删除事件
    public void onEvent(NoteRefreshEvent event) {
        // The event text is a note id. Matching notes are removed locally, the id is sent for
        // deletion, and the view goes back to page one.
        for (int i = 0; i < mynote_list.size(); i++) {
            MyNote mynote = mynote_list.get(i);
            if (mynote.getId().equals(event.getText())) {
                mynote_list.remove(i);
            }
        }
        deleteNotes(event.getText());
        initPage();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the registration in onCreate, so no events reach the
        // activity after it is destroyed.
        EventBus.getDefault().unregister(this);//解注册事件
        super.onDestroy();
    }
}
