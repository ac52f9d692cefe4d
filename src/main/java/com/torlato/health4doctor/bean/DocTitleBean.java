/*
 * A job or academic title option with an id and text; toString returns the text so that a list
 * widget can show it.
 */
package com.torlato.health4doctor.bean;

import com.torlato.HealthBase.bean.BaseBean;

/**
 * 职称（职称与学术职称）
 */
public class DocTitleBean extends BaseBean {
    private String id;
    private String title;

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

    /** 滚轮上显示的文字 */
    @Override
    public String toString() {
        // Null when the title was never set.
        return title;
    }
}
