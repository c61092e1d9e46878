/*
 * Request that uploads a data string in user_data, together with an idea text, a category id and a
 * location string, to the v2 unlimitedUploadData path.
 */
package com.dravovia.dravovia.api;

import com.hjq.http.config.IRequestApi;

import androidx.annotation.NonNull;

/**
 *    desc   : 上传资料文件
 */
public class SaveFreeFileApi implements IRequestApi {

    /**
     * user_data : 资料文件
     */
    private String user_data;
    /**
     * idea has no doc comment of its own; like location, it is a string that stays null unless
     * set.
     */
    private String idea;
    /**
     * cate_id :分类id
     */
    private int cate_id;

    private String location;

    public SaveFreeFileApi setCateId(int cate_id) {
        this.cate_id = cate_id;
        return this;
    }

    public SaveFreeFileApi setIdea(String idea) {
        this.idea = idea;
        return this;
    }

    public SaveFreeFileApi setUserData(String user_data) {
        this.user_data = user_data;
        return this;
    }

    /**
     * location is a plain string, so any coordinate format is up to the caller.
     */
    public SaveFreeFileApi setLocation(String location) {
        this.location = location;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "v2.UserData/unlimitedUploadData";
    }
}
