/*
 * Generic task that produces a value of type T and may throw any exception.
 */
package net.ixleria.vclass.task;

public interface Callable<T> {

    /**
     * 被回调
     */
    T call() throws Exception;
}
