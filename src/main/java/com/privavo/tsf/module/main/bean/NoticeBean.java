/*
 * A read-only post entry whose media fields are packed comma-separated Strings that the reader has
 * to split.
 */
package com.privavo.tsf.module.main.bean;

import java.io.Serializable;

/**
 * 动态(topic/list.do)的一项：type 为 "1" 是视频，videoPath 为 "视频地址,封面地址"，
 * pics 为逗号分隔的图片地址。
 */
public class NoticeBean implements Serializable {
    private String id;
    private String type;
    private String content;
    private String createTime;
    private String evaNum;
    private String pics;
    /**
     * For type "1", splitting "v.mp4,c.jpg" on the comma gives the video at index 0 and the cover
     * at index 1.
     */
    private String videoPath;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getEvaNum() {
        return evaNum;
    }

    public String getPics() {
        return pics;
    }

    public String getVideoPath() {
        return videoPath;
    }
}
