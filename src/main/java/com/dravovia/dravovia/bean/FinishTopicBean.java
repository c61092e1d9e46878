/*
 * Payload that describes one finished topic upload: device, file name, format, stored file URL,
 * attachment id, sample rate, duration, size, image quality, recording location and an md5 digest.
 * It has setters only, and callers fill the fields that fit the media, e.g. rate and duration for
 * a recording or quality for an image.
 */
package com.dravovia.dravovia.bean;

public class FinishTopicBean {
    private String device; //手机型号，录音或者图片时需要提交此参数
    private String file_name; //文件名称
    private String format; //文件格式(图片:jpg、png，音频:wav、mp3、ogg、 aac，例如:format: “jpg”、format: “wav”)
    private String url; //OSS上的文件地址
    private long id; //录音和图片附件是需要提交此id
    /**
     * A String such as "16000", unlike duration and size, which are longs.
     */
    private String rate; //录音时必须提交此参数，例如: rate:16000
    private long duration; //录音时长，例如: duration:111
    private long size; //单位比特，录音或者图片时需要提交此参数，(音频:400000,图片:130000)
    private String quality; //图片质量，例如: 1080*1920
    private String location; //录音地址
    private String md5;

    public void setDevice(String device) {
        this.device = device;
    }

    public void setFileName(String fileName) {
        this.file_name = fileName;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
