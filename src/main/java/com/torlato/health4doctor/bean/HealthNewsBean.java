/*
 * One health news item or topic, with text, two image links, a creation date and reader counts,
 * plus a local-data flag; every field is a raw value behind plain accessors.
 */
package com.torlato.health4doctor.bean;

import com.torlato.HealthBase.bean.SeriBean;

/**
 * 健康资讯，由Gson按接口字段名填充
 */
public class HealthNewsBean extends SeriBean {
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * Test with "1".equals(type), which gives false rather than failing when type is null.
     */
    private String type; // "1"专题
    private String title;
    private String summary;
    private String image;
    /**
     * Kept separate from image; nothing here chooses between the two by type.
     */
    private String specialImage; // 专题图片
    /**
     * Spelled creatDate, and the accessor names follow that spelling.
     */
    private String creatDate;
    /**
     * The three counts are strings, so arithmetic needs Integer.parseInt first, which throws
     * NumberFormatException for null, "" or text such as "12k"; guard the call or catch the
     * exception.
     */
    private String praiseNum; // 点赞数
    private String inreadNum; // 阅读数
    private String shareNum; // 分享数
    /**
     * False until setLocalData(true) is called.
     */
    private boolean isLocalData;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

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

    public String getSpecialImage() {
        return specialImage;
    }

    public void setSpecialImage(String specialImage) {
        this.specialImage = specialImage;
    }

    public String getCreatDate() {
        return creatDate;
    }

    public void setCreatDate(String creatDate) {
        this.creatDate = creatDate;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getInreadNum() {
        return inreadNum;
    }

    public void setInreadNum(String inreadNum) {
        this.inreadNum = inreadNum;
    }

    public String getShareNum() {
        return shareNum;
    }

    public void setShareNum(String shareNum) {
        this.shareNum = shareNum;
    }

    public boolean isLocalData() {
        return isLocalData;
    }

    public void setLocalData(boolean isLocalData) {
        this.isLocalData = isLocalData;
    }
}
