/*
 * A comment on a post, read-only except for reply, which has a setter so a merchant answer can be
 * written into the held instance.
 */
package com.privavo.tsf.module.main.bean;

/**
 * 动态评论(topicEva/list.do)的一项，reply 为商家回复。
 */
public class DynamicCommentBean {
    private String id;
    private String nickName;
    private String pic;
    private String content;
    private String createTime;
    /**
     * reply is not initialised here, so it is null until something sets it.
     */
    private String reply;

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPic() {
        return pic;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }
}
