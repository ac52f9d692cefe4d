/*
 * Data record for one entry of the doctor's order list, covering the patient (name, age, gender,
 * mobile, photos), the booked service dates, order and payment status, the linked medical case and
 * meeting details. It extends BaseBean and adds only private String fields with plain getters and
 * setters; no method checks or transforms a value. ServiceBean carries a lighter subset under the
 * same names: id, patientName, serviceDate, payStatus, backOrderStatus and orderStatus.
 */
package com.torlato.health4doctor.bean;

import com.torlato.HealthBase.bean.BaseBean;

/**
 * 坐诊信息（订单列表）
 */
public class OrderDetailBean extends BaseBean {
    /**
     * The patient photo is held in two fields, photo and aliPhoto; this class doesn't choose
     * between them, and setting one leaves the other as it was.
     */
    private String aliPhoto;//患者头像支付宝云Domain
    private String serviceStartDate;//用户选择时间
    private String dateId;
    /**
     * Numeric-looking values such as age, price and orderNum are Strings: they are kept exactly as
     * set, must be parsed before arithmetic, and read as null when never set.
     */
    private String age;
    private String mobile;
    private String photo;
    /**
     * id is a separate String from patientId, caseId and dateId; none is derived from another.
     */
    private String id;
    private String patientName;
    /**
     * Three independent status strings, orderStatus, backOrderStatus and payStatus; nothing here
     * derives one from another, so each must be set on its own.
     */
    private String orderStatus;
    private String backOrderStatus;
    private String gender;
    private String patientId;
    private String orderDisc;//订单标签
    private String payStatus;//支付状态
    private String closedServiceDate;//停诊日期
    private String serviceDate;//坐诊信息
    private String orderNum;//1: 就诊前，2:补充图文，3:就诊中，4:补充视频，5:就诊后
    private String caseTitle;//病历标题
    private String caseDisc;//病历描述（w+"("+m+")"）
    /**
     * caseId sits beside caseTitle and caseDisc, which hold that case's title and description
     * text.
     */
    private String caseId;//病历ID
    private String docValidCode;
    private String meetUrl;
    private String price;

    public String getAliPhoto() {
        return aliPhoto;
    }

    public void setAliPhoto(String aliPhoto) {
        this.aliPhoto = aliPhoto;
    }

    public String getServiceStartDate() {
        return serviceStartDate;
    }

    public void setServiceStartDate(String serviceStartDate) {
        this.serviceStartDate = serviceStartDate;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getServiceDate() {
        return serviceDate;
    }

    public void setServiceDate(String serviceDate) {
        this.serviceDate = serviceDate;
    }

    public String getCaseTitle() {
        return caseTitle;
    }

    public void setCaseTitle(String caseTitle) {
        this.caseTitle = caseTitle;
    }

    public String getBackOrderStatus() {
        return backOrderStatus;
    }

    public void setBackOrderStatus(String backOrderStatus) {
        this.backOrderStatus = backOrderStatus;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClosedServiceDate() {
        return closedServiceDate;
    }

    public void setClosedServiceDate(String closedServiceDate) {
        this.closedServiceDate = closedServiceDate;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getCaseDisc() {
        return caseDisc;
    }

    public void setCaseDisc(String caseDisc) {
        this.caseDisc = caseDisc;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getCaseId() {
        return caseId;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }

    public String getOrderDisc() {
        return orderDisc;
    }

    public void setOrderDisc(String orderDisc) {
        this.orderDisc = orderDisc;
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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getDateId() {
        return dateId;
    }

    public void setDateId(String dateId) {

        this.dateId = dateId;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getDocValidCode() {
        return docValidCode;
    }

    public void setDocValidCode(String docValidCode) {
        this.docValidCode = docValidCode;
    }

    public String getMeetUrl() {
        return meetUrl;
    }

    public void setMeetUrl(String meetUrl) {
        this.meetUrl = meetUrl;
    }


}
