/*
 * Click callback that passes the view, its position and a sub-category id.
 */
package net.ixleria.vclass.interf;

import android.view.View;

public interface IItemClick {

    void click(View v, int position, int subCategoryId);
}
