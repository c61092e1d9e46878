/*
 * Parameterless request that marks the income tip as read, paired with HomeIncomeApi, which
 * fetches it.
 */
package com.dravovia.dravovia.api;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;

/**
 *    desc   : 收益提示已读
 */
public class HomeIncomeReadApi implements IRequestApi {


    @NonNull
    @Override
    public String getApi() {
        return "v1.userBalance/incomeRead";
    }
}
