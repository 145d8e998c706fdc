/*
 * Generic hook that takes no argument, returns nothing and may throw any exception.
 */
package net.ixleria.vclass.task;

public interface CallEarliest<T> {

    /**
     * 最早回调
     */
    void onCallEarliest() throws Exception;
}
