/*
 * Empty interface; an implementing class has no methods to supply.
 */
package net.ixleria.vclass.view.IView.course;

public interface ICourseDownloadView {
}
