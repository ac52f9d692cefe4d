/*
 * One picture attached to a case, with its id, an image link, a second path kept as aliFilePath,
 * and a caption.
 */
package com.torlato.health4doctor.bean;

import com.torlato.HealthBase.bean.SeriBean;

/**
 * 病历图片
 */
public class CasesDetailImgBean extends SeriBean {
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * imgUrl and aliFilePath are independent strings; nothing here derives one from the other or
     * requires both.
     */
    private String imgUrl;
    private String aliFilePath;
    private String caseImgDisc; // 图片描述

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getAliFilePath() {
        return aliFilePath;
    }

    public void setAliFilePath(String aliFilePath) {
        this.aliFilePath = aliFilePath;
    }

    public String getCaseImgDisc() {
        return caseImgDisc;
    }

    public void setCaseImgDisc(String caseImgDisc) {
        this.caseImgDisc = caseImgDisc;
    }
}
