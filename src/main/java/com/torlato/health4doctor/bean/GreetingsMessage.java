/*
 * A doctor's default greeting, tied to the doctor by docId, with the message text and a status
 * string.
 */
package com.torlato.health4doctor.bean;

import com.torlato.HealthBase.bean.BaseBean;

/**
 * 医生的默认问候语
 */
public class GreetingsMessage extends BaseBean {
    private String docId;
    private String defaultMsg;
    /**
     * The status is a string whose codes are not defined here; compare it with equals, not ==.
     */
    private String status;

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDefaultMsg() {
        return defaultMsg;
    }

    public void setDefaultMsg(String defaultMsg) {
        this.defaultMsg = defaultMsg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
