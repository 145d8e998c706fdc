/*
 * A status code and message with a data block holding the library's numeric id, name, client type
 * and display name, all read through getters only.
 */
package net.ixleria.vclass.bean;

/**
 * 校验/绑定图书馆的返回：data 为图书馆信息
 */
public class VerifyLibraryRespose {
    private int code;
    private String message;
    private DataBean data;

    /**
     * The same four fields as LibraryInfo, which adds setters and its own JSON parsing.
     */
    public static class DataBean {
        private int id;
        private String name;
        private String clientType;
        private String showName;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getClientType() {
            return clientType;
        }

        public String getShowName() {
            return showName;
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }
}
