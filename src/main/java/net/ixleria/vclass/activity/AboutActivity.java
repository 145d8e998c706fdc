/*
 * Shows the about screen: a title, the app version read through CommonUtil and prefixed with "V",
 * and a row that opens the phone dialer with a number filled in, while the back button finishes
 * the activity.
 */
package net.ixleria.vclass.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.ixleria.lib.net.Utils.CommonUtil;
import net.ixleria.vclass.R;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_about_ui);
        findView();
    }

    /**
     * Both clickable views are routed to this activity's single onClick, so any new clickable view
     * also needs a case there. tvVersion is filled once here and is not refreshed on resume.
     */
    private void findView() {
        View backBtn = findViewById(R.id.btn_back);
        backBtn.setOnClickListener(this);

        View phoneCall = findViewById(R.id.phone_call);
        phoneCall.setOnClickListener(this);

        TextView titleBar = (TextView) findViewById(R.id.title_bar_tv);
        titleBar.setText("关于微课堂");

        tvVersion = (TextView) findViewById(R.id.tv_version);

        tvVersion.setText("V" + CommonUtil.getCurVersion(getApplicationContext()));
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through the switch and are ignored.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.phone_call:
                // ACTION_DIAL opens the dialer with the number filled in, so the user confirms
                // the call there. It needs no CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "010-00000000"));
                startActivity(intent);
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
