/*
 * Measures the size of a file or of a whole directory tree in bytes, then reports the total either
 * as a number in a chosen unit or as text with a unit picked automatically. Both public methods
 * take the same path: a directory is summed recursively by getFileSizes, a single file is measured
 * by getFileSize, and the byte count then goes to one of the two FormetFileSize overloads. Any
 * exception while measuring is logged and the size is reported as 0. Measuring a path that does
 * not exist creates an empty file there.
 */
package net.ixleria.vclass.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;

/***
 * 获取文件大小工具类
 *
 */
public class FileUtil {

    /**
     * Unit codes accepted by getFileOrFilesSize; any other value makes it return 0.
     */
    public static final int SIZETYPE_B = 1;// 获取文件大小单位为B的double值
    public static final int SIZETYPE_KB = 2;// 获取文件大小单位为KB的double值
    public static final int SIZETYPE_MB = 3;// 获取文件大小单位为MB的double值
    public static final int SIZETYPE_GB = 4;// 获取文件大小单位为GB的double值

    /**
     * 获取文件指定文件的指定单位的大小
     *
     * @param filePath 文件路径
     * @param sizeType 获取大小的类型1为B、2为KB、3为MB、4为GB
     * @return double值的大小
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        File file = new File(filePath);
        long blockSize = 0;
        try {
            if (file.isDirectory()) {
                blockSize = getFileSizes(file);
            } else {
                blockSize = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小", "获取失败!");
        }
        return FormetFileSize(blockSize, sizeType);
    }

    /**
     * 调用此方法自动计算指定文件或指定文件夹的大小
     *
     * @param filePath 文件路径
     * @return 计算好的带B、KB、MB、GB的字符串
     */
    public static String getAutoFileOrFilesSize(String filePath) {
        File file = new File(filePath);
        long blockSize = 0;
        try {
            if (file.isDirectory()) {
                blockSize = getFileSizes(file);
            } else {
                blockSize = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小", "获取失败!");
        }
        return FormetFileSize(blockSize);
    }

    /**
     * 获取指定文件大小，文件不存在时会创建空文件
     */
    private static long getFileSize(File file) throws Exception {
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            try {
                size = fis.available();
            } finally {
                fis.close();
            }
        } else {
            file.createNewFile();
            Log.e("获取文件大小", "文件不存在!");
        }
        return size;
    }

    /**
     * 获取指定文件夹大小
     */
    private static long getFileSizes(File f) throws Exception {
        long size = 0;
        // listFiles returns null for a path it cannot list. Such a directory counts as 0, and the
        // rest of the tree is still summed.
        File flist[] = f.listFiles();
        if (flist == null) {
            return size;
        }
        for (int i = 0; i < flist.length; i++) {
            // Subdirectories recurse and plain files are measured one at a time, so the total
            // covers every file in the tree.
            if (flist[i].isDirectory()) {
                size = size + getFileSizes(flist[i]);
            } else {
                size = size + getFileSize(flist[i]);
            }
        }
        return size;
    }

    /***
     * 自动转换单位，返回带B,KB,MB,GB的字符串
     */
    private static String FormetFileSize(long fileS) {
        // "#.00" always prints two decimals, and the cut-offs are 1024, 1024² and 1024³. So 512
        // bytes gives "512.00B", 1536 bytes gives "1.50KB" and 3145728 bytes gives "3.00MB".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "0B";
        if (fileS == 0) {
            fileSizeString = "0B";
        } else if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    /***
     * 将文件大小转换为固定单位的double值，其中sizeType为1表示计算文件大小单位为B，2为KB，3为MB,
     * 4为GB,其他为不支持
     *
     * @return double值
     */
    private static double FormetFileSize(long fileS, int sizeType) {
        // Rounds to one decimal through DecimalFormat and parses the text back to a double. 1536
        // bytes as KB gives 1.5, while 500 bytes as MB formats as ".0" and parses to 0.0.
        DecimalFormat df = new DecimalFormat("#.0");
        double fileSizeLong = 0;
        switch (sizeType) {
            case SIZETYPE_B:
                fileSizeLong = Double.valueOf(df.format((double) fileS));
                break;
            case SIZETYPE_KB:
                fileSizeLong = Double.valueOf(df.format((double) fileS / 1024));
                break;
            case SIZETYPE_MB:
                fileSizeLong = Double.valueOf(df.format((double) fileS / 1048576));
                break;
            case SIZETYPE_GB:
                fileSizeLong = Double.valueOf(df.format((double) fileS / 1073741824));
                break;
            // Unsupported sizeType values land here and return 0.
            default:
                break;
        }
        return fileSizeLong;
    }


}
