/*
 * Product kinds, each with a fixed int code held in value.
 */
package com.ixleria.downLoad;

/**
 * 产品类型
 */
public enum IxleriaDownLoadProductType {
    IXLERIA(0),
    SHARK(1);
    public int value;

    IxleriaDownLoadProductType(int value) {
        this.value = value;
    }
}
