/*
 * Callbacks for album detail: the loaded VlSubject, or error and loading layouts.
 */
package net.ixleria.vclass.view.IView;

import net.ixleria.vclass.model.entity.main.VlSubject;

/**
 * 专辑详情
 */
public interface ISpecialView {
    void getSubjectInfoSuccess(VlSubject vlsubject);

    void showErrorLayout();

    void showLoadingLayout();
}
