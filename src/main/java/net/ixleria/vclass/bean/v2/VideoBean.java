/*
 * Serializable record for one lesson video, holding its id, name, MP4 address and a timestamp from
 * the server side, plus a local file path and the course and knowledge item it is tied to on the
 * device. Every member is a plain field accessor with no checks or derived values.
 */
package net.ixleria.vclass.bean.v2;

import java.io.Serializable;

/**
 * 课时视频信息；videoPath、courseId、knowledgeItemId 为本地使用
 */
public class VideoBean extends Basebean implements Serializable {
    /**
     * Fixed serial version, so serialized copies stay compatible while the field set is unchanged.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Server-side id of the video, distinct from the course and knowledge item ids below.
     */
    private long id;
    private String name;
    private String mp4Url;
    private long timestamp;
    private String videoPath;
    private long courseId;
    private long knowledgeItemId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMp4Url() {
        return mp4Url;
    }

    public void setMp4Url(String mp4Url) {
        this.mp4Url = mp4Url;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public long getKnowledgeItemId() {
        return knowledgeItemId;
    }

    public void setKnowledgeItemId(long knowledgeItemId) {
        this.knowledgeItemId = knowledgeItemId;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
