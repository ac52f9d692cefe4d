/*
 * One saved article as it appears in a list: title, summary, image link and creation date, all
 * strings passed through unchanged.
 */
package com.torlato.health4doctor.bean;

import com.torlato.HealthBase.bean.BaseBean;

/**
 * 收藏的文章
 */
public class CollectionBean extends BaseBean {
    private String title;
    private String summary;
    private String image;
    /**
     * createDate is kept as text, so sorting by it means parsing it or comparing strings in the
     * supplier's format.
     */
    private String createDate;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
