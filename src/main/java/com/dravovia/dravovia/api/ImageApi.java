/*
 * Upload request for one image file. It also implements IRequestType so that the body type can be
 * chosen alongside the path.
 */
package com.dravovia.dravovia.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import androidx.annotation.NonNull;

import java.io.File;

/**
 *    desc   : 图片上传
 */
public class ImageApi implements IRequestApi, IRequestType {

    /**
     * file : 图片文件
     */

    private File file;

    /**
     * The file is stored as given, with no existence or null check.
     */
    public ImageApi setFile(File file) {
        this.file = file;
        return this;
    }

    /**
     * Returning FORM instead of JSON makes the HTTP library send a form body, which can carry the
     * File field as an upload part.
     */
    @NonNull
    @Override
    public BodyType getBodyType() {
        return BodyType.FORM;
    }

    @NonNull
    @Override
    public String getApi() {
        return "v1.upload/upload";
    }
}
