/*
 * Parameterless request for category options; its empty public constructor sets no state, so every
 * instance is identical.
 */
package com.dravovia.dravovia.api;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;

/**
 *    desc   : 分类选项
 */
public class CateOptionApi implements IRequestApi {

    /**
     *  无参数
     */

    public CateOptionApi() {

    }

    @NonNull
    @Override
    public String getApi() {
        return "v1.cateOption/index";
    }
}
