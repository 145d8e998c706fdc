/*
 * Callback that receives a View together with an untyped Object payload.
 */
package net.ixleria.vclass.interf;

import android.view.View;

public interface IDelItem {
    void delItem(View view, Object object);
}
