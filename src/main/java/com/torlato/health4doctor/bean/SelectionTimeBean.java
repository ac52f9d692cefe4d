/*
 * One of the doctor's usual booking times: an id and a time string, kept in whatever format it
 * arrives in.
 */
package com.torlato.health4doctor.bean;

import com.torlato.HealthBase.bean.BaseBean;

/**
 * 医生的常用预约时间
 */
public class SelectionTimeBean extends BaseBean {
    private String id;
    private String time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
