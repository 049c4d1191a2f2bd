/*
 * A read-only lesson entry; the lesson kind is a String, so test it with "1".equals(lessonType).
 */
package com.privavo.tsf.module.main.bean;

/**
 * 课堂(lesson/list.do)的一项：lessonType 为 "1" 是图文，否则是视频。
 */
public class LessonBean {
    private String id;
    private String title;
    private String lessonType;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLessonType() {
        return lessonType;
    }
}
