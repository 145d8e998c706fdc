/*
 * Plain serializable holder for one playback route, pairing a display name with the domain it
 * plays from; each of the two fields has its own getter and setter.
 */
package net.ixleria.vclass.bean.v2;

import java.io.Serializable;

/**
 * 播放线路
 */
public class SiteDomain extends Basebean implements Serializable {
    /**
     * Fixed serial version, so stored or passed copies stay readable while the field set is
     * unchanged.
     */
    private static final long serialVersionUID = 1L;
    private String siteName;
    private String siteDomain;

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getSiteDomain() {
        return siteDomain;
    }

    public void setSiteDomain(String siteDomain) {
        this.siteDomain = siteDomain;
    }
}
