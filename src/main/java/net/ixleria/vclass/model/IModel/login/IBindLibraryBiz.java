/*
 * Declares an asynchronous library-binding call that takes a username, password and verification
 * code. The Listener receives a LibraryInfo on success, an int on failure, or text to show as a
 * toast.
 */
package net.ixleria.vclass.model.IModel.login;

import net.ixleria.vclass.bean.v2.LibraryInfo;
import net.ixleria.vclass.model.IModel.BaseListener;

public interface IBindLibraryBiz{

    void bindLibrary(String username, String password,String verifyCode ,Listener listener);

    public interface Listener extends BaseListener{

        void bindLibrarySuccess(LibraryInfo verifyLibraryRespose);
        void bindLibraryFailure(int msg);
        void showBindToast(String str);

    }

}
