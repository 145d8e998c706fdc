/*
 * Downloads an HLS playlist over HTTP, rewrites its key and segment addresses to local file names,
 * and records what has to be downloaded. parseM3u8 is the entry point: it skips all work when a
 * local playlist and a stored segment count already exist, then reads the body and rejects HTML or
 * non-playlist replies. parseTSListByM3u8 then fills the download info's entry list and writes the
 * rewritten text to a .bak file, which is renamed to the real .m3u8. The entry list is joined into
 * a .MyTs file, whose path and segment count are saved through the DAO; failures come back as
 * negative response codes.
 */
package com.ixleria.downLoad.model;

import android.content.Context;
import android.util.Log;

import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.bean.TsBean;
import com.ixleria.downLoad.db.factory.simplefactory.IxleriaDownLoadDaoFactory;
import com.ixleria.downLoad.utils.FileUtil;
import com.ixleria.downLoad.utils.IxleriaHttpClient;
import com.ixleria.downLoad.utils.M3u8Response;
import com.ixleria.downLoad.utils.Util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明: M3u8类
 */
public class M3U8Model {
    private static final String TAG = "M3U8Model";
    private Context mContext;
    private OkHttpClient okHttpClient;
    /**
     * Collects the downloaded playlist text for parseM3u8; nothing in this class resets it between
     * calls.
     */
    private StringBuffer stringBuffer;
    private IxleriaDownLoadInfo ixleriaDownLoadInfo;
    private InputStreamReader inputStreamReader;
    /**
     * Backup file that parseTSListByM3u8 writes; it only takes the final name once parsing has
     * succeeded.
     */
    private File m3u8File;
    /**
     * Final playlist name, which isM3u8Exist checks and delFile removes.
     */
    private File m3u8File_true;

    public M3U8Model(Context context, IxleriaDownLoadInfo domain) {
        this.mContext = context;
        this.ixleriaDownLoadInfo = domain;
        this.okHttpClient = IxleriaHttpClient.getOkHttpClient();
        this.stringBuffer = new StringBuffer();
        // Both playlist files live in this per-download directory, so it is created before their
        // File objects are built.
        File tsFileDir = new File(FileUtil.getFilePath(ixleriaDownLoadInfo));
        if (!tsFileDir.exists()) {
            tsFileDir.mkdirs();
        }
        // For knowledge id 42 this gives "42.m3u8", and the backup below is "42.m3u8.bak".
        m3u8File_true = new File(tsFileDir, ixleriaDownLoadInfo.getKnowledge_id() + ".m3u8");
        Log.d(TAG, "M3U8Model==>m3u8File_true path=" + m3u8File_true.getAbsolutePath());
        m3u8File = new File(tsFileDir, ixleriaDownLoadInfo.getKnowledge_id() + ".m3u8" + ".bak");
        Log.d(TAG, "M3U8Model==>m3u8File path=" + m3u8File.getAbsolutePath());
    }

    /**
     * True only when the final playlist exists and the DAO holds a TsBean whose allCount is above
     * zero; a null bean leaves the count at 0 and gives false.
     */
    public boolean isM3u8Exist() {
        int j = 0;
        TsBean tsBean = IxleriaDownLoadDaoFactory.getDao(ixleriaDownLoadInfo.getDownLoadProductType(), mContext).quertTsBean(ixleriaDownLoadInfo.getKnowledge_id(), ixleriaDownLoadInfo.getCourse_id(), ixleriaDownLoadInfo.getProduct_id(), ixleriaDownLoadInfo.getUser_id());
        if (tsBean != null) {
            j = tsBean.getAllCount();//有数据文件数量
        }
        if (m3u8File_true != null && m3u8File_true.exists() && j > 0) {
            return true;
        } else {
            return false;
        }
    }

    public M3u8Response parseM3u8() {
        // A download that is already prepared is reported as success with code 0, without any
        // network call and without touching the entry list.
        if (isM3u8Exist()) {
            return new M3u8Response(0, "");
        }
        Request request = new Request.Builder().url(ixleriaDownLoadInfo.getKnowledge_url()).header("User-Agent", System.getProperty("http.agent")).build();
        Response response = null;
        try {
            // execute() blocks until the response arrives, so parseM3u8 has to run off the Android
            // main thread.
            response = okHttpClient.newCall(request).execute();
            inputStreamReader = new InputStreamReader(response.body().byteStream());
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line;
            // Each line is re-joined with "\n" whatever the server's line endings were, and the
            // last line also gets one, which lets the "#EXTINF.*\n(.*)\n" pattern match the final
            // segment too.
            while ((line = reader.readLine()) != null) {
                stringBuffer.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An IO failure removes any final playlist and uses its own code, -100001, so network
            // errors can be told apart from parse errors.
            delFile();
            return new M3u8Response(-100001, "m3u8下载失败,IO异常错误:" + e.toString());
        } finally {
            if (response != null) {
                response.close();
            }
        }
        if (stringBuffer.toString() != null && Util.isHtml(stringBuffer.toString())) {
            delFile();
            return new M3u8Response(-100000, "m3u8解析失败--非法HTML内容" +stringBuffer.toString());
        }
        // A body that is empty or lacks #EXTM3U is read as a server error reply: JSON such as
        // {"code":401,"message":"x"} is returned as M3u8Response(401, "x"), and anything else
        // gives -100000.
        if (stringBuffer.toString().trim().equals("")
                || !stringBuffer.toString().trim().contains("#EXTM3U")) {
            try {
                JSONObject jsonObject = new JSONObject(stringBuffer.toString().trim());
                if (jsonObject.has("code") && jsonObject.has("message")) {
                    return new M3u8Response(jsonObject.getInt("code"), jsonObject.getString("message"));
                } else {
                    return new M3u8Response(-100000, "m3u8解析失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return new M3u8Response(-100000, "m3u8解析失败");
            }
        }
        if (stringBuffer.toString().trim().equals("")) {
            return new M3u8Response(-100000, "m3u8解析失败");
        }
        // Parsing writes only the .bak file; the rename happens only on success, so a half-written
        // playlist never sits under the name that isM3u8Exist checks.
        if (!parseTSListByM3u8(stringBuffer.toString())) {
            return new M3u8Response(-100000, "m3u8解析失败");
        } else {
            m3u8File.renameTo(m3u8File_true);
        }
        //解析数据，并写入数据库
        if (ixleriaDownLoadInfo.getTsEntryList() == null || ixleriaDownLoadInfo.getTsEntryList().size() <= 0) {
            return new M3u8Response(-100000, "m3u8解析失败");
        }
        List<String> tsUrlList = new ArrayList<>();//只保留ts切片
        // Keeps entries whose last path part contains ".ts", ".Ts" or ".TS": ".../seg1.ts?x=1"
        // stays, while a key URL such as ".../k.key" is dropped.
        for (int i = 0; i < ixleriaDownLoadInfo.getTsEntryList().size(); i++) {
            String url = ixleriaDownLoadInfo.getTsEntryList().get(i);
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            if (fileName.contains(".ts") || fileName.contains(".Ts") || fileName.contains(".TS")) {
                tsUrlList.add(url);
            }
        }
        // The count covers only the filtered segments, not the key entry.
        int count = tsUrlList.size();
        //记录有多少个ts切片
        File tsFileDir = new File(FileUtil.getFilePath(ixleriaDownLoadInfo));
        if (!tsFileDir.exists()) {
            tsFileDir.mkdirs();
        }
        // For knowledge id 42 the list file is "42.MyTs", in the same directory as the playlist.
        File sourceFile = new File(tsFileDir, ixleriaDownLoadInfo.getKnowledge_id() + ".MyTs");
        // The full entry list is written here, key URL included, not the filtered one.
        if (!writeTsFile(ixleriaDownLoadInfo.getTsEntryList(), sourceFile)) {
            return new M3u8Response(-100000, "TS切片写入失败");
        }
        String localUrl = sourceFile.getAbsolutePath();
        TsEntry tsEntry = new TsEntry(localUrl, count);
        // The DAO is chosen by product type and stores the list file's path with the segment
        // count.
        boolean result = IxleriaDownLoadDaoFactory.getDao(ixleriaDownLoadInfo.getDownLoadProductType(), mContext).saveProductTsUrlList(ixleriaDownLoadInfo, tsEntry);
        // Progress totals count segments only, so a key download does not add to them.
        ixleriaDownLoadInfo.setAllprogressNums(tsUrlList.size());//设置切片的总个数
        Log.d("M3U8Model", "count=" + count + ", localUrl=" + localUrl + ", save result=" + result + ", setAllprogressNums=" + ixleriaDownLoadInfo.getTsEntryList().size());
        if (result) {
            return new M3u8Response(0, "");
        } else {
            // Removing the renamed playlist stops a later call from finding a playlist with no
            // stored count behind it.
            delFile();
            return new M3u8Response(-100002, "m3u8-切片列表-插入数据错误");
        }
    }

    /**
     * Only the final .m3u8 is removed; the .bak and .MyTs files are left in place.
     */
    private void delFile() {
        if (m3u8File_true != null && m3u8File_true.exists()) {
            m3u8File_true.delete();
        }
    }

    /**
     * 解析M3U8，收集key和ts地址，并把改写后的m3u8写入备份文件
     */
    private boolean parseTSListByM3u8(String result) {
        // The capture is greedy within one line: for URI="k.key" it yields k.key, but
        // URI="a",X="b" yields a",X="b.
        Pattern p = Pattern.compile("\\bURI=\"(.*)\"");
        Matcher matcher = p.matcher(result);
        // An unencrypted playlist has no URI= key: only its segments are collected.
        boolean hasKey = matcher.find();
        if (hasKey || result.contains("#EXTINF")) {
            if (hasKey) {
                String str = matcher.group(1);
                // Only the download URL has the doubled scheme collapsed; the playlist text is
                // replaced using the raw captured value.
                if (matcher.group(1).contains("http://http://")) {
                    str = matcher.group(1).replace("http://http://", "http://");
                }
                //找到原有的keyUrl，并改名成定义的key（key文件将下载到本地，并改名成这里返回的名称）
                result = result.replace(matcher.group(1), Util.getKeyName(ixleriaDownLoadInfo));
                //下载key（key文件将下载到本地，并改名成这里返回的名称）
                ixleriaDownLoadInfo.getTsEntryList().add(str);
            }
            // 下载m3u8中所有的ts
            Pattern p2 = Pattern.compile("#EXTINF.*\n(.*)\n");
            // Each #EXTINF line must be followed by an address line ending in a newline:
            // "#EXTINF:10.0,\nseg1.ts\n" captures "seg1.ts". The matcher keeps scanning the text
            // it was created on, so the replacements below do not disturb the matching.
            Matcher matcher2 = p2.matcher(result);
            while (matcher2.find()) {
                String str2 = matcher2.group(1);
                //1--下载服务器文件到本地
                ixleriaDownLoadInfo.getTsEntryList().add(str2);
                //2--将m3u8文件里所有的ts地址替换成本地地址
                String str3 = matcher2.group(1);
                // The remote address is replaced by the local file name so the saved playlist
                // points at the downloaded files.
                String fileName = Util.getDownLoadFileNameByUrl(str3);
                result = result.replace(str3, fileName);
            }
            //保存m3u8文件
            FileOutputStream fileOutputStream = null;
            OutputStreamWriter outputStreamWriter = null;
            BufferedWriter bufferedWriter = null;
            try {
                // Written with the platform default charset, since the writer is given none.
                fileOutputStream = new FileOutputStream(m3u8File);
                outputStreamWriter = new OutputStreamWriter(fileOutputStream);
                bufferedWriter = new BufferedWriter(outputStreamWriter);
                bufferedWriter.write(result);
            } catch (Exception e2) {
                return false;
            } finally {
                // Closing the BufferedWriter flushes the text, so a failure here returns false;
                // otherwise the file could be incomplete while true was reported.
                try {
                    if (bufferedWriter != null) {
                        bufferedWriter.close();
                    }
                    if (outputStreamWriter != null) {
                        outputStreamWriter.close();
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return false;
                }
            }
            // Only the first URI= match is handled. A playlist with neither a key nor a segment
            // gets false and nothing is written.
            return true;
        }
        return false;
    }

    /**
     * 把切片地址用";"连接后写入文件
     */
    private boolean writeTsFile(List<String> ts_url, File ts_file) {
        // This local buffer shadows the field, so the playlist text is left untouched. [a, b, c]
        // becomes "a;b;c", and a null or empty list still writes an empty file and returns true.
        StringBuffer stringBuffer = new StringBuffer();
        if (ts_url != null && ts_url.size() > 0) {
            int size = ts_url.size();
            for (int i = 0; i < size; i++) {
                if (i == 0) {
                    stringBuffer.append(ts_url.get(i));
                } else {
                    stringBuffer.append(";");
                    stringBuffer.append(ts_url.get(i));
                }
            }
        }

        FileOutputStream fileOutputStream = null;
        OutputStreamWriter outputStreamWriter = null;
        BufferedWriter bufferedWriter = null;
        try {
            fileOutputStream = new FileOutputStream(ts_file);
            outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            bufferedWriter = new BufferedWriter(outputStreamWriter);
            bufferedWriter.write(stringBuffer.toString());
        } catch (Exception e2) {
            return false;
        } finally {
            try {
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
                if (outputStreamWriter != null) {
                    outputStreamWriter.close();
                }
                if (null != fileOutputStream) {
                    fileOutputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }
}
