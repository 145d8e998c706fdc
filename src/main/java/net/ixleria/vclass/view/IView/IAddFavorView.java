/*
 * Callbacks for adding a favourite: success, or an invalid sid.
 */
package net.ixleria.vclass.view.IView;

/**
 *  添加收藏界面
 */
public interface IAddFavorView {

    void addFavorSuccess();

    void sidInvalid();
}
