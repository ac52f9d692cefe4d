/*
 * Summary row for one patient case: an id, a title and description text, without the images that
 * CasesDetailBean adds.
 */
package com.torlato.health4doctor.bean;

import com.torlato.HealthBase.bean.BaseBean;

/**
 * 患者病历
 */
public class CasesBean extends BaseBean {
    private String id;
    private String title;
    /**
     * caseDisc holds free description text; its accessors pass it through unchanged.
     */
    private String caseDisc;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCaseDisc() {
        return caseDisc;
    }

    public void setCaseDisc(String caseDisc) {
        this.caseDisc = caseDisc;
    }
}
