/*
 * Progress and session callbacks that every Listener extending this interface must also implement.
 */
package net.ixleria.vclass.model.IModel;

public interface BaseListener {
    void showLoading(int value);

    void showLoading();

    void cancelProgress();

    void sidInvalid();
}
