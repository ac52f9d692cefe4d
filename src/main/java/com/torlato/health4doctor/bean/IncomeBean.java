/*
 * Groups one month's account records under a month label, with separate counts of withdrawals and
 * incomes.
 */
package com.torlato.health4doctor.bean;

import com.torlato.HealthBase.bean.BaseBean;

import java.util.List;

/**
 * 一个月的收支记录，提现在前、收入在后
 */
public class IncomeBean extends BaseBean {
    private String month;
    private int withDrawSize; // 提现笔数
    private int incomeSize; // 收入笔数
    /**
     * The counts are set apart from the list and never checked against it; with 2 withdrawals and
     * 3 incomes in the order stated above, entries 0-1 are withdrawals and entries 2-4 are
     * incomes.
     */
    private List<AccountBean> accountBeanList;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public int getWithDrawSize() {
        return withDrawSize;
    }

    public void setWithDrawSize(int withDrawSize) {
        this.withDrawSize = withDrawSize;
    }

    public int getIncomeSize() {
        return incomeSize;
    }

    public void setIncomeSize(int incomeSize) {
        this.incomeSize = incomeSize;
    }

    public List<AccountBean> getAccountBeanList() {
        return accountBeanList;
    }

    public void setAccountBeanList(List<AccountBean> accountBeanList) {
        this.accountBeanList = accountBeanList;
    }
}
