/*
 * Callback after a statistic message is sent, carrying play time, resource id and test flag.
 */
package net.ixleria.vclass.view;

/**
 *  发送Statistic消息
 */
public interface IStatisticMsgView {
    void sendStatisticMsgSuccess(int mPlayTime, String  mResId,boolean isTest);
}
