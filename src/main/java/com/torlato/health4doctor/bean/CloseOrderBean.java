/*
 * Carries the nearest upcoming order: its ids, start and end times, a reference now time, and the
 * meeting link with its code, all as unparsed strings.
 */
package com.torlato.health4doctor.bean;

import com.torlato.HealthBase.bean.BaseBean;

/**
 * 最近的一个订单（首页倒计时）
 */
public class CloseOrderBean extends BaseBean {
    private String id;
    private String patientId;
    /**
     * Times stay strings; to count down, parse startTime and endtime in the same format as now and
     * subtract, which keeps the device clock out of the result.
     */
    private String startTime;
    /**
     * The accessors follow the lowercase t in endtime, so they are named getEndtime and
     * setEndtime.
     */
    private String endtime;
    private String now; // 服务器当前时间
    private String meetUrl;
    private String validCode; // 视频会议验证码

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getNow() {
        return now;
    }

    public void setNow(String now) {
        this.now = now;
    }

    public String getMeetUrl() {
        return meetUrl;
    }

    public void setMeetUrl(String meetUrl) {
        this.meetUrl = meetUrl;
    }

    public String getValidCode() {
        return validCode;
    }

    public void setValidCode(String validCode) {
        this.validCode = validCode;
    }
}
