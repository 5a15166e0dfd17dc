/*
 * Shows a static carpool help screen: it sets the title, hides the title bar's next icon and
 * closes itself when the back area is tapped.
 */
package com.velvitix.cheonghang.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvitix.cheonghang.R;

/**
 * 拼车帮助
 */
public class CpcarpoolHelpActivity extends BaseActivity {

    private TextView common_title;
    private LinearLayout common_title_back;
    private ImageView common_title_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpcarpool_help);
        common_title = (TextView) findViewById(R.id.common_title);
        common_title_back = (LinearLayout) findViewById(R.id.common_back);
        common_title_next = (ImageView) findViewById(R.id.common_title_next);
        // Only the title and back control are used on this screen, so the next icon is hidden.
        common_title_next.setVisibility(View.GONE);
        // Tapping back just finishes the activity, returning to the previous screen.
        common_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        common_title.setText("拼车帮助");
    }
}
