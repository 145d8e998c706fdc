/*
 * Declares three requests, a library check, anonymous user credentials and the default library id,
 * all reporting to one shared Listener.
 */
package net.ixleria.vclass.model.IModel;

public interface ILibExpireBiz {

    /**
     * isJudge is passed as a String.
     */
    public void isLibExpireBize(String isJudge, Listener l);

    public void getAnonymousUser(Listener l);

    public void getDefaultLibraryId(Listener l);

    public interface Listener extends BaseListener {
        void showToast(int id);

        void getAnonymousUserSuccess(String userName, String passwrod);

        void getDefaultLibraryIdSuccess(String defaultLibraryId);

        void getDataFailure(int code); //网络失败，提示客户网络有误

        void getDataFailure(String serverMsg, int configNo, String requestUrl);
    }
}
