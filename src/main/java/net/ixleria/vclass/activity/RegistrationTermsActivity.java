/*
 * Shows the terms layout with a title text and a back button that finishes the page, returning to
 * whichever screen started it.
 */
package net.ixleria.vclass.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.ixleria.vclass.R;

/**
 * 注册条款：RegisterActivity 的条款链接打开此页。
 */
public class RegistrationTermsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title and back views can be found only after setContentView has inflated the layout.
        setContentView(R.layout.activity_registration_terms);
        ((TextView) findViewById(R.id.title_bar_tv)).setText("注册条款");
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
