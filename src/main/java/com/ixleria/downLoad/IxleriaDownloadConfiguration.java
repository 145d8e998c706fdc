/*
 * Holds the download service's settings, here only the maximum number of download threads, and
 * lets them cross process boundaries as a Parcelable.
 */
package com.ixleria.downLoad;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 服务配置类，其中可以配置最大下载线程数量 你可以通过它来配置你的下载
 */
public class IxleriaDownloadConfiguration implements Parcelable {
    /**
     * 最大下载线程数
     */
    private int maxThreadNum;

    //默认最大线程数
    public static final int DEFAULT_MAX_THREAD_NUMBER = 3;


    public IxleriaDownloadConfiguration() {
        // A new configuration starts at DEFAULT_MAX_THREAD_NUMBER, that is 3, until
        // setMaxThreadNum changes it.
        this.maxThreadNum = DEFAULT_MAX_THREAD_NUMBER;
    }

    public int getMaxThreadNum() {
        return maxThreadNum;
    }

    /**
     * No range check: zero or negative values are stored as given.
     */
    public void setMaxThreadNum(int maxThreadNum) {
        this.maxThreadNum = maxThreadNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only maxThreadNum is parcelled, and the Parcel constructor reads that single int back.
        dest.writeInt(this.maxThreadNum);
    }

    protected IxleriaDownloadConfiguration(Parcel in) {
        this.maxThreadNum = in.readInt();
    }

    public static final Creator<IxleriaDownloadConfiguration> CREATOR = new Creator<IxleriaDownloadConfiguration>() {
        @Override
        public IxleriaDownloadConfiguration createFromParcel(Parcel source) {
            return new IxleriaDownloadConfiguration(source);
        }

        @Override
        public IxleriaDownloadConfiguration[] newArray(int size) {
            return new IxleriaDownloadConfiguration[size];
        }
    };
}
