/*
 * Pair of income and withdrawal amounts kept as strings and read only through getters.
 */
package com.dravovia.dravovia.bean;

/**
 * income bean
 * <p>
 */
public class IncomeBean {

    private String income_val;
    private String withdrawal_val;

    public String getIncomeVal() {
        return income_val;
    }

    public String getWithdrawalVal() {
        return withdrawal_val;
    }
}
