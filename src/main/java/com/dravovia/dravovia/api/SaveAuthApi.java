/*
 * Request that saves identity verification details. It holds an int auth type plus ID card front
 * and back, work type, company and income, an education image, and both sides of a driver's
 * licence. Every value except the type is a string, and every setter stores the value and returns
 * this, so callers may fill any subset. Nothing in this class ties fields to the type or checks
 * them.
 */
package com.dravovia.dravovia.api;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;

/**
 *    desc   : 认证信息
 */
public class SaveAuthApi implements IRequestApi {

    /**
     * auth_type : 证件类型
     * identity_card_front : 身份证正面
     * identity_card_back : 身份证背面
     * work_type : 职业类型
     * work_company : 工作公司
     * work_income : 工作收入
     * education_image : 学历图片
     * driver_licence_main : 驾驶证主证图片
     * driver_licence_deputy : 驾驶证副证图片
     */

    private int auth_type;
    /**
     * The ID card images are strings, not files, so they hold whatever reference the caller passes
     * in.
     */
    private String identity_card_front;
    private String identity_card_back;
    /**
     * 职业类型
     */
    private String work_type;
    private String work_company;
    /**
     * Income is a string, so no number format is enforced.
     */
    private String work_income;
    /**
     * 学历图片
     */
    private String education_image;
    /**
     * main and deputy are the two licence images; each stays null unless set.
     */
    private String driver_licence_main;
    private String driver_licence_deputy;

    /**
     * auth_type is 0 if it is never set.
     */
    public SaveAuthApi setAuthType(int auth_type) {
        this.auth_type = auth_type;
        return this;
    }

    public SaveAuthApi setDriverLicenceDeputy(String driver_licence_deputy) {
        this.driver_licence_deputy = driver_licence_deputy;
        return this;
    }

    public SaveAuthApi setDriverLicenceMain(String driver_licence_main) {
        this.driver_licence_main = driver_licence_main;
        return this;
    }

    public SaveAuthApi setEducationImage(String education_image) {
        this.education_image = education_image;
        return this;
    }

    public SaveAuthApi setIdentityCardBack(String identity_card_back) {
        this.identity_card_back = identity_card_back;
        return this;
    }

    public SaveAuthApi setIdentityCardFront(String identity_card_front) {
        this.identity_card_front = identity_card_front;
        return this;
    }

    public SaveAuthApi setWorkCompany(String work_company) {
        this.work_company = work_company;
        return this;
    }

    public SaveAuthApi setWorkIncome(String work_income) {
        this.work_income = work_income;
        return this;
    }

    public SaveAuthApi setWorkType(String work_type) {
        this.work_type = work_type;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "v1.userAuth/saveAuth";
    }
}
