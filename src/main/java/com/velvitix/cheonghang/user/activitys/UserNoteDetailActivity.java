/*
 * Shows one note passed in the launching Intent, colours it by its notice type, and lets the user
 * close it or delete it. Deleting removes nothing here: confirming the dialog posts a
 * NoteRefreshEvent carrying the note's id and closes the screen, so the actual removal is left to
 * whatever subscribes to that event. onCreate must find the views first, then bind clicks, then
 * fill the data.
 */
package com.velvitix.cheonghang.user.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.BaseActivity;
import com.velvitix.cheonghang.entity.MyNote;
import com.velvitix.cheonghang.event.NoteRefreshEvent;
import com.velvitix.cheonghang.widget.common.DetermineDialog;
import com.velvitix.event.EventBus;
import com.velvitix.util.time.TimeUtil;

public class UserNoteDetailActivity extends BaseActivity implements View.OnClickListener {

    Intent intent;
    MyNote mynote;
    TextView txt_note_content_detail, txt_note_kind_detail, txt_note_time_detail;//消息内容
    LinearLayout note_bg_detail;
    ImageView note_list_line_detail;
    ImageView img_delete, img_close;
    /**
     * Copied from the note in initData; it stays null when the Intent has no "mynote" extra, and a
     * delete then posts an event with a null id.
     */
    private String id;
    private DetermineDialog delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_note_detail);
        // Must run before bindClick and initData, because both dereference the view fields it
        // fills.
        initview();
        bindClick();
        initData();
    }

    private void initview() {
        txt_note_content_detail = (TextView) findViewById(R.id.txt_note_content_detail);
        txt_note_kind_detail = (TextView) findViewById(R.id.txt_note_kind_detail);
        txt_note_time_detail = (TextView) findViewById(R.id.txt_note_time_detail);
        note_bg_detail = (LinearLayout) findViewById(R.id.note_bg_detail);
        note_list_line_detail = (ImageView) findViewById(R.id.note_list_line_detail);
        img_delete = (ImageView) findViewById(R.id.img_delete);
        img_close = (ImageView) findViewById(R.id.img_close);
    }

    private void bindClick() {
        img_delete.setOnClickListener(this);
        img_close.setOnClickListener(this);
    }

    private void initData() {
        intent = getIntent();
        if (intent != null) {
            // A missing or null extra leaves every text view at its layout default; nothing is
            // reported.
            mynote = (MyNote) intent.getSerializableExtra("mynote");
            if (mynote != null) {
                id = mynote.getId();
                txt_note_content_detail.setText(mynote.getContent());
                txt_note_kind_detail.setText(mynote.getFromnickname());
                txt_note_time_detail.setText(TimeUtil.getTime(mynote.getCreatetime()));
                // Type 1 replaces the sender nickname set just above with a fixed label, while
                // types 2 and 3 keep the nickname. Any other type value keeps the layout's own
                // background and line.
                if (mynote.getNoticetype() == 1) {
                    txt_note_kind_detail.setText("系统");
                    note_bg_detail.setBackgroundResource(R.drawable.text_bg_yellow);
                    note_list_line_detail.setBackgroundResource(R.drawable.text_line_yellow);
                } else if (mynote.getNoticetype() == 3) {
                    note_bg_detail.setBackgroundResource(R.drawable.text_bg_wihte);
                    note_list_line_detail.setBackgroundResource(R.drawable.text_line_wihte);
                } else if (mynote.getNoticetype() == 2) {
                    note_bg_detail.setBackgroundResource(R.drawable.text_bg_blue);
                    note_list_line_detail.setBackgroundResource(R.drawable.text_line_blue);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_delete:
                deleteNote();
                break;
            case R.id.img_close:
                finish();
                break;
        }
    }

    private void deleteNote() {
        // A fresh dialog is built on each tap, and nothing happens unless the user confirms it.
        delete = new DetermineDialog(this);
        delete.setTitle(getResources().getString(R.string.cpnote_showmsg));
        delete.setDialogClick(new DetermineDialog.DialogClick() {
            @Override
            public void click() {
                // The event is posted before finish, so subscribers learn the id even though this
                // screen closes at once.
                EventBus.getDefault().post(new NoteRefreshEvent(id));
                finish();
            }
        });
        delete.createDialog();
        delete.showDialog();
    }


}
