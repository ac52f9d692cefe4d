/*
 * One income record; it fixes its type to TYPE_INCOME so that a list of AccountBean can tell it
 * apart from withdrawals.
 */
package com.torlato.health4doctor.bean;

/**
 * 收入明细（一笔视频服务收入）
 */
public class IncomeDetailBean extends AccountBean {
    private String name; // 患者姓名
    /**
     * Kept as a string so trailing zeros survive: "12.50" would print as 12.5 if stored as a
     * double.
     */
    private String price; // 收入金额，两位小数
    private String orderNum; // 订单号
    private String createDate;

    @Override
    public int getType() {
        // Constant, whatever the fields hold.
        return TYPE_INCOME;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
