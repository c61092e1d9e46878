/*
 * Holds a user's profile and account summary: identity and login fields, balance and income as
 * text, tagging and task counts, and storage use in both numeric and text form. Getters rename the
 * snake_case fields to camelCase. Only alipay_openid, avatar, name and openid have setters, so
 * just those four can be updated on a loaded object. The rest keep whatever reflection, such as
 * Gson parsing, put into them.
 */
package com.dravovia.dravovia.bean;

public class UserBean {

    /**
     * Money values here and in month_income are strings, so callers display them or parse them;
     * they are not computed with as numbers.
     */
    private String account_balance;             //  账户余额
    private String alipay_openid;               //  支付宝账户
    private String avatar;                      //  头像
    private String country_code;                //  国际区号
    private int data_count;                     //  累计数据量
    private int has_tag_count;                  //  已标签量
    private int has_tag_count_recently;         //  近期已标签量
    private long id;                            //  用户 ID
    private String mobile;                      //  手机号
    private String moid;                        //  MOID
    private String month_income;                //  本月收益
    private String name;                        //  昵称
    private int no_tag_count;                   //  待标签量
    private String openid;
    private int sex;                            //  性别
    private int task_count;                     //  任务数
    private int task_follow_count;              //  已关注任务数
    /**
     * The token has no setter, so after parsing it changes only through reflection or by building
     * a new object.
     */
    private String token;                       //  Token
    private String unionid;
    /**
     * Each storage size exists as an int and as a separate text field. Neither is derived from the
     * other here, so the two can disagree if only one is set.
     */
    private int zone_size_total;                //  总存储空间
    private String zone_size_total_txt;         //  总存储空间（文本）
    private int zone_size_used;                 //  已使用存储空间
    private String zone_size_used_txt;          //  已使用存储空间（文本）

    public String getAccountBalance() {
        return account_balance;
    }

    public String getAlipayOpenid() {
        return alipay_openid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCountryCode() {
        return country_code;
    }

    public int getDataCount() {
        return data_count;
    }

    public int getHasTagCount() {
        return has_tag_count;
    }

    public int getHasTagCountRecently() {
        return has_tag_count_recently;
    }

    public long getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMoid() {
        return moid;
    }

    public String getMonthIncome() {
        return month_income;
    }

    public String getName() {
        return name;
    }

    public int getNoTagCount() {
        return no_tag_count;
    }

    public String getOpenid() {
        return openid;
    }

    public int getSex() {
        return sex;
    }

    public int getTaskCount() {
        return task_count;
    }

    public String getToken() {
        return token;
    }

    public String getUnionid() {
        return unionid;
    }

    public int getZoneSizeTotal() {
        return zone_size_total;
    }

    public String getZoneSizeTotalTxt() {
        return zone_size_total_txt;
    }

    public int getZoneSizeUsed() {
        return zone_size_used;
    }

    public String getZoneSizeUsedTxt() {
        return zone_size_used_txt;
    }

    /**
     * Stores the value in alipay_openid even though the parameter is camelCase, so getAlipayOpenid
     * returns it.
     */
    public void setAlipayOpenid(String alipayOpenid) {
        this.alipay_openid = alipayOpenid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
