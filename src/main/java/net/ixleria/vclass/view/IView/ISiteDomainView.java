/*
 * Single callback delivering the list of SiteDomain entries.
 */
package net.ixleria.vclass.view.IView;

import java.util.ArrayList;

import net.ixleria.vclass.bean.v2.SiteDomain;

/**
 * APP 必要数据界面
 */
public interface ISiteDomainView {

    void getSiteDomain(ArrayList<SiteDomain> result);
}
