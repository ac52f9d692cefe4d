/*
 * Holds only a time string for one service slot, with a plain getter and setter.
 */
package com.torlato.health4doctor.bean;

import com.torlato.HealthBase.bean.BaseBean;

/**
 * 某一时段的服务状态
 */
public class ServiceStatusBean extends BaseBean {
    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
