/*
 * Profile of the signed-in doctor: contact and identity data, photo and code image links, approval
 * state, place of work as pairs of ids and names, a meeting link, a payout account and three hx
 * fields. Only isUserInfoCompletely adds logic, and every other member reads or writes one field
 * without checks.
 */
package com.torlato.health4doctor.bean;

import android.text.TextUtils;

import com.torlato.HealthBase.bean.SeriBean;

/**
 * 登录医生的信息，登录后保存在本地（StorageUtils）
 */
public class UserBean extends SeriBean {
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * The mobile number is kept as text, so leading zeros or a plus sign survive.
     */
    private String mobile; // 手机号
    private String name; // 姓名
    private String age;
    /**
     * The codes are strings; test with "1".equals(gender), which is simply false when gender is
     * null.
     */
    private String gender; // "1"男, "2"女
    private String photo; // 头像完整地址
    /**
     * photo and halfPhotoPath are stored side by side and nothing here builds one from the other,
     * so a change to one leaves the other as it was.
     */
    private String halfPhotoPath; // 服务器返回的头像相对路径
    private String aliPhoto;
    /**
     * image2D and aliImage2D, like photo and aliPhoto, are pairs that are set independently.
     */
    private String image2D; // 二维码图片地址
    private String aliImage2D;
    private String certificate; // 资格证书图片地址
    /**
     * Despite the is prefix this is a string holding 0, 1 or 2, not a boolean; its getter is
     * getIsApproved, and "2".equals(isApproved) tests for approval.
     */
    private String isApproved; // 0 未申请 1 审核中 2 审核通过
    private String introduction; // 简介
    /**
     * Each place-of-work item is an id and name pair (province, city, hospital, department, job
     * title, academic title); each setter touches one half only, so changing a choice should set
     * both halves.
     */
    private String provId;
    private String provName;
    private String cityId;
    private String cityName;
    private String hospitalId;
    private String hospital;
    private String deparId;
    private String depar; // 科室
    private String jobtitleId;
    private String jobtitle; // 职称
    private String acdetitleId;
    private String acdetitle; // 学术职称
    /**
     * Separate from the meetUrl carried by CloseOrderBean; nothing here keeps the two in step.
     */
    private String meetUrl; // 视频会议地址
    private String exchAccount; // 提现账号
    /**
     * exchType and exchAccount are set independently; nothing here checks the account against the
     * type.
     */
    private String exchType; // 提现方式，"1"支付宝
    /**
     * hxstatus, hxuser and hxpwd are plain strings with no checks or defaults.
     */
    private String hxstatus;
    private String hxuser;
    private String hxpwd;

    /**
     * 个人信息是否完善：完善信息页的必填项（姓名、医院、科室、职称）都已填写
     */
    public boolean isUserInfoCompletely() {
        // TextUtils.isEmpty is true for null or length 0, so " " counts as filled, and only the
        // four display names are tested, not their ids, so a bean with hospital "X" and a null
        // hospitalId still passes. Example: name "A", hospital "B", depar "" and jobtitle "C" give
        // false because depar is empty, and the && chain stops at that first empty field.
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(hospital) && !TextUtils.isEmpty(depar)
                && !TextUtils.isEmpty(jobtitle);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    public String getHalfPhotoPath() {
        return halfPhotoPath;
    }

    public void setHalfPhotoPath(String halfPhotoPath) {
        this.halfPhotoPath = halfPhotoPath;
    }

    public String getAliPhoto() {
        return aliPhoto;
    }

    public void setAliPhoto(String aliPhoto) {
        this.aliPhoto = aliPhoto;
    }

    public String getImage2D() {
        return image2D;
    }

    public void setImage2D(String image2D) {
        this.image2D = image2D;
    }

    public String getAliImage2D() {
        return aliImage2D;
    }

    public void setAliImage2D(String aliImage2D) {
        this.aliImage2D = aliImage2D;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getIsApproved() {
        return isApproved;
    }

    public void setIsApproved(String isApproved) {
        this.isApproved = isApproved;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getProvId() {
        return provId;
    }

    public void setProvId(String provId) {
        this.provId = provId;
    }

    public String getProvName() {
        return provName;
    }

    public void setProvName(String provName) {
        this.provName = provName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getDeparId() {
        return deparId;
    }

    public void setDeparId(String deparId) {
        this.deparId = deparId;
    }

    public String getDepar() {
        return depar;
    }

    public void setDepar(String depar) {
        this.depar = depar;
    }

    public String getJobtitleId() {
        return jobtitleId;
    }

    public void setJobtitleId(String jobtitleId) {
        this.jobtitleId = jobtitleId;
    }

    public String getJobtitle() {
        return jobtitle;
    }

    public void setJobtitle(String jobtitle) {
        this.jobtitle = jobtitle;
    }

    public String getAcdetitleId() {
        return acdetitleId;
    }

    public void setAcdetitleId(String acdetitleId) {
        this.acdetitleId = acdetitleId;
    }

    public String getAcdetitle() {
        return acdetitle;
    }

    public void setAcdetitle(String acdetitle) {
        this.acdetitle = acdetitle;
    }

    public String getMeetUrl() {
        return meetUrl;
    }

    public void setMeetUrl(String meetUrl) {
        this.meetUrl = meetUrl;
    }

    public String getExchAccount() {
        return exchAccount;
    }

    public void setExchAccount(String exchAccount) {
        this.exchAccount = exchAccount;
    }

    public String getExchType() {
        return exchType;
    }

    public void setExchType(String exchType) {
        this.exchType = exchType;
    }

    public String getHxstatus() {
        return hxstatus;
    }

    public void setHxstatus(String hxstatus) {
        this.hxstatus = hxstatus;
    }

    public String getHxuser() {
        return hxuser;
    }

    public void setHxuser(String hxuser) {
        this.hxuser = hxuser;
    }

    public String getHxpwd() {
        return hxpwd;
    }

    public void setHxpwd(String hxpwd) {
        this.hxpwd = hxpwd;
    }
}
