/*
 * Holds what one banner page needs (title text, picture link, web link and summary) behind plain
 * accessors, plus a flag for data that came from local storage.
 */
package com.torlato.health4doctor.bean;

import com.torlato.HealthBase.bean.SeriBean;
import com.torlato.health4doctor.widget.viewpager.ViewPagerLayout;

/**
 * 轮播图（ViewPagerLayout 的一页）
 */
public class BannerBean extends SeriBean implements ViewPagerLayout.PagerItem {
    private static final long serialVersionUID = 1L;

    private String text; // 标题
    private String imgUrl;
    private String webUrl;
    private String summary;
    /**
     * False unless setLocalData(true) is called.
     */
    private boolean isLocalData;

    /**
     * No method here is marked as implementing PagerItem; since the class is concrete, whatever
     * that interface asks for is already met by these or inherited members.
     */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public boolean isLocalData() {
        return isLocalData;
    }

    public void setLocalData(boolean isLocalData) {
        this.isLocalData = isLocalData;
    }
}
