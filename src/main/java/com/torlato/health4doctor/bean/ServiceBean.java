/*
 * Lighter order-list record with six String fields, id, patientName, serviceDate and three status
 * values, each also found under the same name in OrderDetailBean. It extends BaseBean and only
 * stores and returns values.
 */
package com.torlato.health4doctor.bean;

import com.torlato.HealthBase.bean.BaseBean;

/***
 * 服务信息（订单列表）
 */
public class ServiceBean extends BaseBean {
    private String id;
    private String patientName;
    private String serviceDate;
    /**
     * Statuses are kept as raw strings; no mapping to meanings happens in this class.
     */
    private String payStatus;
    private String backOrderStatus;
    private String orderStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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


}
