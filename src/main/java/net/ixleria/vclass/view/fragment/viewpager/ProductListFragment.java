/*
 * Lists products for a category and subcategory, or for a search term, and relies on
 * BaseProductListFragment for the list handling. Arguments set the category, subcategory and
 * search value, and a fragment created without arguments is flagged as a visitor page. Each
 * requestData makes list touches hide the soft keyboard, shows a cached offline list once when not
 * searching, and then asks ProductListPresenter for the current page. setSearchValue resets paging
 * and requests straight away.
 */
package net.ixleria.vclass.view.fragment.viewpager;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;

import net.ixleria.vclass.VClassApp;
import net.ixleria.vclass.bean.v2.Product;
import net.ixleria.vclass.bean.v2.ProductWraper;
import net.ixleria.vclass.presenter.main.ProductListPresenter;
import net.ixleria.vclass.utils.SystemTool;

/**
 * 课程列表
 */
public class ProductListFragment extends BaseProductListFragment {
    private ArrayList<Product> offlineProducts;

    public static final String CATEGORYID = "categoryId";
    public static final String SUB_CATEGORYID = "subcategoryId";
    public static final String SEARCH_VALUE = "searchValue";
    String searchValue;
    int categoryId;
    int subCategoryId;

    @Override
    public void requestData() {
        // Returns false so the list still handles the touch; the keyboard is hidden only while
        // some view in the activity has focus.
        pullToRefreshListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getActivity()!=null && getActivity().getCurrentFocus() != null) {
                    SystemTool.hideKeyBoard(getActivity());
                }

                return false;
            }
        });
        // 这里要判断一下是否是来自搜索结果页
        if (searchValue == null) {
            if (offlineProducts == null) {
                // The key is the class name plus categoryId and subCategoryId, so category 3 with
                // subcategory 12 gives "ProductListFragment312".
                Serializable obj = VClassApp.getInstance().readObject(ProductListFragment.class.getSimpleName() + categoryId + subCategoryId);
                if (obj != null && obj instanceof ArrayList) {
                    offlineProducts = (ArrayList<Product>) obj;
                    ProductWraper productWraper = new ProductWraper();
                    productWraper.setResultList(offlineProducts);
                    productWraper.setTotalRows(offlineProducts.size());
                    productWraper.setOffline(true);
                    super.showReturnData(productWraper);
                }
            }

        }
        ((ProductListPresenter) presenter).getProducts(categoryId, subCategoryId, libid, pageNo, pageSize, sid, searchValue);
    }

    @Override
    public void initPresenter() {
        if (presenter == null) {
            presenter = new ProductListPresenter();
            presenter.attachView(this, this);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt falls back to 0 and getString to null, and a null search value selects the
            // category path with its cache.
            categoryId = bundle.getInt(CATEGORYID, 0);
            subCategoryId = bundle.getInt(SUB_CATEGORYID, 0);
            searchValue = bundle.getString(SEARCH_VALUE);
        } else {
            isVisitorPage=true;
        }
    }

    public void setSearchValue(String seachKey, int categoryId) {
        this.searchValue = seachKey;
        this.pageNo = 0;
        // A negative categoryId, such as -1, sets both ids to 0, and any other value replaces
        // categoryId; the subcategory is reset to 0 either way. requestData casts presenter, so
        // this needs initPresenter to have run.
        if (categoryId > -1) {
            this.categoryId = categoryId;
            this.subCategoryId = 0;
        } else {
            this.subCategoryId = 0;
            this.categoryId = 0;
        }
        requestData();
    }

}
