/*
 * Data for a patient's profile page: id, name, age, gender, two photo references and a note, every
 * field a string passed through unchanged.
 */
package com.torlato.health4doctor.bean;

import com.torlato.HealthBase.bean.BaseBean;

/**
 * 患者资料
 */
public class PatientDetailBean extends BaseBean {
    private String id;
    private String name;
    /**
     * Age is a string, so comparing or adding to it needs Integer.parseInt, which throws
     * NumberFormatException for null, "" or non-digits.
     */
    private String age;
    /**
     * Gender codes are not defined in this class; compare them with equals against known
     * constants.
     */
    private String gender;
    private String photo;
    private String aliPhoto;
    private String recommend;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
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

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }
}
