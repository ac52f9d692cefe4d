/*
 * One selectable bank, holding an id, a display name, an icon path and a recommend value, all
 * behind plain accessors.
 */
package com.torlato.health4doctor.bean;

import com.torlato.HealthBase.bean.SeriBean;

/**
 * 银行
 */
public class BankBean extends SeriBean {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String iconurl; // 图标路径
    /**
     * An int, so a bank built without it reads 0; no value is interpreted in this class.
     */
    private int recommend; // 推荐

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

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }
}
