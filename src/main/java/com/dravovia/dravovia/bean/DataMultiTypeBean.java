/*
 * Attachment or media item that also implements OpenImageUrl, so the openimagelib viewer can
 * display it directly. It holds the item's data (id, path, url, relative_url, mark, remark, cate,
 * data_param, file_name) and playback state (duration, status, playType, progress, mediaType). The
 * viewer callbacks read path for both images and videos, supply no cover image, and map mediaType
 * to a MediaType.
 */
package com.dravovia.dravovia.bean;

import com.flyjingfish.openimagelib.beans.OpenImageUrl;

import com.flyjingfish.openimagelib.enums.MediaType;

public class DataMultiTypeBean implements OpenImageUrl {

    private long id;
    /**
     * This field, not url, is what getImageUrl and getVideoUrl hand to the viewer, so it must hold
     * the full path or URL before the item is displayed.
     */
    private String path;
    private String url;
    private String relative_url;
    private String mark;
    private String remark;
    private int cate;
    private String data_param;
    private String file_name;

    private long duration; //时长
    private int status; //录音状态 2：录音成功
    private int playType; //正在播放状态
    private int progress; //播放进度
    private int mediaType; //播放媒体类型 1、3：视频 0、5：图片


    public int getCate() {
        return cate;
    }

    public String getData_param() {
        return data_param;
    }

    public long getDuration(){
        return duration;
    }

    public String getFile_name(){
        return file_name;
    }

    public long getId() {
        return id;
    }

    public String getMark() {
        return mark;
    }

    public int getMediaType(){
        return mediaType;
    }

    public String getPath() {
        return path;
    }

    public int getPlayType(){
        return playType;
    }

    public int getProgress(){
        return progress;
    }

    public String getRelative_url(){
        return relative_url;
    }

    public String getRemark() {
        return remark;
    }

    public int getStatus(){
        return status;
    }

    public String getUrl() {
        return url;
    }

    public void setFile_name(String name){
        file_name = name;
    }

    public void setId(long id){
        this.id = id;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPlayType(int palyType) {
        this.playType = palyType;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setRelative_url(String relative_url){
        this.relative_url = relative_url;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(int status){
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getImageUrl() {
        return path;
    }

    @Override
    public String getVideoUrl() {
        return path;
    }

    @Override
    public String getCoverImageUrl() {
        // Always null, so the viewer gets no separate cover image.
        return null;
    }

    @Override
    public MediaType getType() {
        // A mediaType of 1 or 3 gives VIDEO, 0 or 5 gives IMAGE, and anything else gives NONE. An
        // unset int is 0, so a new bean reports IMAGE until setMediaType changes it.
        return mediaType == 3 || mediaType == 1 ? MediaType.VIDEO : (mediaType == 5 || mediaType == 0) ? MediaType.IMAGE : MediaType.NONE;
    }
}
