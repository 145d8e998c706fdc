/*
 * Contract for a component that is set up through init, given an Android Context.
 */
package net.ixleria.vclass.sdk.comon;

import android.content.Context;

public interface SdkInterface {

    /**
     * 初始化
     */
    void init(Context context);

}
