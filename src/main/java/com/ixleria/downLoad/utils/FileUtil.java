/*
 * Builds the download directory for a download from its ids, and removes a file tree from disk.
 */
package com.ixleria.downLoad.utils;

import com.ixleria.downLoad.IxleriaDownLoadInfo;

import java.io.File;

/**
 * 下载文件路径及删除
 */
public class FileUtil {

    /**
     * 知识点的下载目录（以分隔符结尾）：根目录/用户/产品/课程/知识点/；知识点id为0时为课程目录
     */
    public static String getFilePath(IxleriaDownLoadInfo info) {
        // The root is joined without a separator, so it must already end with one. Example: root
        // /dl/, user 7, product 3, course 12 and knowledge 5 gives /dl/7/3/12/5/. Any knowledge id
        // not above zero gives /dl/7/3/12/.
        String path = info.getDownload_root_dir() + info.getUser_id() + File.separator + info.getProduct_id()
                + File.separator + info.getCourse_id() + File.separator;
        return info.getKnowledge_id() > 0 ? path + info.getKnowledge_id() + File.separator : path;
    }

    /**
     * 递归删除文件或目录
     */
    public static void recursionDeleteFile(File file) {
        // listFiles returns null for a plain file or an unreadable directory, which is then
        // deleted directly. Children go first because a directory can only be deleted once it is
        // empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                recursionDeleteFile(child);
            }
        }
        file.delete();
    }
}
