/*
 * Declares a lookup of site domains for a given domain string, returned as an ArrayList of
 * SiteDomain.
 */
package net.ixleria.vclass.model.IModel;

import java.util.ArrayList;

import net.ixleria.vclass.bean.v2.SiteDomain;

public interface ISiteDomainBiz {

	public void getSiteDomains(String domain, Listener l);

	public interface Listener extends BaseListener {

		void getSiteDomainResult(ArrayList<SiteDomain> SiteDomains);
	}
}
