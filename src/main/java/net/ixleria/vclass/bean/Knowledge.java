/*
 * Represents a knowledge point: its id, name, playback url, owning unit id, collection record id
 * and a latest-learned flag. getId/getName and getKnowId/getKnowName are two accessor pairs over
 * the same two fields. Three static factories parse JSON with Gson. fromRequestJson and
 * fromJsonToList read the "obj" member of a response wrapper, while fromDBJson reads a bare
 * object. generateDownloadUrl derives an archive address from the playback url.
 */
package net.ixleria.vclass.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import net.ixleria.lib.net.Utils.LogUtil;
import net.ixleria.lib.net.Utils.TextUtil;
import net.ixleria.vclass.utils.UrlUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 知识点对象
 */
public class Knowledge implements Serializable {
    private String knowId;//知识点id
    private String knowName;//知识点名称
    private String url;//知识点的路径（播放的视频路径）
    private String knowUnitId;//知识点的所属章节id
    private String listenMarkId;
    private boolean lastListenKnow;
    /**
     * 知识点id
     *
     * @return
     */
    public String getKnowId() {
        return knowId;
    }

    public void setKnowId(String knowId) {
        this.knowId = knowId;
    }

    public String getKnowName() {
        return knowName;
    }

    public void setKnowName(String knowName) {
        this.knowName = knowName;
    }

    /**
     * 获取知识点的所属章节id
     *
     * @return
     */
    public String getKnowUnitId() {
        return knowUnitId;
    }

    public void setKnowUnitId(String knowUnitId) {
        this.knowUnitId = knowUnitId;
    }

    /**
     * 获取收藏id(收藏记录id不是知识点id)
     *
     * @return
     */
    public String getListenMarkId() {
        return listenMarkId;
    }

    public void setListenMarkId(String listenMarkId) {
        this.listenMarkId = listenMarkId;
    }

    /**
     * 是否最新学习
     *
     * @return
     */
    public boolean isLastListenKnow() {
        return lastListenKnow;
    }

    public void setLastListenKnow(boolean lastListenKnow) {
        this.lastListenKnow = lastListenKnow;
    }

    /**
     * 知识点id
     *
     * @return
     */
    public String getId() {
        return knowId;
    }

    public void setId(String id) {
        this.knowId = id;
    }

    /**
     * 知识点名称
     *
     * @return
     */
    public String getName() {
        return knowName;
    }

    public void setName(String name) {
        this.knowName = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 根据播放地址手动拼接出下载地址
     * 播放地址====> .../index.html?path=xxx
     * 下载地址>>>>>>   .../kp/xxx.zip
     *
     * @return
     */
    public String generateDownloadUrl() {
        // A null or empty url returns null before any parsing.
        if(TextUtil.isEmpty(getUrl()))
            return null;
        Map<String, String> map = UrlUtil.URLRequest(getUrl());
        // A null or empty parameter map also returns null.
        if (map != null && map.size() > 0) {
            // Keeps everything before index.html. When index.html is absent the prefix is empty,
            // so the result is only the relative kp/ part. Example: for a url ending in
            // /course/index.html?path=a1, with path mapped to a1, begin is the text up to /course/
            // and the result ends in /course/kp/a1.zip.
            String begin = url.substring(0, url.indexOf("index.html")==-1? 0:url.indexOf("index.html"));
            String end  = "kp/" + map.get("path") + ".zip";
            String finallyUrl = begin + end;
            LogUtil.d("xxx", finallyUrl);
            return finallyUrl;
        }
        return null;
    }

    /**
     * Returns null if the text is not a JSON object, lacks an "obj" member or fails Gson parsing.
     * The obj value is read as text and parsed again.
     */
    public static Knowledge fromRequestJson(String jsonStr) {
        Knowledge knowledge = null;
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            Gson gson = new Gson();
            if (jsonObj.has("obj")) {
                knowledge = gson.fromJson(jsonObj.getString("obj"), Knowledge.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return knowledge;
    }

    public static Knowledge fromDBJson(String jsonStr) {
        Knowledge knowledge = null;
        try {
            Gson gson = new Gson();
            // Empty or null text skips Gson and returns null. This reads the bare JSON that
            // LastLearningOfKnoledge.getContentValues writes for a knowledge.
            if (!TextUtils.isEmpty(jsonStr)) {
                knowledge = gson.fromJson(jsonStr, Knowledge.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return knowledge;
    }

    public static ArrayList<Knowledge> fromJsonToList(String jsonStr) {
        ArrayList<Knowledge> data = null;
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            Gson gson = new Gson();
            if (jsonObj.has("obj")) {
                Type type = new TypeToken<ArrayList<Knowledge>>() {
                }.getType();
                data = gson.fromJson(jsonObj.getString("obj"), type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
