/*
 * Fetches the domains of a site by id and hands the resulting list to the attached view inside a
 * runnable posted through getCommonView(). The business object is created on the first request and
 * kept for later ones.
 */
package net.ixleria.vclass.presenter.main;

import java.util.ArrayList;

import net.ixleria.vclass.bean.v2.SiteDomain;
import net.ixleria.vclass.model.IModel.ISiteDomainBiz;
import net.ixleria.vclass.model.main.SiteDomainBiz;
import net.ixleria.vclass.presenter.base.BasePresenter;
import net.ixleria.vclass.view.IView.ISiteDomainView;

public class SiteDomainPresenter extends BasePresenter<ISiteDomainView> {

    private ISiteDomainBiz iSiteDomainBiz;

    //获取站点域名
    public void getSiteDomains(String site_id) {
        // Created lazily, so every request after the first reuses the same SiteDomainBiz.
        if (iSiteDomainBiz == null) {
            iSiteDomainBiz = new SiteDomainBiz();
        }
        // A new listener is made per call, and only the result callback forwards anything, so this
        // presenter never sends the view a loading or invalid-session signal.
        iSiteDomainBiz.getSiteDomains(site_id, new ISiteDomainBiz.Listener() {
            @Override
            public void getSiteDomainResult(final ArrayList<SiteDomain> domains) {
                getCommonView().postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        getView().getSiteDomain(domains);
                    }
                });
            }

            @Override
            public void cancelProgress() {

            }

            @Override
            public void showLoading() {

            }

            @Override
            public void showLoading(int msgResId) {

            }

            @Override
            public void sidInvalid() {

            }
        });
    }
}
