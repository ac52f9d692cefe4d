/*
 * Holds an article's favourite and like state with its counts, as strings exactly as the server
 * sends them; it adds only getters and setters over five fields to what BaseBean provides.
 */
package com.torlato.health4doctor.bean;

import com.torlato.HealthBase.bean.BaseBean;

/**
 * 文章的收藏和点赞状态，由Gson按接口字段名填充
 */
public class WebViewBean extends BaseBean {
    /**
     * Status fields are text, so callers compare them with "1".equals rather than parsing; a field
     * absent from the response stays null.
     */
    private String storeStatus; // "1"已收藏
    /**
     * Counts are text too; AndroidUtils.getAbsIntNum turns such a value into a display number,
     * giving "0" for null or non-numeric text.
     */
    private String storeNum;
    private String praiseStatus; // "1"已点赞
    private String praiseNum;
    private String shareNum;

    public String getStoreStatus() {
        return storeStatus;
    }

    public void setStoreStatus(String storeStatus) {
        this.storeStatus = storeStatus;
    }

    public String getStoreNum() {
        return storeNum;
    }

    public void setStoreNum(String storeNum) {
        this.storeNum = storeNum;
    }

    public String getPraiseStatus() {
        return praiseStatus;
    }

    public void setPraiseStatus(String praiseStatus) {
        this.praiseStatus = praiseStatus;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getShareNum() {
        return shareNum;
    }

    public void setShareNum(String shareNum) {
        this.shareNum = shareNum;
    }
}
