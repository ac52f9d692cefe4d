/*
 * One system message: id, int type, title, content, date, link and related order id, with read and
 * local-data flags; the accessors pass values through unchanged.
 */
package com.torlato.health4doctor.bean;

import com.torlato.HealthBase.bean.BaseBean;

/**
 * 系统消息（SystemMsg表的一行）
 */
public class MessageBean extends BaseBean {
    private int id;
    /**
     * An int, so an unset type reads 0.
     */
    private int type; // 消息类型，见TableColumns
    private String title;
    private String content;
    /**
     * The date is kept as text and not parsed here.
     */
    private String date;
    /**
     * url and orderId are plain strings with no check; either stays null unless set.
     */
    private String url;
    private String orderId;
    /**
     * Both booleans default to false, so a new bean counts as unread and not local until a setter
     * says otherwise.
     */
    private boolean read; // 是否已读
    private boolean isLocalData;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isLocalData() {
        return isLocalData;
    }

    public void setLocalData(boolean isLocalData) {
        this.isLocalData = isLocalData;
    }
}
