/*
 * Uploaded-image reference with a full URL, a relative URL and the original file name, all read
 * only through getters.
 */
package com.dravovia.dravovia.bean;

/**
 * image bean
 * <p>
 */
public class ImageBean {

    private String url;
    private String relative_url;
    private String original_name;

    public String getUrl() {
        return url;
    }

    public String getRelativeUrl() {
        return relative_url;
    }

    public String getOriginalName() {
        return original_name;
    }
}
