/*
 * A row in the order list: order id, patient id and name, service date, three status strings and
 * two photo references, all plain strings.
 */
package com.torlato.health4doctor.bean;

import com.torlato.HealthBase.bean.BaseBean;

/**
 * 订单列表项
 */
public class OrderBean extends BaseBean {
    private String id;
    private String patientId;
    private String patientName;
    /**
     * serviceDate stays a string in the supplier's format.
     */
    private String serviceDate;
    /**
     * payStatus, backOrderStatus and orderStatus are independent strings whose codes are not
     * defined here; setting one leaves the others as they were, and comparing as
     * constant.equals(value) stays false when a status is null.
     */
    private String payStatus;
    private String backOrderStatus;
    private String orderStatus;
    /**
     * photo and aliPhoto are two separate image references; nothing here falls back from one to
     * the other when one is empty.
     */
    private String photo;
    private String aliPhoto;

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

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getServiceDate() {
        return serviceDate;
    }

    public void setServiceDate(String serviceDate) {
        this.serviceDate = serviceDate;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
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
