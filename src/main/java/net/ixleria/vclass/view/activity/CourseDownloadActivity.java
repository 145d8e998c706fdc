/*
 * Shows one product's title, icon and a downloadable timetable inside a ScrollableLayout, and
 * finishes at once when no Product extra is present. The timetable fragment receives the same
 * Product under the same key that was read from the intent. onStart tells the scrollable layout
 * which fragment holds the scrolling content. When the activity is destroyed, it broadcasts a
 * refresh action.
 */
package net.ixleria.vclass.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;

import net.ixleria.vclass.R;
import net.ixleria.vclass.activity.BaseFragmentActivity;
import net.ixleria.vclass.bean.v2.Product;
import net.ixleria.vclass.imageload.MyImageLoader;
import net.ixleria.vclass.view.fragment.course.CourseTimeTablesDownloadFragment;
import net.ixleria.vclass.widget.ScrollableLayout;

public class CourseDownloadActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Used as the key both for the incoming intent extra and for the fragment's argument.
     */
    public static final String PRODUCT_KEY = "mCourse";
    ImageView mProductImg;
    CourseTimeTablesDownloadFragment fragment;
    private ScrollableLayout scrollableLayout;
    private Product product; // 课程对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_download_ui);
        findView();
        Serializable serializable = getIntent().getSerializableExtra(PRODUCT_KEY);
        if ( serializable != null && serializable instanceof Product) {
            product = (Product) serializable;
            TextView titleTV = (TextView) findViewById(R.id.title_bar_tv);
            titleTV.setText("" + product.getName());
            MyImageLoader.getInstance().displayImage(mContext, product.getIconFile(), mProductImg);
            Bundle bundle = new Bundle();
            bundle.putSerializable(PRODUCT_KEY, product);
            // After the activity is recreated, the fragment manager already holds the fragment in
            // the container, so it is reused and no duplicate is added. Only a new fragment
            // receives the bundle.
            fragment = (CourseTimeTablesDownloadFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment == null) {
                fragment=new CourseTimeTablesDownloadFragment();
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
            }

        } else {
            finish();
        }
    }




    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start so the layout's scroll handling follows the fragment's scrollable
        // content, including after the activity is recreated.
        scrollableLayout.getHelper().setCurrentScrollableContainer(fragment);
    }

    /**
     * 组件监听事件
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            default:
                break;
        }

    }

    private void findView() {
        mProductImg = (ImageView) findViewById(R.id.product_img);
        scrollableLayout = (ScrollableLayout)findViewById(R.id.scrollview);
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sent on every destroy, including an early finish caused by a missing product, so any
        // listener for this action is refreshed whenever the screen closes.
        sendBroadcast(new Intent("com.net.ixleria.vclass.downloadknowledgerefresh"));
    }
}
