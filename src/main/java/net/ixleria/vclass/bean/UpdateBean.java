/*
 * Newest version label, description, download path and two int flags about forced updates;
 * Serializable, so it can travel in an Intent or Bundle.
 */
package net.ixleria.vclass.bean;

import java.io.Serializable;

/**
 * 版本更新信息
 */
public class UpdateBean implements Serializable {
    private String lastVersion;
    private String description;
    private String downloadPath;
    private int isForcedUpdate;
    private int forceUpdateStatus;

    public String getLastVersion() {
        return lastVersion;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public int getIsForcedUpdate() {
        return isForcedUpdate;
    }

    public int getForceUpdateStatus() {
        return forceUpdateStatus;
    }
}
