/*
 * Test data for one carousel page: an image resource id and a description, with plain accessors.
 */
package com.torlato.health4doctor.test;

/**
 * 测试用的轮播页
 */
public class TestViewPagerBean {
    /**
     * Stays 0, which is never a valid resource id, until setResId is called.
     */
    private int resId;
    private String des;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
}
