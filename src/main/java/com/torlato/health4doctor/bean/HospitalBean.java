/*
 * A hospital with its own id and name, plus the id and name of its city and province, all strings
 * behind plain accessors.
 */
package com.torlato.health4doctor.bean;

import com.torlato.HealthBase.bean.SeriBean;

/**
 * 医院
 */
public class HospitalBean extends SeriBean {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String cid; // 城市id
    /**
     * The accessors for cName and pName keep a lowercase letter after get and set; JavaBeans
     * introspection turns getcName into the property cName, while a rename to getCName would give
     * CName.
     */
    private String cName;
    private String pid; // 省份id
    private String pName;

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

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getcName() {
        return cName;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }
}
