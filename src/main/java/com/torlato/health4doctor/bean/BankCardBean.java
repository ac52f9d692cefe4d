/*
 * Wraps only the id of a bound bank card, stored as a string with a plain getter and setter.
 */
package com.torlato.health4doctor.bean;

import com.torlato.HealthBase.bean.BaseBean;

/**
 * 绑定的银行卡
 */
public class BankCardBean extends BaseBean {
    private String bankCardId;

    public String getBankCardId() {
        return bankCardId;
    }

    public void setBankCardId(String bankCardId) {
        this.bankCardId = bankCardId;
    }
}
