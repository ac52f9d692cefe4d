/*
 * A department choice: an id and a display name, both strings with plain accessors, whose values
 * pass through unchanged.
 */
package com.torlato.health4doctor.bean;

import com.torlato.HealthBase.bean.SeriBean;

/**
 * 科室
 */
public class DepartmentBean extends SeriBean {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;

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
}
