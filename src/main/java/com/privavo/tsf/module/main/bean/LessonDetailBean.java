/*
 * Holds a lesson's detail as a header of title, readNum, author and videoPath plus an ordered
 * picList of text-and-picture blocks.
 */
package com.privavo.tsf.module.main.bean;

import java.util.List;

/**
 * 课堂详情(lesson/detail.do)：lesson 为标题信息，picList 为图文内容。
 */
public class LessonDetailBean {
    private LessonBean lesson;
    private List<PicListBean> picList;

    public LessonBean getLesson() {
        return lesson;
    }

    public List<PicListBean> getPicList() {
        return picList;
    }

    /**
     * This nested LessonBean is a different class from the top-level LessonBean in the same
     * package: it has readNum, author and videoPath instead of id and lessonType, so each import
     * must name the right one.
     */
    public static class LessonBean {
        private String title;
        private String readNum;
        private String author;
        private String videoPath;

        public String getTitle() {
            return title;
        }

        public String getReadNum() {
            return readNum;
        }

        public String getAuthor() {
            return author;
        }

        public String getVideoPath() {
            return videoPath;
        }
    }

    public static class PicListBean {
        private String content;
        private String pic;

        public String getContent() {
            return content;
        }

        public String getPic() {
            return pic;
        }
    }
}
