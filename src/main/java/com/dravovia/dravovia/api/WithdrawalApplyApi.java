/*
 * Withdrawal application request: the amount, the receiving account's holder name, number and bank
 * name, and a transfer channel, each set through a chained setter.
 */
package com.dravovia.dravovia.api;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;

/**
 * desc   : 提现申请
 */
public class WithdrawalApplyApi implements IRequestApi {

    /**
     * Money is kept as a string, so no numeric checking or rounding happens here. transfer_channel
     * is an int that stays 0 if unset.
     */
    private String money;
    private String bank_user_name;
    private String bank_no;
    private String bank_name;
    private int transfer_channel;

    public WithdrawalApplyApi setMoney(String money) {
        this.money = money;
        return this;
    }

    public WithdrawalApplyApi setBankName(String bankName) {
        bank_name = bankName;
        return this;
    }

    public WithdrawalApplyApi setBankNo(String bankNo) {
        bank_no = bankNo;
        return this;
    }

    public WithdrawalApplyApi setBankUserName(String bankUserName) {
        bank_user_name = bankUserName;
        return this;
    }

    public WithdrawalApplyApi setTransferChannel(int transferChannel) {
        transfer_channel = transferChannel;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "v1.UserWithdrawal/save";
    }
}
