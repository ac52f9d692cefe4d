/*
 * A patient row in the doctor's list: id, name, note and two photo references; it feeds the
 * ConverterBean interface with the patient's name.
 */
package com.torlato.health4doctor.bean;

import com.torlato.HealthBase.bean.BaseBean;
import com.torlato.HealthBase.utils.converter2pinyin.ConverterBean;

/**
 * 我的患者列表项
 */
public class PatientBean extends BaseBean implements ConverterBean {
    private String patientId;
    private String patientName;
    /**
     * recommend holds free text; nothing here limits its length or content.
     */
    private String recommend;
    /**
     * photo and aliPhoto are set separately, and neither is derived from the other.
     */
    private String photo;
    private String aliPhoto;

    @Override
    public String getString() {
        // Same value as getPatientName, so null when no name was set.
        return patientName;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getAliPhoto() {
        return aliPhoto;
    }

    public void setAliPhoto(String aliPhoto) {
        this.aliPhoto = aliPhoto;
    }
}
