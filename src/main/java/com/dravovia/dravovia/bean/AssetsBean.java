/*
 * Carries an account's asset summary: balance, yesterday's income and promotion income as strings,
 * and the accumulated income count and its unread count as ints, all read through getters.
 */
package com.dravovia.dravovia.bean;

/**
 * 资产
 * <p/>
 */
public class AssetsBean {

    /**
     * Money values are strings, so callers must parse them before doing any arithmetic.
     */
    private String account_balance; // 账户余额
    private String yesterday_income; // 昨日收益
    private int income_count; // 累计收益
    private int income_count_unread; // 累计收益(未读) 个人主页头像显示的未读消息

    private String income_val; // 推广收益

    public String getAccountBalance() {
        return account_balance;
    }

    public String getIncomeVal() {
        return income_val;
    }

    public String getYesterdayIncome() {
        return yesterday_income;
    }

    public int getIncomeCount() {
        return income_count;
    }

    public int getIncomeCountUnread() {
        return income_count_unread;
    }
}
