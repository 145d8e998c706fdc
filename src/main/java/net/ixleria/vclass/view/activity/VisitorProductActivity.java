/*
 * Hosts the visitor preview of products: sets the title bar text and back button, then puts a
 * single ProductListFragment into fragment_container.
 */
package net.ixleria.vclass.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.ixleria.vclass.R;
import net.ixleria.vclass.activity.BaseFragmentActivity;
import net.ixleria.vclass.view.fragment.viewpager.ProductListFragment;

public class VisitorProductActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Either the fragment found in the container after re-creation or one created in initFragment.
     */
    private ProductListFragment productListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_product);
        initView();
        initFragment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

        }
    }

    private void initView() {

        TextView title = (TextView) findViewById(R.id.title_bar_tv);
        title.setText("游客预览");
        findViewById(R.id.btn_back).setOnClickListener(this);

    }

    private void initFragment() {

        // After the activity is re-created, the fragment manager has already restored the fragment
        // into the container, so it is reused instead of adding a second list on top.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ProductListFragment) {
            productListFragment = (ProductListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            return;
        }

        productListFragment = new ProductListFragment();

        // The fragment is placed into fragment_container through a new transaction unless
        // one restored from saved state is already there.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, productListFragment)
                .commit();

    }

}
