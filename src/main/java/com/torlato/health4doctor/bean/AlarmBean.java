/*
 * Plain holder for one reminder alarm; each field has a bare getter and setter with no checks, so
 * whatever is set comes back unchanged and unset fields read as 0, 0L or null.
 */
package com.torlato.health4doctor.bean;

import com.torlato.HealthBase.bean.SeriBean;

/**
 * 服务提醒闹钟（Clock表的一行）
 */
public class AlarmBean extends SeriBean {
    private static final long serialVersionUID = 1L;

    private int id;
    private String userId;
    private String serviceId;
    /**
     * Held as a long because millisecond counts outgrow an int quickly: Integer.MAX_VALUE
     * milliseconds is only about 24.8 days.
     */
    private long millisecond; // 提醒时刻
    /**
     * An int code, so a bean built without setType reads 0.
     */
    private int type; // 闹钟类型，见ConstantValues.AlarmType
    private String notificContent; // 通知内容

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public long getMillisecond() {
        return millisecond;
    }

    public void setMillisecond(long millisecond) {
        this.millisecond = millisecond;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNotificContent() {
        return notificContent;
    }

    public void setNotificContent(String notificContent) {
        this.notificContent = notificContent;
    }
}
