/*
 * Full record of one case: the same id, title and description as CasesBean, plus a list of
 * CasesDetailImgBean pictures.
 */
package com.torlato.health4doctor.bean;

import com.torlato.HealthBase.bean.BaseBean;

import java.util.List;

/**
 * 病历详情
 */
public class CasesDetailBean extends BaseBean {
    private String id;
    private String title;
    private String caseDisc;
    /**
     * Null until setImgs runs; the setter keeps the given list itself, so a caller that changes
     * that list afterward changes this bean too.
     */
    private List<CasesDetailImgBean> imgs; // 病历图片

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

    public List<CasesDetailImgBean> getImgs() {
        return imgs;
    }

    public void setImgs(List<CasesDetailImgBean> imgs) {
        this.imgs = imgs;
    }
}
