/*
 * Generic receiver that is handed one value of type T and returns nothing.
 */
package net.ixleria.vclass.task;

public interface Callback<T> {

    /**
     * 回调
     */
    void onCallback(T t);
}
