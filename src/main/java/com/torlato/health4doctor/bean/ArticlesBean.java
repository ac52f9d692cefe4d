/*
 * Data holder for one topic article, the row type that SubjectAdapter passes on to
 * HealthRecommendAdapter; fields are set and read with no validation or conversion.
 */
package com.torlato.health4doctor.bean;

import com.torlato.HealthBase.bean.BaseBean;

/**
 * 专题文章
 */
public class ArticlesBean extends BaseBean {
    private String id;
    private String title;
    private String description;
    /**
     * url and imgUrl are two independent strings; nothing ties one to the other, so either may be
     * set without the other.
     */
    private String url;
    private String imgUrl;
    /**
     * Kept as the raw string with no date parsing, so its format is whatever the supplier gave.
     */
    private String createDate;
    /**
     * Defaults to false and becomes true only through setLocalData.
     */
    private boolean isLocalData;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public boolean isLocalData() {
        return isLocalData;
    }

    public void setLocalData(boolean isLocalData) {
        this.isLocalData = isLocalData;
    }
}
