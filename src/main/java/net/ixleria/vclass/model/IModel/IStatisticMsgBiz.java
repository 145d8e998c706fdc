/*
 * Declares one request that sends statistic data and a Listener that receives three values back on
 * success.
 */
package net.ixleria.vclass.model.IModel;

/**
 * 发送统计信息的Biz接口层
 * 
 * 
 */
public interface IStatisticMsgBiz {

    /**
     * The ids mix long and int types: lessonInfoId and endId are long, while productId and
     * productType are int.
     */
    public void sendStatisticMsg(long lessonInfoId, String signature, String sessionId,
                                 int productId, long endId, int productType, Listener l);

    public interface Listener extends BaseListener {
        /**
         * Gets continuation as an int, licensePlate as a String and uploadSuccess as a boolean.
         */
        void sendStatisticMsgSuccess(int continuation, String licensePlate, boolean uploadSuccess);

        void getDataFailure(int code);

        void getDataFailure(String serverMsg, int code, String requestUrl);
    }
}
