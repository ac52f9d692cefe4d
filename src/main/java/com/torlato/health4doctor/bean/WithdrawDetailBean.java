/*
 * One withdrawal record in the account history, with all values kept as received strings. getType
 * reports TYPE_WITHDRAW, so code that holds AccountBean rows can tell this kind apart.
 * getAccountType turns the payout method into the label shown for the account.
 */
package com.torlato.health4doctor.bean;

/**
 * 提现明细
 */
public class WithdrawDetailBean extends AccountBean {
    private String amounts; // 提现金额
    private String status;
    private String payType; // 提现方式，"1"支付宝
    private String payAccount; // 提现账号
    private String createDate;
    private String withdrawStatusMsg; // 提现状态说明
    private String bankName;
    private String accountName;

    /**
     * The constant comes from AccountBean; overriding this method is how a mixed list recognises
     * withdrawal rows.
     */
    @Override
    public int getType() {
        return TYPE_WITHDRAW;
    }

    /**
     * 提现账户的名称：支付宝，或银行卡所属银行
     */
    public String getAccountType() {
        // The literal is the receiver of equals, so a null payType falls to the bank branch
        // instead of throwing. For example, payType "1" yields the fixed label, while payType "2"
        // yields bankName, which may itself be null.
        return "1".equals(payType) ? "支付宝" : bankName;
    }

    public String getAmounts() {
        return amounts;
    }

    public void setAmounts(String amounts) {
        this.amounts = amounts;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayAccount() {
        return payAccount;
    }

    public void setPayAccount(String payAccount) {
        this.payAccount = payAccount;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getWithdrawStatusMsg() {
        return withdrawStatusMsg;
    }

    public void setWithdrawStatusMsg(String withdrawStatusMsg) {
        this.withdrawStatusMsg = withdrawStatusMsg;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }
}
