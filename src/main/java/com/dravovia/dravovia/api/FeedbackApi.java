/*
 * Request that saves one feedback entry with text content, a detail image value and contact
 * information, all plain strings set through chained setters.
 */
package com.dravovia.dravovia.api;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;

/**
 *    desc   : 问题反馈
 */
public class FeedbackApi implements IRequestApi {

    /**
     * content : 反馈内容
     * detail_img : 详情图片
     * contact_info : 联系方式
     */

    private String content;
    /**
     * detail_img holds text, not a File, so any image goes in as a string value.
     */
    private String detail_img;
    private String contact_info;

    /**
     * No setter checks for empty or null input.
     */
    public FeedbackApi setContactInfo(String contact_info) {
        this.contact_info = contact_info;
        return this;
    }

    public FeedbackApi setContent(String content) {
        this.content = content;
        return this;
    }

    public FeedbackApi setDetailImg(String detail_img) {
        this.detail_img = detail_img;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "v1.feedback/save";
    }
}
