/*
 * Download failure that carries a numeric errorCode and its own copy of the detail text in
 * errorMessage. It is Parcelable so it can travel with error callbacks across process boundaries.
 */
package com.ixleria.downLoad;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：下载异常、获取下载异常信息(错误提示、错误码)
 */
public class IxleriaDownloadException extends Exception implements Parcelable {

    private String errorMessage;
    private int errorCode;

    public IxleriaDownloadException() {
        super();
    }

    /**
     * The String constructors copy the detail into errorMessage; the no-arg and Throwable-only
     * constructors leave errorMessage null and errorCode 0.
     */
    public IxleriaDownloadException(String detailMessage) {
        super(detailMessage);
        errorMessage = detailMessage;
    }

    public IxleriaDownloadException(int errorCode, String detailMessage) {
        this(detailMessage);
        this.errorCode = errorCode;
    }

    public IxleriaDownloadException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        errorMessage = detailMessage;
    }

    /**
     * Chains to the message-and-cause constructor so errorMessage is filled before errorCode is
     * set.
     */
    public IxleriaDownloadException(int errorCode, String detailMessage, Throwable throwable) {
        this(detailMessage, throwable);
        this.errorCode = errorCode;
    }

    public IxleriaDownloadException(Throwable throwable) {
        super(throwable);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.errorMessage);
        dest.writeInt(this.errorCode);
    }

    /**
     * The superclass is built with no message here, so after unparcelling getMessage() returns
     * null while getErrorMessage() still holds the text.
     */
    protected IxleriaDownloadException(Parcel in) {
        this.errorMessage = in.readString();
        this.errorCode = in.readInt();
    }

    public static final Creator<IxleriaDownloadException> CREATOR = new Creator<IxleriaDownloadException>() {
        @Override
        public IxleriaDownloadException createFromParcel(Parcel source) {
            return new IxleriaDownloadException(source);
        }

        @Override
        public IxleriaDownloadException[] newArray(int size) {
            return new IxleriaDownloadException[size];
        }
    };

    @Override
    public String toString() {
        // Code 404 with message "not found" gives "errorCode:404  errorMessagenot found", with
        // nothing between the label and the text.
        return "errorCode:" + errorCode + "  errorMessage" + errorMessage;
    }
}
