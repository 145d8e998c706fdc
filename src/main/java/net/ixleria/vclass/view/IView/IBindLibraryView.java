/*
 * Callbacks for binding a library: a toast message, a failure error code, or the bound
 * LibraryInfo.
 */
package net.ixleria.vclass.view.IView;

import net.ixleria.vclass.bean.v2.LibraryInfo;

/**
 * 绑定馆界面接口
 */
public interface IBindLibraryView {


    void showBindToast(String message);

    void bindLibraryFailure(int errorCode);

    void bindLibrarySuccess(LibraryInfo libraryInfo);
}
