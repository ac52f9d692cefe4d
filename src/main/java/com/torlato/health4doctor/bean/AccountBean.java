package com.torlato.health4doctor.bean;

import com.torlato.HealthBase.bean.BaseBean;

/**
 * 收支明细中的一条记录：收入（IncomeDetailBean）或提现（WithdrawDetailBean）
 */
public abstract class AccountBean extends BaseBean {
    /** 提现 */
    public static final int TYPE_WITHDRAW = 0;
    /** 收入 */
    public static final int TYPE_INCOME = 1;

    /**
     * 记录类型，TYPE_INCOME或TYPE_WITHDRAW，MyEarningsAdapter按它选择行布局
     */
    public abstract int getType();

}
