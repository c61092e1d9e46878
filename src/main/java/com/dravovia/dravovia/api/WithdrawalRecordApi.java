/*
 * Paged withdrawal record list request. Limit and page are ints that stay 0 unless setLimit and
 * setPage are called before sending.
 */
package com.dravovia.dravovia.api;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;

/**
 * desc   : 提现记录
 */
public class WithdrawalRecordApi implements IRequestApi {

    private int limit;
    private int page;

    public WithdrawalRecordApi setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public WithdrawalRecordApi setPage(int page) {
        this.page = page;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "v1.UserWithdrawal/list";
    }
}
